package com.prinotia.newscryptocurrency;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavex.view.WebActivity;
import com.prinotia.util.custom.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Backend.mainThreadCallbacks();
    }

    private static int icon(MainActivity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.push_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsTabRows() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.getBottomBar().findViewById(R.id.nav_third_ll).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.app_search_iv).getVisibility());

        assertEquals(R.drawable.switch_open, icon(a));
        a.findViewById(R.id.push_rl).performClick();
        assertFalse(PrefUtil.isPushOpen(a));
        assertEquals(R.drawable.switch_close, icon(a));
        a.findViewById(R.id.push_rl).performClick();
        assertTrue(PrefUtil.isPushOpen(a));
        assertEquals(R.drawable.switch_open, icon(a));

        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.rate_rl).performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.prinotia.newscryptocurrency"), rate.getData());
        a.findViewById(R.id.admin_rl).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.clear_rl).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

        TextView version = (TextView) a.findViewById(R.id.about_tv);
        assertEquals("当前版本：1.0 (1)", version.getText().toString());
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        ShadowLooper.idleMainLooper();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        version.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("channel = default "));
    }
}
