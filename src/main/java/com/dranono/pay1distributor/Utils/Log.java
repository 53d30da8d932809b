package com.dranono.pay1distributor.Utils;

/**
 * Debug logging that accepts a null message.
 */
public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }
}
