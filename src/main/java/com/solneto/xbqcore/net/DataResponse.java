/*
 * Holds the server's uniform reply. Gson fills it from JSON; after a network error, HttpUtils
 * fills only the message.
 */
package com.solneto.xbqcore.net;

/**
 * 服务器的统一返回
 */
public class DataResponse<T> {

    boolean success;
    String message;
    T data;

    public boolean success() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
