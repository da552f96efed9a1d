/*
 * Shows a configurable success screen whose title bar text, image, title, subtitle and two button
 * labels come from intent extras; an empty text or an image id of 0 keeps what the layout shows,
 * except that a missing second label hides that button. Back and OK both close the screen and open
 * MerchantActivity, while the second button only shows a toast.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;

public class MerchantSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_success);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_other).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	private void initData() {

		TextView pagename = (TextView) findViewById(R.id.tv_titlename);
		String pname = getIntent().getStringExtra("key_pagename");
		if (!TextUtils.isEmpty(pname)) {
			pagename.setText(pname);
		}
		ImageView ivSuccess = (ImageView) findViewById(R.id.iv_success);
		// Zero is the default when the extra is absent, so only a positive resource id replaces
		// the layout image.
		int resSuccess = getIntent().getIntExtra("key_successimg", 0);
		if (resSuccess > 0) {
			ivSuccess.setImageResource(resSuccess);
		}

		TextView title = (TextView) findViewById(R.id.tv_title);
		String ptitle = getIntent().getStringExtra("key_title");
		if (!TextUtils.isEmpty(ptitle)) {
			title.setText(ptitle);
		}

		TextView subtile = (TextView) findViewById(R.id.tv_sub_title);
		String psubtitle = getIntent().getStringExtra("key_subtitle");
		if (!TextUtils.isEmpty(psubtitle)) {
			subtile.setText(psubtitle);
		}

		Button btnOk = (Button) findViewById(R.id.btn_ok);
		String pbtnok = getIntent().getStringExtra("key_btnok");
		if (!TextUtils.isEmpty(pbtnok)) {
			btnOk.setText(pbtnok);
		}
		Button btnOther = (Button) findViewById(R.id.btn_other);
		String pbtnother = getIntent().getStringExtra("key_btnother");
		if (!TextUtils.isEmpty(pbtnother)) {
			btnOther.setText(pbtnother);
		}else{
			btnOther.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the screen with no extras, so the layout's texts and image stay and the second button
	 * is hidden.
	 */
	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MerchantSuccessActivity.class);
		activity.startActivity(intent);
	}

	public static void goToThisActivity(Activity activity, String pagename,
			String title, String subtitle, int successImg, String btnOk,
			String btnOther) {
		Intent intent = new Intent();
		intent.setClass(activity, MerchantSuccessActivity.class);
		intent.putExtra("key_pagename", pagename);
		intent.putExtra("key_title", title);
		intent.putExtra("key_subtitle", subtitle);
		intent.putExtra("key_successimg", successImg);
		intent.putExtra("key_btnok", btnOk);
		intent.putExtra("key_btnother", btnOther);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and OK share one path: finish this screen, then open MerchantActivity.
		case R.id.btn_back:
		case R.id.btn_ok:
			AppManager.getAppManager().finishActivity(mActivity);
			MerchantActivity.goToThisActivity(mActivity);
			break;
		case R.id.btn_other:
			ToastManager.showToast("实名认证审核中，请耐心等待");
			break;
		default:
			break;
		}
	}
}
