/*
 * Task list reply that exposes only the wxjTaskList array of tasks.
 */
package com.fenleto.ananworker.model;

import java.util.List;

/**
 * 任务列表的返回结果
 */
public class TaskResult {

    private List<TaskModel> wxjTaskList;

    public List<TaskModel> getWxjTaskList() {
        return wxjTaskList;
    }
}
