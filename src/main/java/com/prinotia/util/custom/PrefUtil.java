/*
 * Stores two on/off settings, push and first launch, as booleans under fixed keys through the
 * general PrefUtil. Both read as true until a value is saved.
 */
package com.prinotia.util.custom;

import android.content.Context;

public class PrefUtil {

    private static final String key_push = "key_push_switch";
    private static final String key_first_open = "key_first_open_switch";

    public static boolean isPushOpen(Context c) {
        return com.prinotia.util.PrefUtil.getBoolean(c, key_push, true);
    }

    public static void setPushOpen(Context c, boolean isOpen) {
        com.prinotia.util.PrefUtil.putBoolean(c, key_push, isOpen);
    }

    public static boolean isFisrtOpen(Context c) {
        return com.prinotia.util.PrefUtil.getBoolean(c, key_first_open, true);
    }

    public static void setFirstOpen(Context c, boolean isFirst) {
        com.prinotia.util.PrefUtil.putBoolean(c, key_first_open, isFirst);
    }
}
