package com.fenleto.ananworker.model;

/**
 * 根据id查询服务名称的返回结果
 */
public class ServiceResult {
}
