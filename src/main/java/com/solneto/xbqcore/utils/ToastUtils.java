/*
 * Shows short toasts through the application context, so callers need no activity; calls must be
 * on the main thread.
 */
package com.solneto.xbqcore.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(PublicUtils.context, msg, Toast.LENGTH_SHORT).show();
    }
}
