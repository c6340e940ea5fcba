/*
 * Holds the push message permission name as a constant under the app package.
 */
package com.prinotia.newscryptocurrency;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.prinotia.newscryptocurrency.permission.JPUSH_MESSAGE";
    }
}
