/*
 * Renders merchant payment orders in a list whose section headers stay pinned while scrolling.
 * Each MItemSection is either an order row (type 0) or a section header (any other type), and the
 * holder is built for that type when the view is created. getViewTypeCount and getItemViewType
 * make the list recycle a view only for an item of the same type, so a recycled view always has
 * the right holder fields. Filling a row runs inside a try block, so a failure is logged and the
 * view is still returned.
 */
package com.norlatro.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.norlatro.app.R;
import com.norlatro.app.model.MItemSection;
import com.norlatro.app.model.MorderItem;
import com.norlatro.app.ui.MerchantOrderDetailActivity;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.DisyplayUtils;

/**
 * 商家付款订单
 */
public class MOrderListAdapter extends BaseListAdapter<MItemSection> implements PinnedSectionListView.PinnedSectionListAdapter {

	private Activity mContext;

	public MOrderListAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected View bindView(final int position, View convertView, ViewGroup parent) {
		final MItemSection item = getItem(position);
		ViewHolder viewHolder = null;

		// The holder and its layout are chosen only when the view is created. Reuse depends on
		// getItemViewType returning the item's type, which must be 0 or 1 to fit the count of 2.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (item.getType() == 0) {
				convertView = mInflater.inflate(R.layout.item_morder_list, null);// item
				viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				viewHolder.layoutroot = convertView.findViewById(R.id.layout_root);
			} else {
				convertView = mInflater.inflate(R.layout.order_list_header, null);// section
				viewHolder.tvSection = (TextView) convertView.findViewById(R.id.tv_section);
				// Section headers are at least 40dp high, converted to pixels for this screen.
				convertView.setMinimumHeight(DisyplayUtils.dipToPixel(mContext, 40));
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// fill data
		try {
			if (item.getType() == 0) {
				final MorderItem order = item.getOrderModel();
				String dateText = order.getDt();
				// The date and title are only written when non-empty.
				if (!TextUtils.isEmpty(dateText)) {
					viewHolder.tvDate.setText(dateText);
				}

				String title = order.getCommodity();
				if (!TextUtils.isEmpty(title)) {
					viewHolder.tvTitle.setText(title);
				}

				String outOrderId = order.getOutOrderId() == null ? "" : order.getOutOrderId();
				String prefix = "+";
				// A missing outOrderId is treated as empty so the row is still filled. Transfer orders
				// get a "receive from user" title, written back to the model so the detail screen
				// shows it too. Refunds drop the "+" sign; all others show it, e.g. "+12.50元".
				if (outOrderId.startsWith("transer")) {
					// 向xxx收款
					String subject = "向" + order.getUsername() + "收款";
					viewHolder.tvTitle.setText(subject);
					order.setCommodity(subject);
				} else if (outOrderId.startsWith("refund")) {
					prefix = "";
				}

				order.getStatus();
				String money = order.getRmbMoney();
				viewHolder.tvMoney.setText(prefix + money + "元");

				viewHolder.layoutroot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The detail screen gets the same order object, so it sees the rewritten
						// commodity of a transfer order.
						MerchantOrderDetailActivity.goToThisActivity(mContext, order);
					}
				});

				String headimg = order.getHeadImage();
				AsyncImage.displayImage(headimg, viewHolder.ivAvatar);

			} else {
				String section = item.getText();
				viewHolder.tvSection.setText(section);
			}
		} catch (Exception e) {
			// An exception while filling is printed and the partly filled view is still returned,
			// so one bad order does not break the list.
			e.printStackTrace();
		}

		return convertView;
	}

	// 设置section
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only type 1 (the section header) stays pinned at the top while scrolling.
		if (viewType == 1) {
			return true;
		}
		return false;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, i.e. types 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	private static class ViewHolder {
		TextView tvSection;
		TextView tvDate;
		TextView tvMoney;
		TextView tvTitle;
		ImageView ivAvatar;
		View layoutroot;
	}

}
