/*
 * Double back-press exit: a press within one second of the previous one, when that one was the
 * first of a run, calls the listener and finishes the activity; other presses show a reminder
 * toast.
 */
package com.prinotia.util;

import android.app.Activity;
import android.content.Context;

import com.prinotia.newscryptocurrency.R;

import java.util.Calendar;

public class QuitAppUtil {

    private static int quitCount = 0;

    // 记录按下退出键的时间
    private static Long pressBackTime = 0L;

    public static void quitApp(Activity ctx, QuitAppListener listener) {

        // 与上次点击返回键时刻作差
        long diffTime = Calendar.getInstance().getTimeInMillis() - pressBackTime;
        // 大于1秒钟，则重新计数
        if (diffTime > 1000) {
            quitCount = 0;
        }

        pressBackTime = Calendar.getInstance().getTimeInMillis();
        // 当连续点击不足2次时，显示提示
        if (quitCount == 1) {
            quit(ctx, listener);
        } else {
            String quitNotice = ctx.getResources().getString(R.string.pressed_back_quit);

            if (!(ctx.isFinishing())) {
                ToastUtil.showToast(ctx, quitNotice);
            }
        }

        quitCount++;
    }

    private static void quit(Activity ctx, QuitAppListener listener) {

        if (listener != null) {
            listener.quitApp(ctx);
        }

        ctx.finish();
    }

    public interface QuitAppListener {
        void quitApp(Context ctx);
    }
}
