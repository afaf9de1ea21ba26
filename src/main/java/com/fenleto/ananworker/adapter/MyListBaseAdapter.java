package com.fenleto.ananworker.adapter;

import android.widget.BaseAdapter;

/**
 * 列表适配器基类
 */
public abstract class MyListBaseAdapter extends BaseAdapter {
}
