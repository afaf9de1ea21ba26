/*
 * Service agreement reply carrying just a status code and a message.
 */
package com.fenleto.ananworker.model;

/**
 * 服务协议的返回结果
 */
public class XieYiResult {

    private String msg;
    private String code;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }
}
