/*
 * Starts another screen and hands its result code and data to a callback, without declaring a
 * launcher in advance. Each call registers its own one-shot entry in the activity's result
 * registry and removes it once the result arrives.
 */
package com.solneto.wordtovoice.activityforresult;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

/**
 * 启动界面并以回调接收其结果
 */
public class StartActivityForResultHelper {

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static void startActivityForResult(FragmentActivity activity, Intent intent, Callback callback) {
        // A one-element array lets the callback read the launcher, which is assigned only after
        // register returns.
        ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        // A random key gives each call its own registry entry, so overlapping calls don't take
        // each other's results.
        launcher[0] = activity.getActivityResultRegistry().register(UUID.randomUUID().toString(),
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // A launcher registered directly on the registry is not tied to the lifecycle,
                    // so it must be removed by hand once used.
                    launcher[0].unregister();
                    callback.onActivityResult(result.getResultCode(), result.getData());
                });
        launcher[0].launch(intent);
    }
}
