/*
 * Order list reply that exposes only the worker's orders under wxjTradeList.
 */
package com.fenleto.ananworker.model;

import java.util.List;

/**
 * 师傅订单列表的返回结果
 */
public class WeiXiuResult {

    private List<WeiXiuModel> wxjTradeList;

    public List<WeiXiuModel> getWxjTradeList() {
        return wxjTradeList;
    }
}
