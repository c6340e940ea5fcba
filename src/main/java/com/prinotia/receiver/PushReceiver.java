/*
 * Logs push-library broadcasts and acts on two of their actions. A received notification gets its
 * arrival time stamped into the intent's extras. An opened notification starts MainActivity in a
 * new task, carrying the broadcast's extras.
 */
package com.prinotia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.prinotia.newscryptocurrency.MainActivity;
import com.prinotia.util.LogUtil;

public class PushReceiver extends BroadcastReceiver{

    public static final String tag = PushReceiver.class.getSimpleName();

    public static final String KEY_RECEIVE_TIME = "receive_time";

    public static final String KEY_PUSH_EXTRA = "key_push_extra";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Runs before the receive time is stamped, so the time it logs comes from the extras
            // as they arrived; Bundle.getLong gives 0 when the key is absent.
            receivingNotification(context, intent.getExtras());
            if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equalsIgnoreCase(intent.getAction())) {
                long time = System.currentTimeMillis();
                Bundle extra = intent.getExtras();
                // getExtras hands back a copy of the extras, so the stamped time reaches the
                // intent only through the putExtras call below.
                if (extra != null) {
                    extra.putLong(KEY_RECEIVE_TIME, time);
                    intent.putExtras(extra);
                }
                LogUtil.i(tag, "create time = " + time);
            }
            LogUtil.i(tag, "onReceive intent = " + intent.getAction());
            if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equalsIgnoreCase(intent.getAction())) {
                LogUtil.i(tag, "onReceive dta string = " + intent.getDataString());
                Intent mainActivity = new Intent(context, MainActivity.class);
                if (intent.getExtras() != null) {
                    // The whole extras bundle travels as one nested Bundle under KEY_PUSH_EXTRA
                    // rather than as separate extras.
                    mainActivity.putExtra(KEY_PUSH_EXTRA, intent.getExtras());
                }
                // A receiver's context isn't an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainActivity);
                return;
            }
        }
        // Reached for a null intent or for any action other than opened.
        LogUtil.i(tag, "onReceive intent = " + intent);
    }

    private void receivingNotification(Context context, Bundle bundle) {
        LogUtil.i(tag, "bundle = " + bundle);
        if (bundle != null) {
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            LogUtil.i(tag, " title : " + title);
            String message = bundle.getString(JPushInterface.EXTRA_ALERT);
            LogUtil.i(tag, "message : " + message);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            LogUtil.i(tag, "extras : " + extras);
            long time = bundle.getLong(KEY_RECEIVE_TIME);
            LogUtil.i(tag, "time : " + time);
        }
    }
}
