package com.fenleto.ananworker.model;

import java.util.List;

/**
 * 师傅订单列表的返回结果
 */
public class WeiXiuResult {

    private String msg;
    private String code;
    private List<WeiXiuModel> wxjTradeList;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public List<WeiXiuModel> getWxjTradeList() {
        return wxjTradeList;
    }
}
