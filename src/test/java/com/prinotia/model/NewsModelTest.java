/*
 * Tests NewsModel's parsing from JSON, its three kinds, coin-name highlighting and the relative
 * time labels from getTimeString.
 */
package com.prinotia.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsModelTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void kindsFollowAuthorAndTranslation() throws Exception {
        // Title and no author gives a news item. Author without translate gives a weibo. Author
        // with translate gives a twitter item. The href is trimmed of its spaces.
        NewsModel news = new NewsModel(new JSONObject("{\"title\":\"T\",\"content\":\"C\",\"href\":\" https://a.example/1 \"}"));
        // The empty string among the images is dropped, so only u1 and u2 remain.
        NewsModel weibo = new NewsModel(new JSONObject("{\"content\":\"C\",\"author\":\"A\",\"imgs\":[\"u1\",\"\",\"u2\"]}"));
        NewsModel twitter = new NewsModel(new JSONObject("{\"content\":\"C\",\"author\":\"A\",\"translate\":\"译\"}"));
        assertTrue(news.isNews() && !news.isWeibo() && !news.isTwitter());
        assertTrue(weibo.isWeibo() && !weibo.isNews() && !weibo.isTwitter());
        assertTrue(twitter.isTwitter() && !twitter.isWeibo());
        assertEquals("https://a.example/1", news.originURL);
        assertEquals(Arrays.asList("u1", "u2"), weibo.imgs);
        // Only the news kind gets the coloured, bracketed title before its content.
        assertEquals("<font color=\"#ea8f00\">【T】</font>C", news.getHtmlText());
        assertEquals("C", weibo.getHtmlText());
    }

    @Test
    public void highlightMarksWholeCoinNamesOnly() {
        // Matching ignores case but keeps the text's own case. "btc" at the start is marked.
        // BTCUSD, with letters after the name, is not. ETH2, with a digit after it, has ETH
        // marked.
        NewsModel model = new NewsModel("", "btc up, BTCUSD flat, ETH2 down");
        String text = model.getHighLightText(new ArrayList<>(Arrays.asList("btc", "eth")));
        assertTrue(text.startsWith("<font color=\"#0099fa\">"));
        assertTrue(text.contains("BTCUSD flat"));
        assertTrue(text.contains("<font color=\"#0099fa\">ETH</font>2 down"));
    }

    @Test
    public void timeLabels() {
        long now = System.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        long hour = 3600 * 1000L;

        // Five seconds ago shows the "just now" label rather than a count.
        assertEquals("刚刚", label(now - 5000));
        // The time is kept in whole seconds and the clock moves on, so one second more may show.
        assertTrue(label(now - 30000).matches("3[01]秒前"));
        assertEquals("5分钟前", label(now - 5 * 60000 - 1000));
        // One hour before today's midnight shows the yesterday label with the clock time.
        assertEquals("昨天 23:00", label(today - hour));
        // Runs only when now is more than an hour and two minutes past midnight, so midnight plus
        // one minute is over an hour old.
        if (now - today > hour + 120000) {
            assertEquals("00:01", label(today + 60000));
        }
        // Thirty days back keeps the year out of the label only while it falls in the current
        // year.
        long older = today - 30 * 24 * hour;
        assertEquals(format(older, "yyyy") .equals(format(now, "yyyy")) ? format(older, "MM-dd HH:mm")
                : format(older, "yyyy-MM-dd HH:mm"), label(older));
        // 400 days back is always in an earlier year, so the full year form is expected.
        long lastYear = now - 400 * 24 * hour;
        assertEquals(format(lastYear, "yyyy-MM-dd HH:mm"), label(lastYear));
    }

    private String label(long millis) {
        NewsModel model = new NewsModel("", "");
        // The model stores whole seconds, so the milliseconds are dropped here.
        model.time = millis / 1000;
        return model.getTimeString(context);
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
