/*
 * Holds global flags for admin and debug mode and the Umeng key read at startup.
 */
package com.prinotia.newscryptocurrency;

public class Const {

    public static class PARAMS {
        public static boolean isAdmin = false;
        public static boolean DEBUG = false;
    }

    public static class UmengConstants {
        public static final String appkey = "YOUR_UMENG_APP_KEY";
    }
}
