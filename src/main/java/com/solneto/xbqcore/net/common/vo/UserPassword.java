/*
 * Account saved between runs. CacheUtils writes it as JSON and reads it back, and systemAutoLogin
 * records whether the account was saved through registration.
 */
package com.solneto.xbqcore.net.common.vo;

public class UserPassword {

    /**
     * Gson stores these fields by name, so renaming one leaves saved accounts unreadable.
     */
    String userName;
    String password;
    /** 是否为系统自动注册登录的账号 */
    boolean systemAutoLogin;

    public UserPassword(String userName, String password, boolean systemAutoLogin) {
        this.userName = userName;
        this.password = password;
        this.systemAutoLogin = systemAutoLogin;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public boolean isSystemAutoLogin() {
        return systemAutoLogin;
    }
}
