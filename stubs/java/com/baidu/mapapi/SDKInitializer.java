/*
 * Stand-in for Baidu's map SDK initializer (com.baidu.mapapi), which cannot be had here: it does
 * nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
