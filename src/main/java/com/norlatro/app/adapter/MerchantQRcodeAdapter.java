/*
 * Shows the merchant's QR codes with two modes. In mode 0 a tap opens a code's detail screen, or
 * the add dialog on the add tile. In mode 1 taps toggle selection, kept in checkedMap as list
 * position to code id. An item with resId > 0 is the add tile: it draws that icon in mode 0 and is
 * hidden in mode 1. The other items load their image from a URL template filled with the qrCode.
 * setMode, setCheckAll and setUncheckAll change this state and redraw, and getCheckedMap exposes
 * the selection.
 */
package com.norlatro.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.MQRcode;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.ui.MerchantQRcodeActivity;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.view.QRcodeAddDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家二维码
 */
public class MerchantQRcodeAdapter extends BaseListAdapter<MQRcode> {

	private Activity mActivity;
	/**
	 * Keys are adapter positions at the time of selection and values are code ids. The checkmark
	 * is shown for a position whenever its key is present.
	 */
	private Map<Integer, Integer> checkedMap = new HashMap<Integer, Integer>();

	private int mode = 0;// 0表示点击进入，1表示多选模式

	public MerchantQRcodeAdapter(Activity context) {
		super(context);
		this.mActivity = context;
	}

	@Override
	protected View bindView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_qrcode, null);// item
			viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.item_image);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.ivChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
			viewHolder.layoutItem = convertView.findViewById(R.id.layout_item);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MQRcode mqRcode = getItem(position);
		final int id = mqRcode.getId();// id 为0，表示推广用的收款码
		final int resid = mqRcode.getResId();
		if (resid > 0) {// 隐藏二维码
			// resid > 0表示添加二维码的item
			if (mode == 1) {
				// In select mode the add tile's whole cell is hidden, so it can't be tapped.
				viewHolder.layoutItem.setVisibility(View.GONE);
				viewHolder.tvTitle.setVisibility(View.GONE);
				viewHolder.ivChecked.setVisibility(View.GONE);
			} else {
				viewHolder.layoutItem.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the image's space so the add tile lays out like a code tile,
				// while its icon is drawn in ivChecked.
				viewHolder.ivImage.setVisibility(View.INVISIBLE);
				viewHolder.tvTitle.setVisibility(View.VISIBLE);
				viewHolder.ivChecked.setVisibility(View.VISIBLE);
				viewHolder.ivChecked.setImageResource(resid);
			}
		} else {
			// Visibility is reset because this view may have shown the add tile before.
			viewHolder.layoutItem.setVisibility(View.VISIBLE);
			viewHolder.ivImage.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setVisibility(View.VISIBLE);
			String qrcode = mqRcode.getQrCode();
			// The code is put into the URL template to get the image address.
			String imgUrl = String.format(RequestUrlDef.URL_MERCHANT_CUSTQRCODE, qrcode);
			AsyncImage.displayImage(imgUrl, viewHolder.ivImage);

			if (mode == 1) {
				// The check icon is set on each bind in select mode because ivChecked may hold the
				// add icon from a recycled view.
				viewHolder.ivChecked.setImageResource(R.drawable.ic_right);
				if (checkedMap.containsKey(position)) {
					viewHolder.ivChecked.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ivChecked.setVisibility(View.GONE);
				}
			} else {
				viewHolder.ivChecked.setVisibility(View.GONE);
			}
		}
		// 点击事件
		viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add tile reacts only in mode 0, where it opens the add dialog.
				if (resid > 0) {
					if (mode == 0) {
						// 新增二维码
						new QRcodeAddDialog.Builder(mActivity).setButtonClickListener(new QRcodeAddDialog.OnButtonClickListner() {

							@Override
							public void onClick(String money, String title) {

							}
						}).create().show();
					}
				} else {// 电子二维码 查看详情、多选。
					if (mode == 1) {
						// Tapping toggles the position's entry and redraws, so the checkmark
						// follows at once. The id is stored so the caller can act on the selection
						// without the list.
						if (checkedMap.containsKey(position)) {
							checkedMap.remove(position);
							notifyDataSetChanged();
						} else {
							checkedMap.put(position, id);
							notifyDataSetChanged();
						}
					} else {
						// Outside select mode a code opens its detail screen, started for a
						// result.
						MerchantQRcodeActivity.goToThisActivityForResult(mActivity, mqRcode);
					}
				}
			}
		});

		String title = mqRcode.getTitle();
		// The title is written only when non-empty.
		if (!TextUtils.isEmpty(title)) {
			viewHolder.tvTitle.setText(title);
		}
		return convertView;
	}

	public void setMode(int m) {
		// Changing the mode keeps existing selections; only setUncheckAll clears them.
		mode = m;
		notifyDataSetChanged();
	}

	/**
	 * 全选二维码
	 */
	public void setCheckAll() {
		List<MQRcode> list = getList();
		// A null or empty list leaves the current selection unchanged.
		if (null != list && list.size() > 0) {
			checkedMap.clear();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId() != 0) { // 推广二维码不可选中
					checkedMap.put(i, list.get(i).getId());
				}
			}
			// Redraws only when at least one code was selected.
			if (checkedMap.size() > 0) {
				notifyDataSetChanged();
			}
		}
	}

	public void setUncheckAll() {
		checkedMap.clear();
		mode = 0;
		notifyDataSetChanged();
	}

	public Map<Integer, Integer> getCheckedMap() {
		// Returns the adapter's own map, so changes made by the caller also change which
		// checkmarks show.
		return checkedMap;
	}

	public static class ViewHolder {

		public View layoutItem;
		public ImageView ivImage;
		public ImageView ivChecked;
		public TextView tvTitle;
	}

}
