/*
 * Holds the application context for static helpers and reads the device's ANDROID_ID. init must
 * run before any helper here or in the network and cache code is used.
 */
package com.solneto.xbqcore.utils;

import android.content.Context;
import android.provider.Settings;

public class PublicUtils {

    /** 应用上下文，由 Application 启动时设置 */
    public static Context context;

    public static void init(Context context) {
        // Keeps the application context, not the given one, so the static field never holds an
        // activity alive.
        PublicUtils.context = context.getApplicationContext();
    }

    /**
     * 本设备不变的唯一ID
     */
    public static String getUniqueId() {
        // AutoLoginTest sets this value and then expects an account named after it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
