/*
 * Second step of changing the payment password: it collects the new password twice and submits it
 * with the SMS code that step one already verified. The code arrives as the "smsCode" intent extra
 * set by goToThisActivity. On a successful update it opens the shared success screen, records
 * locally that a payment password exists, and closes both itself and the step-one screen.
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
import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.ui.BaseActivity;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改支付密码第二步
 */
public class PayPasswordStep2Activity extends BaseActivity implements OnClickListener {
	private MyButton btnSubmit;
	private MyEditText etPassword;
	private MyEditText etRepassword;
	/**
	 * SMS code from step one, sent with the new password; it is null if the screen was started
	 * without the extra.
	 */
	private String smsCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password_step2);
		setTitleName("设置支付密码");
		// Read in onCreate, before any click can arrive, so onClick sees the value passed in.
		smsCode = getIntent().getStringExtra("smsCode");
		setTitleNameColor(R.color.color_333333);
		setLButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		initView();
		initData();
	}

	private void initView() {
		btnSubmit = (MyButton) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		etPassword = (MyEditText) findViewById(R.id.et_password);
		etRepassword = (MyEditText) findViewById(R.id.et_repassword);
	}

	private void initData() {
	}

	/**
	 * The extra key must match the one read in onCreate, or smsCode arrives as null.
	 */
	public static void goToThisActivity(Activity act, String smsCode) {
		Intent intent = new Intent();
		intent.putExtra("smsCode", smsCode);
		intent.setClass(act, PayPasswordStep2Activity.class);
		act.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String password = etPassword.getText().toString();
			String rePassword = etRepassword.getText().toString();
			// Checks run in order and stop at the first failure: empty password, empty
			// confirmation, mismatch, then length. For example, two matching 5-character entries
			// pass the first three checks and are rejected only by the length check.
			if (TextUtils.isEmpty(password)) {
				ToastManager.showToast("请输入密码");
			} else if (TextUtils.isEmpty(rePassword)) {
				ToastManager.showToast("请输入确认密码");
			} else if (!password.equals(rePassword)) {
				ToastManager.showToast("两次密码不一致");
			} else if (password.length() != 6) {
				ToastManager.showToast("请输入6位数字密码");
			} else {
				RequestApi.payPasswordUpdate(smsCode, password, new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						setLoadingView();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						removeLoadingEmptyView();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						removeLoadingEmptyView();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						removeLoadingEmptyView();
						Gson gson = new Gson();
						BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);
						// Same constant-first comparison as in step one, so a null code counts as
						// failure and shows the server message.
						if ("00".equals(baseResponse.getCode())) {
                            // The success screen is started before these screens are finished.
                            // Finishing PayPasswordActivity by class as well means back does not
                            // return to the code entry.
                            SuccessActivity.goToThisActivity(mActivity, "修改成功", "支付密码修改成功", "请在下单时输入支付密码");
                            // Recorded only after a "00" reply, so a failed update leaves the
                            // stored flag as it was.
                            UserPreferences.getInstance(mContext).setPaymentPassword(true);
                            AppManager.getAppManager().finishActivity(mActivity);
                            AppManager.getAppManager().finishActivity(PayPasswordActivity.class);
				        } else {
					        ToastManager.showToast(baseResponse.getMessage());
					    }
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageName() {
		return "设置支付密码";
	}

}
