/*
 * Writes debug messages to logcat under one fixed tag.
 */
package com.solneto.xbqcore.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xbqcore";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
