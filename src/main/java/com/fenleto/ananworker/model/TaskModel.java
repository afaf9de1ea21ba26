/*
 * One task as received from the server, with every field a String, including the ids and the
 * creation time in cdt. It implements Serializable, so a whole task can travel in an Intent extra
 * or a Bundle. This holds only while every field stays serializable; a field of a non-serializable
 * type would break it.
 */
package com.fenleto.ananworker.model;

import java.io.Serializable;

/**
 * 一个任务
 */
public class TaskModel implements Serializable {

    private String taskId;
    private String userId;
    private String wxjId;
    private String userName;
    private String realName;
    private String description;
    private String serviceAddress;
    private String cdt;
    private String businessId;
    private String businessName;

    public String getTaskId() {
        return taskId;
    }

    public String getUserId() {
        return userId;
    }

    public String getWxjId() {
        return wxjId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getDescription() {
        return description;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public String getCdt() {
        return cdt;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }
}
