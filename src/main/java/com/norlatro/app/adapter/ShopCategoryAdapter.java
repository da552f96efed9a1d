/*
 * Grid adapter that shows only each category name, reusing the image-and-title cell layout with
 * its icon hidden.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.ShopCategoryModel;

/**
 * 商城子分类宫格: 分类名.
 */
public class ShopCategoryAdapter extends BaseListAdapter<ShopCategoryModel> {

	public ShopCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_adapter_grid, parent, false);
			// Done only at inflation; every recycled cell was inflated here, so its icon stays
			// hidden.
			convertView.findViewById(R.id.iv_icon).setVisibility(View.GONE);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		tvTitle.setText(getItem(position).getCategoryName());
		return convertView;
	}
}
