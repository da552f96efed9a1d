/*
 * Lists third-party account bindings, each with an icon, a nickname and a bind or unbind action.
 * bindView picks the action label and the name colour from the item's bind flag. A tap on the
 * action passes the item to an OnBindClickListener registered through setOnBindclickListener.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.ThirdBindItem;
import com.norlatro.app.utils.AsyncImage;

public class ThirdBindAdapter extends BaseListAdapter<ThirdBindItem> {
	private OnBindClickListener mOnBindClickListener;
	public ThirdBindAdapter(Context context) {
		super(context);
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_third_bind_item, null);
			holder.icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvName=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tvOption=(TextView) convertView.findViewById(R.id.tv_option);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		final ThirdBindItem item =getItem(position);
		// Set on every bind so the captured item follows view recycling; the listener field is
		// read at click time, so a listener registered later still receives taps.
		holder.tvOption.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
				if(mOnBindClickListener!=null)mOnBindClickListener.OnBindClick(item);
	        }
	    });
		String name=item.getNickname();
		if(!TextUtils.isEmpty(name))holder.tvName.setText(name);
		// Only the exact value "Y" counts as bound, giving the unbind label and dark text; any
		// other value gives the bind label and light grey text.
		if(item.getIsBind().equals("Y")){
			holder.tvOption.setText("解绑");	
			holder.tvName.setTextColor(Color.parseColor("#333333"));
		}
		else {
			holder.tvOption.setText("绑定");	
			holder.tvName.setTextColor(Color.parseColor("#cdcdcd"));
		}
		String icon=item.getIcon();
		AsyncImage.displayImage(icon,holder.icon);
		
		return convertView;
	}
	public void setOnBindclickListener(OnBindClickListener onBindClickListener){
		this.mOnBindClickListener = onBindClickListener;
	}

	public static interface OnBindClickListener{
		/**
		 * Receives the item of the tapped row, whose bind flag tells which action its label
		 * showed.
		 */
		public void OnBindClick(ThirdBindItem item);
	}

	private static class ViewHolder {
		ImageView icon;
		TextView tvName;
		TextView tvOption;
	}
}
