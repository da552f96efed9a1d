/*
 * Shows task records whose rows each carry a button leading to that task's part list. bindView
 * fills the icon, name, description and return points from a TaskModel, then attaches a click
 * listener bound to that row's task. On a tap the stored user id is checked: with no logged-in
 * user the login screen opens, and otherwise TbTaskPartListActivity opens for the task's name and
 * type.
 */
package com.norlatro.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.TaskModel;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.TbTaskPartListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TbTaskRecordListAdapter extends BaseListAdapter<TaskModel> {
	/**
	 * Typed as Activity because both navigation helpers take it.
	 */
	private Activity mContext;
	public TbTaskRecordListAdapter(Activity context) {
		super(context);
		mContext=context;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tb_task_history, null);
		
			holder.ivIcon=(ImageView)convertView.findViewById(R.id.iv_task_icon);
			holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_task_title);
			holder.tvSubTitle=(TextView)convertView.findViewById(R.id.tv_task_sub_title);
			holder.tvTaskValue=(TextView)convertView.findViewById(R.id.tv_task_tb_value);
			holder.tvBtn=(TextView)convertView.findViewById(R.id.tv_button);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		final TaskModel task = getItem(position);
			
		String icoUrl = task.getTaskImg2Url();
		if(!TextUtils.isEmpty(icoUrl))ImageLoader.getInstance().displayImage(icoUrl, holder.ivIcon);
		
		if(!TextUtils.isEmpty(task.getTaskName()))holder.tvTitle.setText(task.getTaskName());
		
		if(!TextUtils.isEmpty(task.getTaskDes()))holder.tvSubTitle.setText(task.getTaskDes());
		
		int returnPoint = task.getReturnPoints();
		holder.tvTaskValue.setText("+"+returnPoint);
		
		// A fresh listener is set on every bind, so a recycled button always refers to the task at
		// its current position.
		holder.tvBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
		        // A user id above 0 counts as logged in; 0 or a negative id sends the user to
		        // login.
		        boolean isLogin = UserPreferences.getInstance(mContext).getUserId()>0? true : false;
		        if (!isLogin) {
		            LoginActivity.goToThisActivity(mContext);
		        } else {
		        	String taskType= task.getTaskType();
					// A task with an empty type opens nothing, so the button has no effect for it.
					if(!TextUtils.isEmpty(taskType)){
						TbTaskPartListActivity.goToThisActivity(mContext, task.getTaskName(), taskType);	
					}
		        }
				
			}
		});
		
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
