/*
 * Application subclass that starts the Baidu map SDK and JPush, with JPush debug mode on, when the
 * process starts. It holds process-wide static state: a list of activities, a user name and a user
 * id. exitApp finishes every activity added through addActivity and not removed by deleteActivity,
 * then ends the process.
 */
package com.fenleto.ananworker.app;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    private static App instance;
    /**
     * Static, so it outlives any one activity; entries stay referenced until deleteActivity
     * removes them.
     */
    private static List<Activity> list = new ArrayList<Activity>();
    private static String userName;
    private static String userId;


    @Override
    public void onCreate() {
        super.onCreate();
        //百度地图
        SDKInitializer.initialize(getApplicationContext());
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
    }

    public static List<Activity> getList() {
        return list;
    }

    public static void setList(List<Activity> list) {
        App.list = list;
    }

    /**
     * The user fields are static while these accessors are instance methods, so every App object
     * reads and writes the same values.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        App.userName = userName;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        App.userId = userId;
    }

    public static void setInstance(App instance) {
        App.instance = instance;
    }

    /**
     * Returns the stored instance or, if none was set, a new App made with its constructor, which
     * does not run onCreate.
     */
    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    public static void addActivity(Activity activity) {
        list.add(activity);
    }

    public static void deleteActivity(Activity activity) {
        list.remove(activity);
    }

    public static void exitApp() {
        for (Activity activity : list) {
            activity.finish();
        }
        Runtime.getRuntime().gc();
        System.gc();
        // System.exit does not return, so code after an exitApp call never runs.
        System.exit(0);
    }

}
