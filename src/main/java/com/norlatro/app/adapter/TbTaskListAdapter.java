/*
 * Shows task rows with an icon, name, description and reward text, filled from TaskModel objects.
 * Each new row's child views are cached in a ViewHolder kept as the view's tag. Each field is set
 * only when its string is non-empty, and the icon is loaded through ImageLoader's shared instance.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.TaskModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TbTaskListAdapter extends BaseListAdapter<TaskModel> {

	public TbTaskListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tb_task, null);
		
			holder.ivIcon=(ImageView)convertView.findViewById(R.id.iv_task_icon);
			holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_task_title);
			holder.tvSubTitle=(TextView)convertView.findViewById(R.id.tv_task_sub_title);
			holder.tvTaskValue=(TextView)convertView.findViewById(R.id.tv_task_tb_value);
			holder.tvBtn=(TextView)convertView.findViewById(R.id.tv_button);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// All shown text comes straight from the model's strings; the reward description is
		// displayed as given, with no sign or unit added.
		final TaskModel task = getItem(position);
			
		String icoUrl = task.getTaskImgUrl();
		// No image request is made when the task has no icon URL.
		if(!TextUtils.isEmpty(icoUrl))ImageLoader.getInstance().displayImage(icoUrl, holder.ivIcon);
		
		if(!TextUtils.isEmpty(task.getTaskName()))holder.tvTitle.setText(task.getTaskName());
		
		if(!TextUtils.isEmpty(task.getTaskDes()))holder.tvSubTitle.setText(task.getTaskDes());
		
		if(!TextUtils.isEmpty(task.getRewardDes()))holder.tvTaskValue.setText(task.getRewardDes());
	
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvSubTitle;
		TextView tvTaskValue;
		TextView tvBtn;

	}
}
