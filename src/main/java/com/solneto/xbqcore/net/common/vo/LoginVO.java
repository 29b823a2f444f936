/*
 * Data part of a successful login reply; Gson fills token from the field of the same name.
 */
package com.solneto.xbqcore.net.common.vo;

/**
 * 登录返回的数据
 */
public class LoginVO {

    String token;
}
