package com.prinotia.util;

import android.util.Log;

/**
 * Logs through android.util.Log at or above the set level, which takes Log's values: 3 (DEBUG)
 * logs debug and up, 8 logs nothing. A tag that is not a String is named by its class.
 */
public class LogUtil {

    /**
     * Defaults to DEBUG, so both i and d log until setLogLevel raises the level.
     */
    private static int sLogLevel = Log.DEBUG;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void i(Object tag, String msg) {
        // i logs at INFO (4) or any lower level, so the default of 3 passes it too.
        if (sLogLevel <= Log.INFO) {
            Log.i(tagOf(tag), msg);
        }
    }

    public static void i(Object tag, String method, String msg) {
        i(tag, method + " " + msg);
    }

    public static void d(Object tag, String method, String msg) {
        if (sLogLevel <= Log.DEBUG) {
            Log.d(tagOf(tag), method + " " + msg);
        }
    }

    private static String tagOf(Object tag) {
        // A null tag becomes "null" instead of calling getClass on it.
        return tag instanceof String ? (String) tag : tag == null ? "null" : tag.getClass().getSimpleName();
    }
}
