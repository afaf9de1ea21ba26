/*
 * Binds a list of task models to rows of the task list layout, showing each task's description,
 * real name, service address and getCdt value. A row is inflated and its text views kept in a
 * holder tag only when the list view offers no view to reuse, and either way every shown field is
 * rewritten for the current position.
 */
package com.fenleto.ananworker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenleto.ananworker.R;
import com.fenleto.ananworker.model.TaskModel;

import java.util.List;

/**
 *服务请求adapter
 *
 *
 */
public class TaskListViewAdapter extends MyListBaseAdapter {
	/**
	 * Stored as given, not copied, so later changes to the caller's list change what getCount and
	 * getView see.
	 */
	private List<TaskModel> list;
	private Context context;

	public TaskListViewAdapter(List<TaskModel> list, Context context) {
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
		// The row position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.task_listview_item, parent, false);
			holder.content = (TextView) convertView
					.findViewById(R.id.task_content_desc);
			holder.name = (TextView) convertView
					.findViewById(R.id.task_person_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.task_dan_area);
			holder.time = (TextView) convertView.findViewById(R.id.task_dan_time);
			holder.jiedan = (TextView) convertView.findViewById(R.id.task_jiedan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// Each field falls back to an empty string when its value is null, so a recycled row
			// never keeps the previous task's text. Description, address and cdt are trimmed,
			// while the name is shown as it is.
			if(list.get(position).getDescription()==null){
				holder.content.setText("");
			}else{
				holder.content.setText(list.get(position).getDescription().trim());
			}
			if(list.get(position).getRealName() == null){
				holder.name.setText("");
			}else{
				holder.name.setText(list.get(position).getRealName());
			}
			if(list.get(position).getServiceAddress()==null){
				holder.address.setText("");
			}else{
				holder.address.setText(list.get(position).getServiceAddress().trim());
			}
			if(list.get(position).getCdt()==null){
				holder.time.setText("");
			}else{
				holder.time.setText(list.get(position).getCdt().trim());
			}
			
		
		return convertView;
	}

	class ViewHolder {
		private TextView content;
		private TextView name;
		private TextView address;
		private TextView time;
		private TextView jiedan;
	}
}
