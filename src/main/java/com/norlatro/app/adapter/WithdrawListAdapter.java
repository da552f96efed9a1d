/*
 * List adapter for withdrawal records. Each row shows the bank image, the bank name with the card
 * tail, the creation time and status, and the money with 元. Views are looked up on every bind, not
 * cached.
 */
package com.norlatro.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.WithdrawRecord;
import com.norlatro.app.utils.AsyncImage;

/**
 * 商户提现记录: 银行 (尾号), 时间和状态, 金额.
 */
public class WithdrawListAdapter extends BaseListAdapter<WithdrawRecord> {

	public WithdrawListAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_adapter_row, parent, false);
		}
		WithdrawRecord item = getItem(position);
		// Reloaded on every bind so a recycled row does not keep another record's bank image.
		AsyncImage.displayImage(item.getBankImageUrl(), (ImageView) convertView.findViewById(R.id.iv_icon));
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getBankName() + "(尾号" + item.getBankCardTail() + ")");
		((TextView) convertView.findViewById(R.id.tv_sub_title)).setText(item.getCreateTime() + "  " + item.getStatus());
		((TextView) convertView.findViewById(R.id.tv_value)).setText(item.getMoney() + "元");
		return convertView;
	}
}
