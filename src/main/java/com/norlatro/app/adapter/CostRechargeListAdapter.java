/*
 * Grid adapter for recharge amounts. Each cell shows the item name, or the formatted price with 元
 * when the name is empty, plus the return amount. One position at a time is highlighted through
 * the view's selected state.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.CostItemModel;
import com.norlatro.app.utils.StringUtils;

/**
 * 话费/流量充值面额宫格: 名称 (无则价格) 和返还通宝, 选中项高亮. 默认选中第一项 (页面加载后即以第一项为当前面额).
 * type 为充值类型 (1 话费, 2 流量), 两者格子相同.
 */
public class CostRechargeListAdapter extends BaseListAdapter<CostItemModel> {

	/**
	 * Starts at 0, so the first item is highlighted before any choice is made.
	 */
	private int selected = 0;

	public CostRechargeListAdapter(Context context, int type) {
		super(context);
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
		CostItemModel item = getItem(position);
		// The float price goes through StringUtils.replaceUseLessZero before the unit is appended.
		String price = StringUtils.replaceUseLessZero(String.valueOf(item.getItemPrice())) + "元";
		String name = item.getItemName();
		((TextView) convertView.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(name) ? price : name);
		((TextView) convertView.findViewById(R.id.tv_sub_title)).setText("返" + item.getReturnAmount() + "通宝");
		// Set on every bind because convertView may be a recycled cell that was highlighted for
		// another position.
		convertView.setSelected(position == selected);
		return convertView;
	}
}
