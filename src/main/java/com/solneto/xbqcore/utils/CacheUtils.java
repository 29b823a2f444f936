/*
 * Keeps login state in two places. The login token is a static field that lasts only while the
 * process runs. The account is kept as JSON in the private "cache" preferences, so a later start
 * can log in again. The bool resource auto_login decides whether login may happen without the
 * login screen.
 */
package com.solneto.xbqcore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solneto.xbqcore.R;
import com.solneto.xbqcore.net.common.vo.LoginVO;
import com.solneto.xbqcore.net.common.vo.UserPassword;

/**
 * 登录数据只在本次运行中有效；账号密码保存在 SharedPreferences 中，下次启动时再用
 */
public class CacheUtils {

    private static final String KEY_USER_PASSWORD = "userPassword";
    /**
     * Null means logged out; tests set it to null to simulate a fresh process.
     */
    private static LoginVO loginData;

    private static SharedPreferences preferences() {
        return PublicUtils.context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static boolean isLogin() {
        return loginData != null;
    }

    /**
     * 是否不弹登录界面，自动登录（随应用发布的设置）
     */
    public static boolean isAutoLogin() {
        return PublicUtils.context.getResources().getBoolean(R.bool.auto_login);
    }

    public static void setLoginData(LoginVO loginVO) {
        loginData = loginVO;
    }

    public static UserPassword getUserPassword() {
        // Returns null when nothing is stored, because Gson gives null for a null JSON string.
        return new Gson().fromJson(preferences().getString(KEY_USER_PASSWORD, null), UserPassword.class);
    }

    public static void setUserNamePassword(String userName, String password, boolean isRegister) {
        // The isRegister flag is stored as systemAutoLogin.
        String json = new Gson().toJson(new UserPassword(userName, password, isRegister));
        // Replaces any saved account; apply() writes to disk in the background.
        preferences().edit().putString(KEY_USER_PASSWORD, json).apply();
    }
}
