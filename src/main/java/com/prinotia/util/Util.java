package com.prinotia.util;

import android.os.Looper;

/**
 * Miscellaneous static utility methods.
 */
public class Util {

    /**
     * Returns whether the current thread is the UI thread.
     *
     * @return True if the current thread is the UI thread.
     */
    public static boolean isOnMainThread() {
        // Compares the current thread's Looper with the main Looper; a thread that has no Looper
        // gets null, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
