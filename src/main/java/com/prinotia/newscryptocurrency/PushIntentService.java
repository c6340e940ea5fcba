/*
 * Declares a Service that returns null from onBind, so it offers no binding.
 */
package com.prinotia.newscryptocurrency;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
