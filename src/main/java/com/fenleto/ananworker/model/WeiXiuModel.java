/*
 * One of the worker's orders, with every field a String. payStatus has the only setter, so it
 * alone can change after the object is built; status and the other fields stay as they were
 * filled.
 */
package com.fenleto.ananworker.model;

/**
 * 师傅的一个订单
 */
public class WeiXiuModel {

    private String tradeId;
    private String realName;
    private String phone;
    private String cdt;
    private String description;
    private String payStatus;
    private String status;

    public String getTradeId() {
        return tradeId;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCdt() {
        return cdt;
    }

    public String getDescription() {
        return description;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getStatus() {
        return status;
    }
}
