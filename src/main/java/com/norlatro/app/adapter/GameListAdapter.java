/*
 * List adapter for game rows that shows each item's image, title and subtitle. The views found
 * once at inflation are kept in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById.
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
 * 游戏列表行: 图标, 名称, 简介.
 */
public class GameListAdapter extends BaseListAdapter<HomeItemModel> {

	public GameListAdapter(Context context) {
		super(context);
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_adapter_row, parent, false);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
			convertView.setTag(holder);
		} else {
			// A recycled row always comes from this adapter, so its tag is this ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		HomeItemModel item = getItem(position);
		// Reloaded on every bind so that a recycled row does not keep the previous item's icon.
		AsyncImage.displayImage(item.getImageUrl(), holder.ivIcon);
		holder.tvTitle.setText(item.getTitle());
		holder.tvSubTitle.setText(item.getSubTitle());
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvSubTitle;
	}
}
