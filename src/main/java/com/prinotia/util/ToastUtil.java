/*
 * Shows short toasts, skipping the call when the context is null.
 */
package com.prinotia.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a null context is ignored.
 */
public class ToastUtil {

    public static void showToast(Context context, int resId) {
        if (context != null) {
            // Resolves the resource text, then reuses the String overload.
            showToast(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
