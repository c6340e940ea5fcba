/*
 * Extends the push library's message receiver only to log each service intent passed to
 * peekService, then returns whatever the base receiver's lookup yields.
 */
package com.prinotia.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.service.JPushMessageReceiver;

import com.prinotia.util.LogUtil;

public class JPushReceiver extends JPushMessageReceiver{

    public static final String tag = JPushReceiver.class.getSimpleName();

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        LogUtil.i(tag, "onReceive service = " + service);
        return super.peekService(myContext, service);
    }
}
