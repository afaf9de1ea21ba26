/*
 * Base for the app's activities: each one registers itself with App when created and unregisters
 * when destroyed. It also gives subclasses the image loader singleton, a location client field
 * they fill themselves, and a connectivity check.
 */
package com.fenleto.ananworker.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenleto.ananworker.app.App;

/**
 * Activity基类
 */
public class BaseActivity extends Activity {

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.deleteActivity(this);
    }

    /**
     * 判断网络是否连接
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so null counts as offline.
        return info != null && info.isConnected();
    }
}
