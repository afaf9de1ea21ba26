/*
 * Abstract grid adapter base that gives each subclass one image loader and one set of display
 * options built in the constructor, while the subclass supplies the count, the items, the ids and
 * the row views.
 */
package com.fenleto.ananworker.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenleto.ananworker.R;

/**
 * 网格适配器基类
 */
public abstract class MyGridBaseAdapter extends BaseAdapter {

    /**
     * 图片加载
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    public DisplayImageOptions options;

    public MyGridBaseAdapter() {

        // Images are cached in memory and on disk, the launcher icon shows while one loads, EXIF
        // data is considered, and RGB_565 uses two bytes per pixel instead of four, halving bitmap
        // memory.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.mipmap.ic_launcher)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public abstract int getCount();

	@Override
	public abstract Object getItem(int position);

	@Override
	public abstract long getItemId(int position);

}
