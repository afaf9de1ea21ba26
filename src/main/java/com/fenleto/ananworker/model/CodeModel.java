/*
 * Reply to a verification code request, holding a status code, a message, and the sent code in
 * valIdateCode.
 */
package com.fenleto.ananworker.model;

/**
 * 获取验证码的返回结果
 */
public class CodeModel {

    private String msg;
    private String code;
    private String valIdateCode;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public String getValIdateCode() {
        return valIdateCode;
    }
}
