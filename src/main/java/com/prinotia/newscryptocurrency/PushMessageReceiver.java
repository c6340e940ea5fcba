/*
 * Declares a class in the app package with no fields or methods.
 */
package com.prinotia.newscryptocurrency;

public class PushMessageReceiver {
}
