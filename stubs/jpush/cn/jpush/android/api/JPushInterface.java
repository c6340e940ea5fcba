package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's Android SDK, which no registry serves: only the members the app calls. No
 * push server stands behind it, so it registers nothing (an empty registration id) and setup,
 * resume and stop do nothing; a test or run sends PushReceiver the push broadcasts itself.
 */
public class JPushInterface {

    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
