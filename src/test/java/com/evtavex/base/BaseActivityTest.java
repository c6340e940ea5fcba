package com.evtavex.base;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.prinotia.newscryptocurrency.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** BaseActivity keeps its fragment list in step with the back stack, pausing the fragment a new one covers. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Tracked extends BaseFragment {
        int pauses;

        @Override
        public void pause() {
            pauses++;
        }
    }

    @Test
    public void theCoveredFragmentIsPaused() {
        // The bare BaseActivity has no layout, so a frame with the id R.id.fragment is set as its
        // content.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.fragment);
        activity.setContentView(frame);

        // a tab shown again, as MainActivity's bottom bar does
        Tracked first = new Tracked();
        Tracked second = new Tracked();
        activity.launchFragment(null, first);
        // Runs the pending fragment transaction before the next launch.
        ShadowLooper.idleMainLooper();
        activity.launchFragment(first, second);
        ShadowLooper.idleMainLooper();
        activity.launchFragment(second, first);
        ShadowLooper.idleMainLooper();
        // first is paused once, when second covers it, and is not paused again on being shown.
        // second is paused once, when first covers it.
        assertEquals(1, first.pauses);
        assertEquals(1, second.pauses);

        // a new root while the back stack holds entries
        Tracked root = new Tracked();
        activity.addFirstFragment(root);
        ShadowLooper.idleMainLooper();
        activity.launchFragment(new Tracked());
        ShadowLooper.idleMainLooper();
        // The new root is paused once, when the fragment launched after it covers it.
        assertEquals(1, root.pauses);
    }
}
