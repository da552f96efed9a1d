/*
 * Grid adapter for service entries: each cell shows the image, the title and, when present, the
 * subtitle. Views are cached in a ViewHolder stored as the cell's tag so recycled cells skip
 * findViewById.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.utils.AsyncImage;

/**
 * 首页第三方服务宫格: 图标, 标题, 副标题 (有则显示).
 */
public class ThirdPartAdapter extends BaseListAdapter<HomeItemModel> {

	public ThirdPartAdapter(Context context) {
		super(context);
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_adapter_grid, parent, false);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeItemModel item = getItem(position);
		AsyncImage.displayImage(item.getImageUrl(), holder.ivIcon);
		holder.tvTitle.setText(item.getTitle());
		String sub = item.getSubTitle();
		// Visibility is set on every bind because a recycled cell may have hidden its subtitle for
		// an earlier item that had none.
		holder.tvSubTitle.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
		holder.tvSubTitle.setText(sub);
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvSubTitle;
	}
}
