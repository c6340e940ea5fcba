/*
 * Simulates a tapped push notification by broadcasting the notification-opened action to the app
 * package. The receiver starts MainActivity in a new task, with the push extras bundled under
 * key_push_extra. MainActivity then starts the push detail screen, which shows the title and
 * message. The test also checks onNewIntent: an empty extras bundle starts nothing, while a push
 * with no title still opens the detail screen.
 */
package com.prinotia.newscryptocurrency;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evtavex.view.PushNewsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.mainThreadCallbacks();
    }

    /**
     * Sends the broadcast and runs the main looper so the receiver handles it. It returns the
     * activity intent the receiver started, or null if there was none.
     */
    private Intent opened(String title, String message) {
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName());
        push.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        push.putExtra("cn.jpush.android.ALERT", message);
        app.sendBroadcast(push);
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationShowsItsNews() {
        Intent main = opened("Title", "Message");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Starting an activity from outside an activity context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Message", main.getBundleExtra("key_push_extra").getString("cn.jpush.android.ALERT"));

        // Setting up MainActivity with the push intent makes it start the detail screen.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PushNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        PushNewsDetailActivity d = Robolectric.buildActivity(PushNewsDetailActivity.class, detail).setup().get();
        assertEquals("【Title】Message", ((TextView) d.findViewById(R.id.news_detail_content_tv)).getText().toString());

        // An empty bundle carries no push fields, so no screen starts.
        c.newIntent(new Intent().putExtra("key_push_extra", new Bundle()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A null title still leads to the detail screen.
        c.newIntent(opened(null, "Only message"));
        detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PushNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
