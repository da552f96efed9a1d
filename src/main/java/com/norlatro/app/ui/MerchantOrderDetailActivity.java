/*
 * Shows the details of one merchant order, passed in by goToThisActivity as a serializable extra
 * under "key_data". init reads that order and writes the amount with a "+" prefix unless the order
 * id starts with "refund". It then fills in the pay way, commodity, payer name, time and order
 * number, and any view whose value is empty keeps its layout text.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.model.MorderItem;

public class MerchantOrderDetailActivity extends BaseActivity{

	/**
	 * Assigned once in init from the launching intent and read only there.
	 */
	MorderItem mOrder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_order_detail);
		init();
	}
	
	private void init() {
		mOrder = (MorderItem)getIntent().getSerializableExtra("key_data");
		TextView tvpayway = (TextView)findViewById(R.id.tv_payway);
		TextView tvtitle = (TextView)findViewById(R.id.tv_title);
		TextView tvfrom = (TextView)findViewById(R.id.tv_from);
		TextView tvdatetime = (TextView)findViewById(R.id.tv_datetime);
		TextView tvordernum = (TextView)findViewById(R.id.tv_ordernum);
		TextView tvTotal = ((TextView)findViewById(R.id.tv_total_amount));
		// If the order id is null, startsWith throws and the catch leaves the amount view with its
		// layout text, while the fields below are still filled in.
		try {
			String total = mOrder.getRmbMoney();
			// refund orders are shown without a leading plus sign
			if(mOrder.getOutOrderId().startsWith("refund")) {
				tvTotal.setText(""+total);
			}else {
				tvTotal.setText("+"+total);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String payway = mOrder.getPayway();
		if(!TextUtils.isEmpty(payway)) {
			tvpayway.setText(payway);
		}
		String title = mOrder.getCommodity();
		if(!TextUtils.isEmpty(title)) {
			tvtitle.setText(title);
		}
		String from = mOrder.getUsername();
		if(!TextUtils.isEmpty(from)) {
			tvfrom.setText(from);
		}
		String datetime = mOrder.getDt();
		if(!TextUtils.isEmpty(datetime)) {
			tvdatetime.setText(datetime);
		}
		String ordernum = mOrder.getOutOrderId();
		if(!TextUtils.isEmpty(ordernum)) {
			tvordernum.setText(ordernum);
		}
	}
	
	private void loadData() {
		
	}
	
	/**
	 * Puts the order in a Bundle under the same "key_data" key that init reads back with
	 * getSerializableExtra.
	 */
	public static void goToThisActivity(Activity context, MorderItem morderItem) {
		Intent intent = new Intent();
		intent.setClass(context,MerchantOrderDetailActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("key_data", morderItem);
		intent.putExtras(b);
		context.startActivity(intent);
	}
}
