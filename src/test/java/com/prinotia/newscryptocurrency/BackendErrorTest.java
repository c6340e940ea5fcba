/*
 * Runs the app against a server that fails every request. It checks that the news tab's first page
 * and the follow tab's list both end in the failure state: the network banner is shown and the
 * list's last row shows the load-failed text. The server is started before each test and stopped
 * after it. The shared assertion waits for the banner before it reads the footer.
 */
package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinotia.view.nav.NavFragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news and follow feeds with a backend that answers every request with an error status. */
@RunWith(RobolectricTestRunner.class)
public class BackendErrorTest {

    @Before
    public void startFailingBackend() throws Exception {
        // Backend.start gets the path of FailingBackend, whose main answers every request on ports
        // 80 and 443 with status 500 and no body.
        Backend.start("src/test/java/com/prinotia/newscryptocurrency/FailingBackend.java");
    }

    @After
    public void stopFailingBackend() throws Exception {
        Backend.stop();
    }

    private static void assertLoadFailed(ListView list) throws Exception {
        // The banner sits in the list's grandparent layout, so the lookup climbs two levels from
        // the list.
        View banner = ((View) list.getParent().getParent()).findViewById(R.id.network_tv);
        Backend.idleUntil("the network banner", () -> banner.getVisibility() == View.VISIBLE);
        // The last adapter position holds the footer row, rendered here fresh with no view to
        // reuse.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(list.getContext().getString(R.string.load_failed),
                ((TextView) footer.findViewById(R.id.loading_text)).getText());
    }

    @Test
    public void errorRepliesShowLoadFailed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertLoadFailed(NewsFeedTest.list((ViewPager) activity.findViewById(R.id.viewpager), 0));
        activity.getBottomBar().findViewById(R.id.nav_second_ll).performClick();
        // The follow fragment's view exists only after the click's transaction runs, so the test
        // waits for it before looking up its list.
        Backend.idleUntil("the follow tab", () -> NavFragmentManager.getSecondFragment().getView() != null);
        assertLoadFailed((ListView) NavFragmentManager.getSecondFragment().getView().findViewById(R.id.content_listview));
    }
}
