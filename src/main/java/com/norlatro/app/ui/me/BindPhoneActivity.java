/*
 * Shows the bound phone number kept in UserPreferences and sends the user to
 * BindPhoneUpdateActivity to change it. The label reads stored data only once, in onCreate. A
 * number changed elsewhere therefore appears only when this screen is created again.
 */
package com.norlatro.app.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.custom.view.MyButton;
import com.custom.view.MyTextView;
import com.norlatro.app.R;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.ui.BaseActivity;
import com.norlatro.app.utils.AppManager;

public class BindPhoneActivity extends BaseActivity implements OnClickListener {

	private MyTextView tvPhoneDesc;
	private MyButton btnBindPhoneUpdate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		setTitleName("手机号");
		setTitleNameColor(R.color.color_333333);
		setLButtonOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		initView();
		initData();
	}

	private void initView() {
		btnBindPhoneUpdate = (MyButton) findViewById(R.id.btn_bind_phone_update);
		btnBindPhoneUpdate.setOnClickListener(this);
		tvPhoneDesc = (MyTextView) findViewById(R.id.tv_phone_desc);
	}

	private void initData() {
		String phone = UserPreferences.getInstance(mContext).getBindPhone();
		// With no stored phone the label keeps its text from the layout.
		if(!TextUtils.isEmpty(phone)){
			tvPhoneDesc.setText("手机号:"+phone);
		}
	}

	/**
	 * Starts this screen from the given activity with an explicit intent.
	 */
	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, BindPhoneActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_bind_phone_update:
			BindPhoneUpdateActivity.goToThisActivity(mActivity);
			break;
		}
	}
}
