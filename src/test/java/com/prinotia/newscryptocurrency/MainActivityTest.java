/*
 * Checks MainActivity's start state and back-key handling with no server started. On start, the
 * first tab is selected, the fourth is hidden, the search icon is shown and the news fragment is
 * visible. Its pager must still have three pages after its view is rebuilt, and the two default
 * coins load. Back quits only when two presses come within a second.
 */
package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.prinotia.util.custom.FollowManager;
import com.prinotia.view.nav.NavBottomBar;
import com.prinotia.view.nav.NavFirstFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Backend.mainThreadCallbacks();
    }

    @Test
    public void startShowsNewsTabAndLoadsDefaultCoins() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavBottomBar bar = activity.getBottomBar();
        assertEquals(NavBottomBar.NavType.First, bar.currentSelected());
        assertTrue(bar.findViewById(R.id.nav_first_ll).isSelected());
        assertEquals(View.GONE, bar.findViewById(R.id.nav_fourth_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_search_iv).getVisibility());
        Fragment news = activity.getSupportFragmentManager().findFragmentByTag(NavFirstFragment.class.getSimpleName());
        assertTrue(news.isVisible());
        // its view made again, as after a replace and back
        activity.getSupportFragmentManager().beginTransaction().detach(news).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(news).commitNow();
        assertEquals(3, ((ViewPager) news.getView().findViewById(R.id.viewpager)).getAdapter().getCount());
        Backend.idleUntil("default coins", () -> FollowManager.getFollowCoins().size() == 2);
        assertEquals("BTC", FollowManager.getFollowCoins().get(0).name);
        assertEquals("ETH", FollowManager.getFollowCoins().get(1).name);
    }

    @Test
    public void backKeyQuitsOnlyOnASecondPressWithinASecond() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press is consumed and shows the press-again toast instead of finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.pressed_back_quit), ShadowToast.getTextOfLatestToast());
        // Waiting over a second makes the next press count as a new first press, so it must not
        // finish the activity.
        Thread.sleep(1100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        // This press follows the previous one at once, so the activity finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle so the activity ends destroyed.
        controller.pause().stop().destroy();
    }
}
