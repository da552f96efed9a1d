/*
 * Binds recharge orders to rows showing a title, a phone or QQ number, an amount with a yuan sign,
 * the payment time and an icon loaded through ImageLoader. One row layout is inflated per new
 * view, and its child views are cached in a ViewHolder kept as the view's tag.
 */
package com.norlatro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.RechargeOrderModel;
import com.norlatro.app.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RechargeOrderAdapter extends BaseListAdapter<RechargeOrderModel> {

	public RechargeOrderAdapter(Context context) {
		super(context);
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_recharge_order_list, null);

			holder.ivImage=(ImageView)convertView.findViewById(R.id.ic_icon);
			holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_title);
			holder.tvMobile=(TextView)convertView.findViewById(R.id.tv_mobile);
			holder.tvMoney=(TextView)convertView.findViewById(R.id.tv_money);
			holder.tvDate=(TextView)convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Any exception while reading the model or formatting is printed and swallowed, so the row
		// is still returned with whatever fields were set before the failure.
		try {
			final RechargeOrderModel item = getItem(position);
			String title = item.getSubject();				
			if(!TextUtils.isEmpty(title))holder.tvTitle.setText(title);

			String subTitle = item.getMobile();
			if(!TextUtils.isEmpty(subTitle))holder.tvMobile.setText("手机号:"+subTitle);

			// The QQ text is written after the mobile text into the same view, so when both are
			// present the row shows the QQ number.
			String qq = item.getQq();
			if(!TextUtils.isEmpty(qq))holder.tvMobile.setText("QQ号:"+qq);	

			final long payDate = item.getPayTime();
			holder.tvDate.setText(DateUtil.longToStr("yyyy-MM-dd HH:mm",payDate));

			String money = item.getOrderAmount();
			// The amount string is shown as given after a yuan sign, for example "50.00" becomes
			// "￥50.00"; it is not parsed.
			if(!TextUtils.isEmpty(money))holder.tvMoney.setText("￥"+money);
									
			String iconUrl =item.getIconUrl();
			if(!TextUtils.isEmpty(iconUrl)){
				ImageLoader.getInstance().displayImage(iconUrl, holder.ivImage);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private static class ViewHolder {		
		ImageView ivImage;
		TextView tvTitle;
		TextView tvDate;
		TextView tvMobile;
		TextView tvMoney;
	}
}
