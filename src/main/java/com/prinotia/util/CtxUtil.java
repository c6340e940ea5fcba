/*
 * Reads values from the running package's PackageManager entry. Any exception, including a missing
 * package or absent meta-data, turns into a fallback instead of reaching the caller.
 */
package com.prinotia.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the analytics channel and the version from the app's manifest; "" or 0 when unreadable.
 */
public class CtxUtil {

    /**
     * When the manifest has no meta-data, metaData is null, and the resulting exception is caught
     * and returned as "".
     */
    public static String getUmengChannel(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // The integer counterpart of getVersionName, with 0 as its fallback.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
