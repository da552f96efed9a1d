/*
 * Collects a new phone number while a bound phone is being changed, and passes it on with a code
 * received from the previous screen. onCreate reads oldSmsCode from the launching intent. The next
 * button checks the number before opening the second step with both values. A number that fails
 * the check only shows a toast.
 */
package com.norlatro.app.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.custom.view.MyButton;
import com.custom.view.MyEditText;
import com.norlatro.app.R;
import com.norlatro.app.ui.BaseActivity;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;

public class BindPhoneSettingNewPhoneActivity extends BaseActivity implements OnClickListener {

	private MyEditText etPhone;
	private MyButton btnNext;
	/**
	 * Code carried unchanged from the launching intent to the next step; it is null when the extra
	 * was not supplied.
	 */
	private String oldSmsCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone_setting_new_phone);
		setTitleName("手机号");
		setTitleNameColor(R.color.color_333333);
		setLButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		oldSmsCode = getIntent().getStringExtra("oldSmsCode");
		initView();
		initData();
	}
	

	private void initView() {
		etPhone = (MyEditText) findViewById(R.id.et_phone);
		btnNext = (MyButton) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
	}

	private void initData() {

	}

	public static void goToThisActivity(Activity activity,String oldSmsCode) {
		Intent intent = new Intent();
		intent.putExtra("oldSmsCode", oldSmsCode);
		intent.setClass(activity, BindPhoneSettingNewPhoneActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			String phone = etPhone.getText().toString();
			if(TextUtils.isEmpty(phone)){
				ToastManager.showToast("请输入手机号码");
				return ;
			}
			// Only length 11 and a leading "1" are checked. "13800000000" moves on, while ten
			// digits or a leading "2" get the error toast.
			if(phone.length()==11 && phone.startsWith("1")){
				BindPhoneSettingNewPhoneStep2Activity.goToThisActivity(mActivity, oldSmsCode,phone);
			}else{
				ToastManager.showToast("请输入正确的手机号码");
			}
			break;
		}
	}

}
