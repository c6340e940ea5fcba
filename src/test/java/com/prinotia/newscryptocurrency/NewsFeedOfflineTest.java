/*
 * Starts MainActivity with no server listening and checks that the first news page's load fails
 * visibly. The network banner appears and the list's last row shows the load-failed text. It is
 * the same check BackendErrorTest makes, but with no server at all rather than one answering 500.
 */
package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The news tab with the backend down (no server started). */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedOfflineTest {

    @Before
    public void setUp() {
        Backend.mainThreadCallbacks();
    }

    @Test
    public void failedLoadShowsBannerAndLoadFailed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = NewsFeedTest.list((ViewPager) activity.findViewById(R.id.viewpager), 0);
        // Climbs two parents from the list to the layout that holds the banner.
        View banner = ((View) list.getParent().getParent()).findViewById(R.id.network_tv);
        Backend.idleUntil("the network banner", () -> banner.getVisibility() == View.VISIBLE);
        // The last adapter position is the footer, drawn fresh with no view to reuse.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(activity.getString(R.string.load_failed), ((TextView) footer.findViewById(R.id.loading_text)).getText());
    }
}
