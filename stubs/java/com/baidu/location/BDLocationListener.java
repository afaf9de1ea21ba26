/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which cannot be had here: the listener
 * that LocationClient hands each location to.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
