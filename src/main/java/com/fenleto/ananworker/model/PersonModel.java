/*
 * Profile reply read by PersonalActivity. Code "1" means success; realName then fills the name
 * field, and userName is shown as the phone number.
 */
package com.fenleto.ananworker.model;

/**
 * 师傅个人信息
 */
public class PersonModel {

    private String msg;
    private String code;
    private String realName;
    private String userName;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserName() {
        return userName;
    }
}
