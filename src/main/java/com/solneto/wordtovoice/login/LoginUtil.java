/*
 * Brings the user to a logged-in state by the shortest available route, then reports success or
 * failure through optional callbacks. ensureLogin runs the success callback at once if the cache
 * shows a login. In auto-login mode it hands the callbacks to AutoLoginPermissionUtils. Otherwise
 * it retries saved credentials on a background step of a SafeHandler chain and falls back to
 * LoginActivity started for a result. The static login makes the register or login call and caches
 * the session and credentials only when the response succeeds.
 */
package com.solneto.wordtovoice.login;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solneto.wordtovoice.activityforresult.StartActivityForResultHelper;
import com.solneto.xbqcore.net.DataResponse;
import com.solneto.xbqcore.net.HttpUtils;
import com.solneto.xbqcore.net.common.CommonApiService;
import com.solneto.xbqcore.net.common.dto.RegisterUserDto;
import com.solneto.xbqcore.net.common.vo.LoginVO;
import com.solneto.xbqcore.net.common.vo.UserPassword;
import com.solneto.xbqcore.ui.LoginActivity;
import com.solneto.xbqcore.utils.CacheUtils;

public class LoginUtil {

    FragmentActivity activity;
    SafeHandler safeHandler;
    Runnable loginSuccesCallback;
    Runnable loginFailedCallback;
    Runnable permissionRejectCallback;
    String cancelText = "暂不使用";

    /**
     * Private, so instances come only from the of() factories; the Fragment form captures the
     * fragment's activity at construction time.
     */
    private LoginUtil(Fragment fragment, SafeHandler safeHandler) {
        this.activity = fragment.getActivity();
        this.safeHandler = safeHandler;
    }

    private LoginUtil(FragmentActivity activity, SafeHandler safeHandler) {
        this.activity = activity;
        this.safeHandler = safeHandler;
    }

    public static LoginUtil of(Fragment fragment, SafeHandler safeHandler) {
        return new LoginUtil(fragment, safeHandler);
    }

    public static LoginUtil of(FragmentActivity activity, SafeHandler safeHandler) {
        return new LoginUtil(activity, safeHandler);
    }

    /**
     * 登录成功的回调
     *
     * @param loginSuccesCallback 回调
     * @return 本工具类
     */
    public LoginUtil setLoginSuccesCallback(Runnable loginSuccesCallback) {
        this.loginSuccesCallback = loginSuccesCallback;
        return this;
    }

    /**
     * 登录失败的回调
     *
     * @param loginFailedCallback 回调
     * @return 本工具类
     */
    public LoginUtil setLoginFailedCallback(Runnable loginFailedCallback) {
        this.loginFailedCallback = loginFailedCallback;
        return this;
    }

    /**
     * 拒绝权限的回调
     *
     * @param permissionRejectCallback 回调
     * @return 本工具类
     */
    public LoginUtil setPermissionRejectCallback(Runnable permissionRejectCallback) {
        this.permissionRejectCallback = permissionRejectCallback;
        return this;
    }

    /**
     * 设置暂不使用文字
     *
     * @param cancelText 文字
     * @return 本工具类
     */
    public LoginUtil setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /**
     * 保证登录
     */
    public void ensureLogin() {
        // Already logged in: the success callback runs synchronously on the calling thread and
        // nothing else happens.
        if (CacheUtils.isLogin()) {
            if (loginSuccesCallback != null) {
                loginSuccesCallback.run();
            }
        } else { //未登录
            if (CacheUtils.isAutoLogin()) {//不弹登录界面，自动登录
                // Everything from here on is handled by AutoLoginPermissionUtils, and this method
                // returns before any outcome is known.
                AutoLoginPermissionUtils.of(activity, safeHandler)
                        .setOnRejectPermission(permissionRejectCallback)
                        .setOnLoginSuccess(loginSuccesCallback)
                        .setOnLoginFailed(loginFailedCallback)
                        .setOnRejectPermission(permissionRejectCallback)
                        .setCancelText(cancelText)
                        .showNeedLoginPermissionDialog();
            } else {//弹登录界面
                UserPassword userPassword = CacheUtils.getUserPassword();
                // Saved credentials are retried silently unless they are marked as a system auto
                // login; a missing record or that mark both lead straight to the login screen.
                if (userPassword != null && !userPassword.isSystemAutoLogin()) { //上次有登录过，尝试登录
                    safeHandler.newChainRunBuilder()
                            .beginOnMulti(() -> login(userPassword.getUserName(), userPassword.getPassword(), false))
                            .continueOnUI((Object loginResponse) -> {
                                if (((DataResponse) loginResponse).success()) {
                                    if (loginSuccesCallback != null) {
                                        loginSuccesCallback.run();
                                    }
                                } else {
                                    goLoginActivity();
                                }
                            })
                            .start();
                } else {//上次手机号登录，或没有登录过，弹登录界面
                    goLoginActivity();
                }
            }
        }
    }

    private void goLoginActivity() {
        Intent intent = new Intent(activity, LoginActivity.class);
        // RESULT_OK counts as success; any other result code, including the user backing out, runs
        // the failure callback.
        StartActivityForResultHelper.startActivityForResult(activity, intent, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {//登录成功
                if (loginSuccesCallback != null) {
                    loginSuccesCallback.run();
                }
            } else {
                if (loginFailedCallback != null) {
                    loginFailedCallback.run();
                }
            }
        });
    }

    /**
     * Blocking call; in the shown code it runs only inside background steps of a SafeHandler
     * chain. The response is returned whether or not it succeeded, so callers check success
     * themselves.
     */
    public static DataResponse<LoginVO> login(String userName, String password, boolean isRegister) {
        CommonApiService commonApiService = HttpUtils.getService(CommonApiService.class);
        DataResponse<LoginVO> response;
        if (isRegister) {
            response = commonApiService.registerLogin(new RegisterUserDto(userName, password));
        } else {
            response = commonApiService.login(new RegisterUserDto(userName, password));
        }
        // Caching only on success keeps a failed attempt from overwriting the stored session or
        // credentials.
        if (response.success()) {
            //缓存
            CacheUtils.setLoginData(response.getData());
            CacheUtils.setUserNamePassword(userName, password, isRegister);
        }
        return response;
    }
}
