package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prinotia.view.nav.NavBottomBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Backend.mainThreadCallbacks();
    }

    @Test
    public void startShowsNewsTab() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        NavBottomBar bar = activity.getBottomBar();
        assertEquals(NavBottomBar.NavType.First, bar.currentSelected());
        assertTrue(bar.findViewById(R.id.nav_first_ll).isSelected());
        assertEquals(View.GONE, bar.findViewById(R.id.nav_fourth_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_search_iv).getVisibility());
        assertTrue(activity.findViewById(R.id.viewpager) != null);
    }
}
