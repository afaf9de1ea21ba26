package com.fenleto.ananworker.model;

/**
 * 服务类型
 */
public class ServerTypeModel {
}
