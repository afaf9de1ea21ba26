/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which cannot be had here. Between
 * start() and stop() it hands the listener each location that Android's LocationManager reports
 * from the GPS provider, one every scan span at most.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationClient {

    private final LocationManager locationManager;
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private long lastTime;
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            long now = System.currentTimeMillis();
            if (listener != null && (lastTime == 0 || now - lastTime >= option.getScanSpan())) {
                lastTime = now;
                listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude()));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            lastTime = 0;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getScanSpan(), 0,
                    gpsListener, Looper.getMainLooper());
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(gpsListener);
    }
}
