/*
 * Runs blocking HTTP GETs through one shared OkHttpClient and checks whether a network is
 * connected.
 */
package com.prinotia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetUtil {

    private static final String tag = NetUtil.class.getSimpleName();

    /**
     * One client for every call, so its connection pool and threads are reused instead of built
     * per request.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * A blocking GET, so it runs off the main thread; returns the body, or null on any failure.
     */
    public static String requestData(Context context, String url) {
        try {
            Response response = sClient.newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A non-2xx status returns null, just like an exception. The body is read before
                // the finally block closes the response.
                return response.isSuccessful() ? response.body().string() : null;
            } finally {
                // Closing releases the connection back to the pool on both the success and the
                // error path.
                response.close();
            }
        } catch (Exception e) {
            LogUtil.i(tag, "requestData url = " + url + " failed: " + e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Guards against a missing ConnectivityManager. No active network counts as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
