/*
 * Forwards each debug message, under its tag, to android.util.Log.d.
 */
package com.quaviza.sdk;

public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
