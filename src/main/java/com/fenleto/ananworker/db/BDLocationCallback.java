package com.fenleto.ananworker.db;

/**
 * 用于更新位置的回调
 */
public interface BDLocationCallback {
    /**
     * 更新经纬度回调
     */
    void updateLocation(double latitude, double longitude);
}
