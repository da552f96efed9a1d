/*
 * Grid adapter built on BaseRecyclerAdapter. Every data row uses GameViewHolder, which inflates
 * item_adapter_grid and shows the item's image and title. Header, footer and click handling come
 * from the base class.
 */
package com.norlatro.app.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.utils.AsyncImage;

/**
 * 娱乐页游戏网格: 图标 + 名称.
 */
public class GameRvAdapter extends BaseRecyclerAdapter<HomeItemModel> {

	@Override
	public BaseViewHolder<HomeItemModel> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
		return new GameViewHolder(parent);
	}

	static class GameViewHolder extends BaseViewHolder<HomeItemModel> {

		final ImageView ivIcon;
		final TextView tvTitle;

		/**
		 * Views are looked up once here and reused on every bindData.
		 */
		GameViewHolder(ViewGroup parent) {
			super(parent, R.layout.item_adapter_grid);
			ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		}

		@Override
		public void bindData(HomeItemModel item) {
			AsyncImage.displayImage(item.getImageUrl(), ivIcon);
			tvTitle.setText(item.getTitle());
		}
	}
}
