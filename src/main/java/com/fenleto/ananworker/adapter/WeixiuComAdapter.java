/*
 * Shows completed repair orders: each row gets the user's name and phone, a fixed paid label and
 * the trimmed getCdt value, and its xieyi view opens a dialog. The dialog renders the order's
 * description as HTML in a WebView, and the dialog's label, which showXieyiDialog turns into a
 * green close button, is the only way to dismiss it.
 */
package com.fenleto.ananworker.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenleto.ananworker.R;
import com.fenleto.ananworker.model.WeiXiuModel;

import java.util.List;

/**
 * 维修adapter（已完成）
 * 
 */
public class WeixiuComAdapter extends MyListBaseAdapter {
	private List<WeiXiuModel> list;
	private Context context;

	public WeixiuComAdapter(List<WeiXiuModel> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.weixiu_nocomplete_listview_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.phone  = (TextView) convertView.findViewById(R.id.tv_user_phone);
			holder.moneystate = (TextView) convertView.findViewById(R.id.weixiu_money_state);
			holder.time = (TextView) convertView.findViewById(R.id.weixiu_time);
			holder.xieyi = (TextView) convertView.findViewById(R.id.weixiu_xieyi_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(list.get(position).getRealName());
		holder.phone.setText(list.get(position).getPhone());
		holder.moneystate.setText(R.string.paided);
		// getCdt is trimmed without a null check, so every order shown must carry a value there.
		holder.time.setText(list.get(position).getCdt().trim());
		
		// A new listener is attached on every bind, replacing the one from the row's previous
		// position; position is final so the anonymous class can capture it.
		holder.xieyi.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {
				showXieyiDialog(list.get(position).getDescription());
			}
		});
		
		return convertView;
	}
	
	
	public void showXieyiDialog(String description) {
		// Inflated with a null parent because the dialog, not a list, will host the view.
		View viewDialog = LayoutInflater.from(context).inflate(
				R.layout.alert_no_dialog, null);
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		// Back presses and outside taps are both turned off, so the close label set up below is
		// the one way out.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView yufu = (TextView) viewDialog
				.findViewById(R.id.nocom_yufu_view);
		
		WebView xieView = (WebView) viewDialog
				.findViewById(R.id.xiuxiu_xieyi_view);
		
		yufu.setText("关闭");
		yufu.setTextColor(context.getResources().getColor(R.color.green));
		yufu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// With a null description the WebView stays empty; otherwise SINGLE_COLUMN fits the
		// content to the view's width and a null base URL loads the HTML as inline data.
		if(description!=null){
			xieView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			xieView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
		
		}
		dialog.setContentView(viewDialog);
		dialog.show();
	}

	class ViewHolder {
		private TextView name;
		private TextView phone;
		private TextView moneystate;
		private TextView time;
		private TextView xieyi;
	}
}
