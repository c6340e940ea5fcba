/*
 * Exercises the news tab against the backend. It covers the live feed's first page of 20, opening
 * an item's detail, and paging to 26 and then to the no-more footer. It also covers scrolling to
 * the top by tapping the current tab, pull-to-refresh back to the first 20, and switching to the
 * third tab, where the other two feeds have 12 items each. The static list helper is shared with
 * other tests to reach a pager page's ListView.
 */
package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evtavex.view.NewsDetailActivity;
import com.prinotia.model.NewsModel;
import com.prinotia.model.adapter.NewsAdapter;
import com.prinotia.view.nav.NavFragmentAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // As on a phone; out of touch mode the selectable footer keeps the selection and drags the list to its end.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() throws Exception {
        Backend.stop();
    }

    @Test
    public void newsTabPagesRefreshesAndSwitchesFeeds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        ListView list = list(pager, 0);
        NewsAdapter lives = adapter(list);
        // Loading is asynchronous, so the test waits until the adapter has items before counting
        // them.
        Backend.idleUntil("the first page", () -> lives.getCount() > 0);
        assertEquals(20, lives.getCount());
        assertEquals("lv01", lives.getItem(0).id);
        assertEquals("lv20", lives.getItem(19).id);

        TextView text = (TextView) list.getChildAt(0).findViewById(R.id.news_content_tv);
        assertTrue(text.getText().toString().startsWith("【BTC短线拉升突破43000美元】据行情数据显示"));
        // Clicking the content text starts NewsDetailActivity with the item as a serializable
        // extra. The shadow records the intent instead of launching it.
        text.performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("lv01", ((NewsModel) detail.getSerializableExtra("key_news_model")).id);

        // Selecting the last loaded row loads the next page, and the backend's 6 more items take
        // the count from 20 to 26.
        list.setSelection(19);
        Backend.idleUntil("the second page", () -> lives.getCount() > 20);
        assertEquals(26, lives.getCount());
        assertEquals("lv21", lives.getItem(20).id);
        // Selecting the new last row asks for another page. The count stays at 26 and the footer
        // switches to the no-more text.
        list.setSelection(25);
        // With 26 items and no headers, wrapped position 26 is the footer.
        View footer = list.getAdapter().getView(26, null, list);
        Backend.idleUntil("no more", () -> footer.findViewById(R.id.nomore_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(activity.getString(R.string.no_more), ((TextView) footer.findViewById(R.id.nomore_layout)).getText());
        assertEquals(26, lives.getCount());

        // Tapping the shown page's tab scrolls it to the top.
        activity.findViewById(R.id.nav_first_ll).performClick();
        // Lets the posted scroll-to-top work run before the first visible position is checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, list.getFirstVisiblePosition());

        PtrClassicFrameLayout ptr = (PtrClassicFrameLayout) list.getParent();
        // The header's scroller reposts itself until the clock moves, which idling never does.
        ptr.setDurationToCloseHeader(0);
        // The refresh reloads the first page, replacing the 26 paged items with the first 20.
        ptr.autoRefresh();
        Backend.idleUntil("the refresh", () -> lives.getCount() == 20);
        // Drains the work the refresh left queued, so the assertion below sees the settled count.
        ShadowLooper.idleMainLooper();
        assertEquals(20, lives.getCount());
        assertEquals("lv01", lives.getItem(0).id);

        activity.findViewById(R.id.nav_third_ll).performClick();
        // The third tab button selects pager item 2.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.nav_third_ll).isSelected());
        // No wait here: pages 1 and 2 already loaded during the earlier idling.
        NewsAdapter weibo = adapter(list(pager, 1));
        NewsAdapter twitter = adapter(list(pager, 2));
        assertEquals(12, weibo.getCount());
        assertEquals("wb01", weibo.getItem(0).id);
        assertEquals(12, twitter.getCount());
        assertEquals("tw01", twitter.getItem(0).id);
    }

    /**
     * Reaches a pager page's ListView through the fragment the adapter returns. That fragment's
     * view must already exist.
     */
    static ListView list(ViewPager pager, int page) {
        return (ListView) ((NavFragmentAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.content_listview);
    }

    /**
     * The ListView wraps the NewsAdapter in a HeaderViewListAdapter for its footer. Unwrapping
     * gives counts and items without the footer.
     */
    private static NewsAdapter adapter(ListView list) {
        return (NewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
