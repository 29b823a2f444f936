/*
 * Builder for a one-shot permission request through the activity's result registry. Set the
 * fields, then call requestPermission. If every permission is granted, the success callback runs.
 * If any is refused, a dialog that back can't dismiss shows the title and description, and its
 * only button runs the cancel callback.
 */
package com.solneto.xbqcore.utils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

/**
 * 向系统申请权限：全部授予时执行成功回调，有被拒绝的则弹窗说明，取消时执行取消回调
 */
public class PermissionRequest {

    /**
     * All of these are read only when the result arrives, so they must be set before
     * requestPermission.
     */
    FragmentActivity activity;
    String[] allPermissions;
    String title;
    String permissionDesc;
    String cancelText;
    Runnable successCallback;
    Runnable cancelCallback;

    private PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequest of(FragmentActivity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest setAllPermissions(String[] allPermissions) {
        this.allPermissions = allPermissions;
        return this;
    }

    public PermissionRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionRequest setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
        return this;
    }

    public PermissionRequest setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public PermissionRequest setSuccessCallback(Runnable successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    public PermissionRequest setCancelCallback(Runnable cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    public void requestPermission() {
        // A one-element array so the result callback can reach the launcher, which is assigned
        // after register returns.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // A random key per request keeps concurrent requests apart.
        launcher[0] = activity.getActivityResultRegistry().register(UUID.randomUUID().toString(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // Removed on first result, since a registry entry made this way is not tied to
                    // the lifecycle.
                    launcher[0].unregister();
                    // Success needs no refused entry, e.g. {READ: true, WRITE: true} succeeds, but
                    // one false shows the dialog. An empty result also counts as success.
                    if (!result.containsValue(false)) {
                        successCallback.run();
                    } else {
                        // The dialog has only a negative button, so closing it always ends in the
                        // cancel callback.
                        new AlertDialog.Builder(activity)
                                .setTitle(title)
                                .setMessage(permissionDesc)
                                .setCancelable(false)
                                .setNegativeButton(cancelText, (dialog, which) -> cancelCallback.run())
                                .show();
                    }
                });
        launcher[0].launch(allPermissions);
    }
}
