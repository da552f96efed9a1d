/*
 * Lists the entries of a task's participation history. Each row shows the parent name as title,
 * the creation time formatted by DateUtil, the earned points with a plus sign and a fixed success
 * status. Rows reuse one layout whose child views are cached in a ViewHolder kept as the view's
 * tag.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.TaskPartModel;
import com.norlatro.app.utils.DateUtil;

public class TbTaskPartListAdapter extends BaseListAdapter<TaskPartModel> {

	public TbTaskPartListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tb_task_part, null);
		
			holder.ivIcon=(ImageView)convertView.findViewById(R.id.iv_task_icon);
			holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_task_title);
			holder.tvSubTitle=(TextView)convertView.findViewById(R.id.tv_task_sub_title);
			holder.tvTaskValue=(TextView)convertView.findViewById(R.id.tv_task_tb_value);
			holder.tvStatus=(TextView)convertView.findViewById(R.id.tv_task_status);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		final TaskPartModel task = getItem(position);
			
		if(!TextUtils.isEmpty(task.getParentName()))holder.tvTitle.setText(task.getParentName());
		
		long time = task.getCreateTime();
		// A creation time of 0 or less is treated as absent, and the subtitle is left untouched.
		if(time>0){			
			String strTime=DateUtil.millsSecond2String(time);
			holder.tvSubTitle.setText(strTime);
		}
		
		int value = task.getTb();
		// The value always gets a leading plus, so 15 shows as "+15".
		holder.tvTaskValue.setText("+"+value);
		
		// Every row shows the same status text; no field of the model selects it.
		holder.tvStatus.setText("成功获得");
		
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvSubTitle;
		TextView tvTaskValue;
		TextView tvStatus;
	}
}
