/*
 * Logs the app in with PublicUtils' unique id once the storage and phone-state permissions are
 * held. showNeedLoginPermissionDialog checks the three permissions and calls registerLogin at once
 * when all are granted. Otherwise an explanation dialog leads either to a PermissionRequest, whose
 * success also reaches registerLogin, or to the reject callback. registerLogin runs the login on
 * the database thread through the SafeHandler chain and reports the outcome on the UI step.
 * Callbacks are read from the fields when each outcome arrives, and a null one is skipped.
 */
package com.solneto.wordtovoice.login;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solneto.xbqcore.net.DataResponse;
import com.solneto.xbqcore.utils.Linq;
import com.solneto.xbqcore.utils.PermissionRequest;
import com.solneto.xbqcore.utils.PublicUtils;
import com.solneto.xbqcore.utils.ToastUtils;

public class AutoLoginPermissionUtils {

    SafeHandler safeHandler;
    /**
     * With the Fragment constructor this is the activity the fragment was attached to when this
     * object was built.
     */
    FragmentActivity activity;
    //要申请的所有权限
    String[] ALL_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    Runnable onRejectPermission;
    Runnable onLoginSuccess;
    Runnable onLoginFailed;
    /**
     * Label of the explanation dialog's negative button only; the PermissionRequest dialog uses
     * its own fixed cancel label.
     */
    String cancelText = "暂不使用";


    public AutoLoginPermissionUtils(Fragment fragment, SafeHandler safeHandler) {
        this.activity = fragment.getActivity();
        this.safeHandler = safeHandler;
    }

    public AutoLoginPermissionUtils(FragmentActivity activity, SafeHandler safeHandler) {
        this.activity = activity;
        this.safeHandler = safeHandler;
    }

    public static AutoLoginPermissionUtils of(Fragment fragment, SafeHandler safeHandler) {
        return new AutoLoginPermissionUtils(fragment, safeHandler);
    }

    public static AutoLoginPermissionUtils of(FragmentActivity activity, SafeHandler safeHandler) {
        return new AutoLoginPermissionUtils(activity, safeHandler);
    }

    /**
     * 当拒绝权限时的回调
     *
     * @param onRejectPermission 回调
     * @return 本工具类
     */
    public AutoLoginPermissionUtils setOnRejectPermission(Runnable onRejectPermission) {
        this.onRejectPermission = onRejectPermission;
        return this;
    }

    public AutoLoginPermissionUtils setOnLoginSuccess(Runnable onLoginSuccess) {
        this.onLoginSuccess = onLoginSuccess;
        return this;
    }

    public AutoLoginPermissionUtils setOnLoginFailed(Runnable onLoginFailed) {
        this.onLoginFailed = onLoginFailed;
        return this;
    }

    private boolean hasAllPermissions() {
        // Before API 23, permissions are granted at install time, so the check counts as passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断权限是否都已授予
            return Linq.of(ALL_PERMISSIONS).all(p -> activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    public AutoLoginPermissionUtils setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public void showNeedLoginPermissionDialog() {
        if(hasAllPermissions()){
            registerLogin();
        }else {
            // Not cancelable, so the flow always continues through one of the two buttons.
            new AlertDialog.Builder(activity)
                    .setMessage("使用软件功能需授权以下权限：\n\n存储权限：存储用户数据，生成本地数据库。\n电话权限：生成用户ID，登录服务器。\n\n没有这些权限将无法正常使用本软件。")
                    .setCancelable(false)
                    .setPositiveButton("去授权", (dialog, which) -> {
                        dialog.dismiss();
                        // A refused request ends in the reject callback, the same outcome as the
                        // negative button.
                        PermissionRequest.of(activity)
                                .setAllPermissions(ALL_PERMISSIONS)
                                .setTitle("软件运行基本权限申请")
                                .setPermissionDesc("存储权限：存储用户数据，生成本地数据库。\n电话权限：生成用户ID。\n\n没有这些权限将无法正常使用本软件。")
                                .setCancelText("取消")
                                .setSuccessCallback(()-> registerLogin())
                                .setCancelCallback(()->{
                                    if(onRejectPermission != null){
                                        onRejectPermission.run();
                                    }
                                })
                                .requestPermission();
                    })
                    .setNegativeButton(cancelText, (dialog, which) -> {
                        dialog.dismiss();
                        if(onRejectPermission != null){
                            onRejectPermission.run();
                        }
                    })
                    .show();
        }
    }

    /**
     * Passes isRegister true, so LoginUtil.login uses the registerLogin call and caches the
     * session on success. The lambda returns a value, so the Func overload of beginOnDb runs it,
     * and its DataResponse becomes the UI step's parameter.
     */
    void registerLogin(){
        String uniqueId = PublicUtils.getUniqueId();
        safeHandler.newChainRunBuilder()
                .beginOnDb(()-> LoginUtil.login(uniqueId, "123456", true))
                .continueOnUI((Object result)->{
                    // On failure a toast is shown before the failure callback runs.
                    if(((DataResponse)result).success()){
                        if(onLoginSuccess != null){
                            onLoginSuccess.run();
                        }
                    }else {
                        ToastUtils.showToast("登录失败，请重试");
                        if(onLoginFailed != null){
                            onLoginFailed.run();
                        }
                    }
                })
                .start();
    }
}
