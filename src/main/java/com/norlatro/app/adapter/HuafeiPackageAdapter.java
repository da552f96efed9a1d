/*
 * Grid adapter for packages: each cell shows the package name and its 售价 price with 元. The cell at
 * the selected position gets the selected state.
 */
package com.norlatro.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.BasePackage;

/**
 * 话费/流量/Q币套餐宫格: 套餐名和售价, setItemSelected 高亮一项 (-1 为不选).
 */
public class HuafeiPackageAdapter extends BaseListAdapter<BasePackage> {

	/**
	 * -1 matches no position, so nothing is highlighted until setItemSelected is called.
	 */
	private int selected = -1;

	public HuafeiPackageAdapter(Activity activity) {
		super(activity);
	}

	public void setItemSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_adapter_choice, parent, false);
		}
		BasePackage item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tv_sub_title)).setText("售价" + item.getPrice() + "元");
		// Set on every bind so recycled cells drop any highlight left over from another position.
		convertView.setSelected(position == selected);
		return convertView;
	}
}
