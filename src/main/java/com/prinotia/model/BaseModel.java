/*
 * Serializable base for the models. It holds an id and a helper that requests a URL on a
 * background thread and only logs the reply.
 */
package com.prinotia.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.prinotia.util.LogUtil;
import com.prinotia.util.NetUtil;

import java.io.Serializable;

public class BaseModel implements Serializable {
    public String id;
    private static final String tag = BaseModel.class.getSimpleName();

    public void analytic (final Context context, final String requestURL) {

        // Null, empty and non-http strings are dropped; https URLs pass because they also start
        // with http.
        if (TextUtils.isEmpty(requestURL) || !requestURL.startsWith("http")) {
            return;
        }

        AsyncTask<Void, Void, String> analyticTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // Both Exception and Error are caught and printed, so a failed request yields null
                // instead of propagating out of the worker thread.
                try {
                    String rs = NetUtil.requestData(context, requestURL);
                    LogUtil.i(tag, "rs string = " + rs);
                    return rs;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                return null;
            }



        };
        analyticTask.execute();
    }
}
