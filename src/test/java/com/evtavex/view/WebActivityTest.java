/*
 * Checks WebActivity: launch loads the given URL into its WebView, the back button walks the
 * WebView history before finishing, the close button finishes, and an empty URL only shows the
 * failure toast.
 */
package com.evtavex.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.prinotia.newscryptocurrency.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private WebActivity open(String url) {
        WebActivity.launch(host, url);
        // Here the started intent is read from the host activity's shadow.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsUrlAndButtonsWork() {
        WebActivity a = open("https://example.com/page");
        WebView web = (WebView) a.findViewById(R.id.web_view);
        assertEquals("https://example.com/page", shadowOf(web).getLastLoadedUrl());
        // The more button posts a toast, so the looper is idled before the toast text is read.
        a.findViewById(R.id.web_more).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Hello Admin!", ShadowToast.getTextOfLatestToast());
        // With two history entries, the first back tap must call goBack once and keep the activity
        // open. Once there is no history left, the second tap finishes it.
        shadowOf(web).pushEntryToHistory("https://example.com/page");
        shadowOf(web).pushEntryToHistory("https://example.com/next");
        a.findViewById(R.id.web_goback).performClick();
        assertFalse(a.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        a.findViewById(R.id.web_goback).performClick();
        assertTrue(a.isFinishing());

        // A fresh instance, so close is tested with history still available.
        a = open("https://example.com/page");
        a.findViewById(R.id.web_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyUrlOnlyToasts() {
        // An empty URL is rejected inside launch: a toast appears and no activity is started.
        WebActivity.launch(host, "");
        ShadowLooper.idleMainLooper();
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
