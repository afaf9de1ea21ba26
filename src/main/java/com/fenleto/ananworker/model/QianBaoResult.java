/*
 * Wallet balance reply: a status code and message, with the balance as a string inside a nested
 * entity, so callers reach it through getWxjAccountBasic().getRemain().
 */
package com.fenleto.ananworker.model;

/**
 * 钱包余额的返回结果
 */
public class QianBaoResult {

    private String msg;
    private String code;
    private WxjAccountBasicEntity wxjAccountBasic;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public WxjAccountBasicEntity getWxjAccountBasic() {
        return wxjAccountBasic;
    }

    public static class WxjAccountBasicEntity {
        private String remain;

        public String getRemain() {
            return remain;
        }
    }
}
