/*
 * List adapter for monthly income rows. Each row shows the date and the money with 元, and a tap
 * opens MerchantOrderListActivity for that row's date.
 */
package com.norlatro.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.MincomeHistory;
import com.norlatro.app.ui.MerchantOrderListActivity;

/**
 * 商户历史收入 (按月): 月份和金额, 点击打开该月 ("yyyy-MM") 的收款订单.
 */
public class HisincomeListAdapter extends BaseListAdapter<MincomeHistory> {

	private Activity mActivity;

	public HisincomeListAdapter(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_adapter_row, parent, false);
			// Hidden only when the row is first inflated; recycled rows come from this adapter and
			// stay hidden.
			convertView.findViewById(R.id.iv_icon).setVisibility(View.GONE);
			convertView.findViewById(R.id.tv_sub_title).setVisibility(View.GONE);
		}
		final MincomeHistory item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getDate());
		((TextView) convertView.findViewById(R.id.tv_value)).setText(item.getMoney() + "元");
		// Replaced on every bind so a recycled row opens the date of the item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MerchantOrderListActivity.goToThisActivity(mActivity, item.getDate());
			}
		});
		return convertView;
	}
}
