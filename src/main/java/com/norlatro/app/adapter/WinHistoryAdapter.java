/*
 * Shows win records as rows with a creation time and the points won, one text view each. Each new
 * row's views are cached in a ViewHolder kept as the view's tag.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.WinRecordModel;
import com.norlatro.app.utils.DateUtil;

public class WinHistoryAdapter extends BaseListAdapter<WinRecordModel> {
	public WinHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		final WinRecordModel item =getItem(position);
		ViewHolder holder=null;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_win_history, null);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tvText = (TextView)convertView.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		
		// DateUtil formats the record time; an empty result leaves the view's earlier text in
		// place.
		String time=DateUtil.dateToString(item.getCreateTime());		
		if(!TextUtils.isEmpty(time))holder.tvTime.setText(time);		
		
		// The points number is joined with a fixed unit label, so 20 becomes "20通宝"; the label
		// makes the result non-empty, so it is always set.
		String text=item.getReturnPoints()+"通宝";
		if(!TextUtils.isEmpty(text))holder.tvText.setText(text);	

		return convertView;
	}


	private static class ViewHolder {
		TextView tvTime;
		TextView tvText;	
	}
}
