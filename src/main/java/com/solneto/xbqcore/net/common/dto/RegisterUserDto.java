/*
 * Request body for both account calls. Gson sends its fields as userName and password.
 */
package com.solneto.xbqcore.net.common.dto;

public class RegisterUserDto {

    String userName;
    String password;

    public RegisterUserDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
