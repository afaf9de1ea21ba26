/*
 * Adapter that shows account log entries as rows of amount, time and remark. Recycled row views
 * are reused through a ViewHolder kept in each row's tag. The list is held by reference, so
 * changes to it appear after the owner calls notifyDataSetChanged.
 */
package com.fenleto.ananworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenleto.ananworker.R;
import com.fenleto.ananworker.model.ChongZhiResult;

import java.util.List;

/**
 * 钱包账户记录adapter
 */
public class QianBaoListAdapter extends MyListBaseAdapter {
	private List<ChongZhiResult.WxjAccountLogEntity> list;
	private Context context;

	public QianBaoListAdapter(List<ChongZhiResult.WxjAccountLogEntity> list, Context context) {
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
		// The position doubles as the id, so ids stay stable only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row brings its
		// holder in the tag, which avoids the lookups on every scroll.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.qianbao_listview_item, parent, false);
			holder.money = (TextView) convertView.findViewById(R.id.qianbao_item_money);
			holder.time = (TextView) convertView.findViewById(R.id.qianbao_item_time);
			holder.remark = (TextView) convertView.findViewById(R.id.qianbao_item_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.money.setText(list.get(position).getMoney());
		holder.time.setText(list.get(position).getCdt());
		holder.remark.setText(list.get(position).getRemark());
		return convertView;
	}

	class ViewHolder {
		private TextView money;
		private TextView time;
		private TextView remark;
	}
}
