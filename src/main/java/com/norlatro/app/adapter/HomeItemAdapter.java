/*
 * Grid adapter for entry items: each cell shows the item's image and title using
 * item_adapter_grid. Looked-up views are cached in a ViewHolder kept as the cell's tag and reused
 * on recycling.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.utils.AsyncImage;

/**
 * 首页/游戏/商城的入口宫格: 图标 + 标题. type 为调用方的样式编号 (2,3,5,6,7), 各样式共用一个格子布局.
 */
public class HomeItemAdapter extends BaseListAdapter<HomeItemModel> {

	public HomeItemAdapter(Context context, int type) {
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeItemModel item = getItem(position);
		// Reloaded on every bind so that a reused cell does not keep an old image.
		AsyncImage.displayImage(item.getImageUrl(), holder.ivIcon);
		holder.tvTitle.setText(item.getTitle());
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
	}
}
