/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which cannot be had here: one location.
 */
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
