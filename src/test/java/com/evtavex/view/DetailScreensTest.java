/*
 * Robolectric tests for the image browser, the news detail screen and its share flow. Each screen
 * is opened the way the app opens it: the static launch is called from a plain host activity, the
 * started Intent is taken from the application shadow, and the activity is built from that Intent.
 * The share test waits on background work by pumping the main looper through Backend.idleUntil.
 */
package com.evtavex.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prinotia.model.NewsModel;
import com.prinotia.newscryptocurrency.Backend;
import com.prinotia.newscryptocurrency.R;
import com.prinotia.util.ShareUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics lets the share test render a real bitmap and inspect the encoded file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds an item with a title, HTML content and a fixed time. The origin URL varies per case.
     */
    private NewsModel news(String originURL) {
        NewsModel m = new NewsModel("Title", "Body <b>bold</b>");
        // The time is in seconds. The detail assertion multiplies it by 1000 to format the same
        // moment.
        m.time = 1577934240L;
        m.originURL = originURL;
        return m;
    }

    private NewsDetailActivity detail(NewsModel m) {
        NewsDetailActivity.launch(host, m);
        // Captures the intent that launch started, which carries the model into the built
        // activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void imageBrowseShowsImagesFromIndex() {
        NewsModel m = news(null);
        // Three images with index 2, so the pager must report 3 pages and open on the last one.
        m.imgs.addAll(Arrays.asList("http://img.example/1.jpg", "http://img.example/2.jpg", "http://img.example/3.jpg"));
        ImageBrowseActivity.launch(host, m, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ImageBrowseActivity a = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void newsDetailShowsItemOriginAndBack() {
        NewsDetailActivity a = detail(news("https://example.com/a"));
        // A news item shows its title in brackets before the body. getText drops the HTML tags,
        // leaving plain text.
        assertEquals("【Title】Body bold", text(a, R.id.news_detail_content_tv));
        // The timestamp is far in the past, so the full year-month-day form is expected, formatted
        // in the test's default zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1577934240000L)), text(a, R.id.news_detail_time_tv));
        View origin = a.findViewById(R.id.news_detail_origin_tv);
        assertEquals(View.VISIBLE, origin.getVisibility());
        // Tapping the origin link must fire an ACTION_VIEW intent for exactly that URL.
        origin.performClick();
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse("https://example.com/a"), browse.getData());
        a.findViewById(R.id.back_iv).performClick();
        assertTrue(a.isFinishing());

        // An empty origin and the literal text "null" both hide the link. It is made INVISIBLE,
        // which keeps its space, rather than GONE.
        for (String none : new String[] {"", "null"}) {
            a = detail(news(none));
            assertEquals(View.INVISIBLE, a.findViewById(R.id.news_detail_origin_tv).getVisibility());
        }

        // Setting an author makes the item a weibo. Its content gets no title prefix and is shown
        // with its tags as literal text.
        NewsModel weibo = news("https://weibo.example/1");
        weibo.author = "someone";
        a = detail(weibo);
        assertEquals("Body <b>bold</b>", text(a, R.id.news_detail_content_tv));

        // Launching with a null model finishes the detail screen immediately.
        assertTrue(detail(null).isFinishing());
    }

    @Test
    public void shareRendersJpegIntoChooser() throws Exception {
        NewsDetailActivity a = detail(news("https://example.com/a"));
        a.findViewById(R.id.news_detail_share_rl).performClick();
        // The progress dialog must be up while the share image is prepared off the main thread,
        // and gone once the chooser starts.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Backend.idleUntil("the chooser", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertFalse(progress.isShowing());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose stream extra points at the rendered file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Exactly three leading bytes are read and compared with the JPEG file signature, so
        // another format fails.
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(stream.getPath())) {
            assertEquals(3, in.read(head));
        }
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head);

        // Sharing a null item must show the failure toast and start nothing.
        ShareUtil.shareView(a, (NewsModel) null);
        ShadowLooper.idleMainLooper();
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
