/*
 * Sets up the JPush SDK, stops or resumes push to match the saved push setting, and turns a
 * received notification's bundle into a news detail screen.
 */
package com.prinotia.util.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.evtavex.view.PushNewsDetailActivity;
import com.prinotia.model.NewsModel;
import com.prinotia.newscryptocurrency.Const;
import com.prinotia.receiver.PushReceiver;
import com.prinotia.util.LogUtil;

public class PushUtil {

    private final static String tag = PushUtil.class.getSimpleName();

    public static void initPush(Context context) {
        // Debug logging in the SDK follows the app's DEBUG flag.
        JPushInterface.setDebugMode(Const.PARAMS.DEBUG);
        JPushInterface.init(context);
    }

    public static void checkoutPush(Context context) {
        // Push counts as on until the user turns it off, because PrefUtil reads true when nothing
        // is stored.
        if (PrefUtil.isPushOpen(context)) {
            JPushInterface.resumePush(context);
        } else {
            JPushInterface.stopPush(context);
        }
        LogUtil.i(tag, "JPush Registration ID = " + JPushInterface.getRegistrationID(context));
    }

    /**
     * Reads the notification bundle stored under KEY_PUSH_EXTRA and opens the detail screen only
     * if there is a title or a message.
     */
    public static void showPushDetail(Context context, Intent intent) {
        if (intent != null) {
            // Only the bundle stored under KEY_PUSH_EXTRA is read; an intent without it does
            // nothing.
            Bundle bundle = intent.getBundleExtra(PushReceiver.KEY_PUSH_EXTRA);
            if (bundle != null) {
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                LogUtil.i(tag, " title : " + title);
                String message = bundle.getString(JPushInterface.EXTRA_ALERT);
                LogUtil.i(tag, "message : " + message);
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                LogUtil.i(tag, "extras : " + extras);
                // getLong gives 0 when the receive time is absent. The time and extras are only
                // logged; just the title and message reach the detail screen.
                long time = bundle.getLong(PushReceiver.KEY_RECEIVE_TIME);
                LogUtil.i(tag, "time : " + time);

                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message)) {

                    NewsModel model = new NewsModel(title, message);
                    PushNewsDetailActivity.launch(context, model);
                }
            }
        }
    }

}
