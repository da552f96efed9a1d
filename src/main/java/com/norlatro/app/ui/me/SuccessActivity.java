/*
 * Generic result screen that shows a title, a headline and a tips line passed in as intent extras.
 * goToThisActivity always sets the title but adds the other two extras only when they are
 * non-null. onCreate overwrites each text view only when its extra is non-empty, so a missing
 * value keeps the text the layout defines.
 */
package com.norlatro.app.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.custom.view.MyTextView;
import com.norlatro.app.R;
import com.norlatro.app.ui.BaseActivity;
import com.norlatro.app.utils.AppManager;

/**
 * 通用修改成功页面
 */
public class SuccessActivity extends BaseActivity {
	private MyTextView tvContentTitle;
	private MyTextView tvContentTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		// Views are looked up first because the extras are written into them just below.
		initView();
		initData();
		String title = getIntent().getStringExtra("title");
		String contentTitle = getIntent().getStringExtra("contentTitle");
		String contentTips = getIntent().getStringExtra("contentTips");
		setTitleName(title);
		if (contentTitle != null && !TextUtils.isEmpty(contentTitle)) {
			tvContentTitle.setText(contentTitle);
		}
		if (contentTips != null && !TextUtils.isEmpty(contentTips)) {
			tvContentTips.setText(contentTips);
		}
		// The title-bar left button only closes this screen, through AppManager.
		setLButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
	}

	private void initView() {
		tvContentTitle = (MyTextView) findViewById(R.id.tv_content_title);
		tvContentTips = (MyTextView) findViewById(R.id.tv_content_tips);
	}

	private void initData() {

	}

	public static void goToThisActivity(Activity act, String title, String contentTitle, String contentTips) {
		Intent intent = new Intent();
		intent.putExtra("title", title);
		if (contentTitle != null)
			intent.putExtra("contentTitle", contentTitle);
		if (contentTips != null)
			intent.putExtra("contentTips", contentTips);
		intent.setClass(act, SuccessActivity.class);
		act.startActivity(intent);
	}

}
