package com.fenleto.ananworker.model;

import java.util.List;

/**
 * 任务列表的返回结果
 */
public class TaskResult {

    private String msg;
    private String code;
    private List<TaskModel> wxjTaskList;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }

    public List<TaskModel> getWxjTaskList() {
        return wxjTaskList;
    }
}
