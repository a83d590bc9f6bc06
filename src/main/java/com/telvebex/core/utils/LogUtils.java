/*
 * Forwards debug messages to android.util.Log under the caller's tag.
 */
package com.telvebex.core.utils;

import android.util.Log;

public class LogUtils {

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }
}
