/*
 * Plain holder whose setters build spinner entries in code; SpinnerAdapter displays only the name.
 */
package com.fenleto.ananworker.model;

/**
 * 下拉框的一项: 发给服务器的代码和显示的名称
 */
public class SpinnerModel {

    private int idval;
    private String name;

    public void setIdval(int idval) {
        this.idval = idval;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIdval() {
        return idval;
    }

    public String getName() {
        return name;
    }
}
