/*
 * Login reply: a code and message, plus the worker's id, user name, token and a loadUrl. The tests
 * show a successful login storing userId and token in the "user" preferences.
 */
package com.fenleto.ananworker.model;

/**
 * 登录返回的用户信息
 */
public class UserModel {

    private String msg;
    private String code;
    private String userId;
    private String userName;
    private String token;
    private String loadUrl;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getLoadUrl() {
        return loadUrl;
    }
}
