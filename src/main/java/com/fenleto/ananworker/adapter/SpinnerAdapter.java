/*
 * Adapter that shows each SpinnerModel's name in a spinner row, inflating spinner_item only when
 * no recycled view is passed in; the numeric idval is not displayed here.
 */
package com.fenleto.ananworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenleto.ananworker.R;
import com.fenleto.ananworker.model.SpinnerModel;

import java.util.List;

/**
 * 下拉框adapter
 */
public class SpinnerAdapter extends MyListBaseAdapter {
	private List<SpinnerModel> list;
	private Context context;

	public SpinnerAdapter(List<SpinnerModel> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The cast that follows requires the root view of spinner_item to be a TextView.
			convertView = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
