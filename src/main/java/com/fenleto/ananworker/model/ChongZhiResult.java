/*
 * Server reply for the account log: a status code and message, plus the list of entries that
 * QianBaoListAdapter shows one per row, with amount, time and remark all kept as strings.
 */
package com.fenleto.ananworker.model;

import java.util.List;

/**
 * 账户记录的返回结果
 */
public class ChongZhiResult {

    private String msg;
    private String code;
    private List<WxjAccountLogEntity> wxjAccountLog;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public List<WxjAccountLogEntity> getWxjAccountLog() {
        return wxjAccountLog;
    }

    public static class WxjAccountLogEntity {
        private String money;
        private String cdt;
        private String remark;

        public String getMoney() {
            return money;
        }

        public String getCdt() {
            return cdt;
        }

        public String getRemark() {
            return remark;
        }
    }
}
