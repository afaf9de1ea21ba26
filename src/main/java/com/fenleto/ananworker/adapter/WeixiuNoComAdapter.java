/*
 * Shows unfinished repair orders in the same row layout, labelling each paid or unpaid by its
 * payStatus, and opens a dialog with the order's HTML description when the xieyi view is tapped.
 * When that order's payStatus is "1", the dialog's label becomes a green action that calls
 * changeTradeStatus, whose server reply updates the label and the model. The list entries are
 * shared state: getView reads payStatus to pick the label, showXieyiDialog reads it to decide
 * whether to offer the action, and the success callback writes it.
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

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenleto.ananworker.R;
import com.fenleto.ananworker.constant.Constants;
import com.fenleto.ananworker.http.AnAnDataClient;
import com.fenleto.ananworker.model.WeiXiuModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 维修adapter（未完成）
 * 
 */
public class WeixiuNoComAdapter extends MyListBaseAdapter {
	private List<WeiXiuModel> list;
	private Context context;

	public WeixiuNoComAdapter(List<WeiXiuModel> list, Context context) {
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
		
		// The listener is replaced on each bind so a recycled row opens the dialog for its current
		// position.
		holder.xieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showXieyiDialog(list.get(position).getDescription(), position);
			}
		});
		
		
		holder.name.setText(list.get(position).getRealName());
		holder.phone.setText(list.get(position).getPhone());
		// payStatus must be non-null. Only "0" after trimming reads as unpaid, so " 0 " shows
		// unpaid while "1", "2" or any other value shows paid.
		String stateval = list.get(position).getPayStatus().trim();
		
		if("0".equals(stateval)){
			holder.moneystate.setText(R.string.no_paided);
		}else{
			holder.moneystate.setText(R.string.paided);
		}
		// getCdt must also be non-null, since it is trimmed without a check.
		holder.time.setText(list.get(position).getCdt().trim());
		
		
		return convertView;
	}
	
	
	public void showXieyiDialog(String description,final int position) {
		View viewDialog = LayoutInflater.from(context).inflate(
				R.layout.alert_no_dialog, null);
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		dialog.setCancelable(false);
		// Back presses are ignored, but a tap outside the dialog closes it, as does the label once
		// it is active.
		dialog.setCanceledOnTouchOutside(true);
		final TextView finish = (TextView) viewDialog
				.findViewById(R.id.nocom_yufu_view);
		WebView xieView = (WebView) viewDialog
				.findViewById(R.id.xiuxiu_xieyi_view);
		
		// The comparison is untrimmed, unlike in getView: " 1" shows paid in the row but gets no
		// action here. For "0", "2" or any other value the label keeps its layout look and gets no
		// listener.
		if(list.get(position).getPayStatus().equals("1")){//已付款
			finish.setClickable(true);
			finish.setTextColor(context.getResources().getColor(R.color.green));
			finish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request is sent and the dialog is dismissed at once. The reply arrives
					// later and changes this label's state and the trade's status in the list.
					changeTradeStatus(position,finish);
					dialog.dismiss();
				}
			});
		}
			
		
		if(description!=null){
			xieView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			xieView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
		
		}
		dialog.setContentView(viewDialog);
		dialog.show();
	}

	/**
	 * Asks the server to set this trade's payStatus to "2". Only the success callback reacts, by
	 * greying the label, making it unclickable and marking the list entry settled, so that the
	 * row's dialog no longer offers it.
	 */
	private void changeTradeStatus(final int position,final TextView finish) {
		// The callback reads the same position again, so the list must not be reordered or shrunk
		// while the request is pending.
		Map<String, String> map = new HashMap<String,String>();
		map.put("tradeId", list.get(position).getTradeId());
		map.put("payStatus", "2");
		RequestParams params = new RequestParams(map);
		AnAnDataClient.post(Constants.UPDATETRADESTATUS, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				finish.setClickable(false);
				finish.setTextColor(context.getResources().getColor(R.color.graygray));
				// The row itself is not redrawn here; on its next bind getView shows "2" as paid,
				// because only "0" counts as unpaid.
				list.get(position).setPayStatus("2");
				
					}
		});
	}

	class ViewHolder {
		private TextView name;
		private TextView phone;
		private TextView moneystate;
		private TextView time;
		private TextView xieyi;
	}
}
