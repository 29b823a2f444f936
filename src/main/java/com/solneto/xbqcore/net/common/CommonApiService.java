/*
 * Declares the two account calls. Each posts a user name and password as JSON and, through the
 * synchronous adapter, returns the parsed DataResponse on the calling thread.
 */
package com.solneto.xbqcore.net.common;

import com.solneto.xbqcore.net.DataResponse;
import com.solneto.xbqcore.net.common.dto.RegisterUserDto;
import com.solneto.xbqcore.net.common.vo.LoginVO;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommonApiService {

    /** 账号不存在时注册，然后登录 */
    @POST("registerLogin")
    DataResponse<LoginVO> registerLogin(@Body RegisterUserDto dto);

    /**
     * Needs an existing account with a matching password.
     */
    @POST("login")
    DataResponse<LoginVO> login(@Body RegisterUserDto dto);
}
