/*
 * Checks how the second and third feeds render rows against the backend. A weibo row shows its
 * author, time, text, avatar and image grid, and the next row shows no images. The first twitter
 * row shows a translation and a single image. The test also checks that tapping a grid image opens
 * the image browser at that index, and that tapping a row opens its link in the web screen.
 */
package com.prinotia.newscryptocurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evtavex.view.ImageBrowseActivity;
import com.evtavex.view.WebActivity;
import com.prinotia.model.NewsModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NewsRowsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Touch mode, as on a phone, so the selectable footer does not hold the selection and move
        // the lists.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() throws Exception {
        Backend.stop();
    }

    @Test
    public void weiboAndTwitterRowsShowTheirPartsAndOpenImagesAndLinks() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        ListView weibo = NewsFeedTest.list(pager, 1);
        ListView twitter = NewsFeedTest.list(pager, 2);
        // Waits until the weibo list has at least two rows laid out and the first twitter row has
        // its author view, because both lists are read below.
        Backend.idleUntil("the rows", () -> weibo.getChildCount() > 1 && twitter.getCount() > 1
                && twitter.getChildAt(0).findViewById(R.id.author_tv) != null);

        View row = weibo.getChildAt(0);
        ImageView avatar = (ImageView) row.findViewById(R.id.author_iv);
        // The avatar loads asynchronously, so the test waits for its drawable.
        Backend.idleUntil("the avatar", () -> avatar.getDrawable() != null);
        assertEquals("币圈老王", text(row, R.id.author_tv));
        // Only the minutes-ago suffix is compared, not the number before it.
        assertTrue(text(row, R.id.author_time_tv).endsWith(activity.getString(R.string.MIN_AGO)));
        assertTrue(text(row, R.id.news_content_tv).startsWith("今天BTC又站上43000了"));
        GridLayout grid = (GridLayout) row.findViewById(R.id.grid_layout);
        // Counts visible cells rather than children, because a grid may hold hidden cells.
        assertEquals(3, shownCells(grid));
        assertEquals(0, shownCells((GridLayout) weibo.getChildAt(1).findViewById(R.id.grid_layout)));

        // The third cell opens ImageBrowseActivity with index 2 and the row's news item.
        grid.getChildAt(2).performClick();
        Intent browse = shadow.getNextStartedActivity();
        assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(2, browse.getIntExtra("key_index", -1));
        assertEquals("wb01", ((NewsModel) browse.getSerializableExtra("key_news_model")).id);

        // A click on the row itself, rather than on an image, opens WebActivity with the item's
        // link.
        weibo.performItemClick(row, 0, 0);
        Intent web = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://weibo.example/status/4210000000001", web.getStringExtra("key_url"));

        View tweet = twitter.getChildAt(0);
        assertEquals("Crypto Daily", text(tweet, R.id.author_tv));
        // For this tweet the translation view is shown and holds the translated text.
        assertEquals(View.VISIBLE, tweet.findViewById(R.id.news_content_translate_tv).getVisibility());
        assertEquals("BTC刚刚重回4.3万美元。资金费率仍然中性，这波上涨看起来是现货推动的。", text(tweet, R.id.news_content_translate_tv));
        assertEquals(1, shownCells((GridLayout) tweet.findViewById(R.id.grid_layout)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts only children whose visibility is VISIBLE, so GONE and INVISIBLE cells are both
     * skipped.
     */
    private static int shownCells(GridLayout grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown += grid.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }
}
