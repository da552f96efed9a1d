/*
 * First step of changing the payment password. It shows the user's bound phone number, asks the
 * server to send an SMS code, and checks the entered code before opening the second step. The
 * bound phone is read from stored user preferences when the screen is created; if there is none,
 * the user is sent to phone binding and this screen closes. The get-code button sends a request,
 * and on success the button is replaced by a 20-second countdown. The submit button verifies the
 * code against the stored phone with the payment-password source, then hands the code to the next
 * step.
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
import com.custom.view.MyTextView;
import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.SmsSourceEnums;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.SmsCodeResponse;
import com.norlatro.app.ui.BaseActivity;
import com.norlatro.app.ui.BindMobileActivity;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.TimeCallback;
import com.norlatro.app.view.TimeTextView;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改支付密码第一步
 */
public class PayPasswordActivity extends BaseActivity implements OnClickListener {
	/**
	 * Hidden while the countdown is shown, and made visible again by the countdown's callback.
	 */
	private MyButton btnSmsCode;
	/**
	 * Bound phone read in initData; it is shown on screen and is also the number the entered code
	 * is verified against.
	 */
	private String mobile;
	private TimeTextView tvTimeCount;
	private MyEditText etSmsCode;
	private MyButton btnSubmit;
	private MyTextView tvMobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_password);
		setTitleName("填写验证码");
		setTitleNameColor(R.color.color_333333);
		// The title-bar left button closes this screen through AppManager.
		setLButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		// Views must be looked up before initData, because initData writes the phone number into
		// tvMobile.
		initView();
		initData();
	}

	private void initView() {
		tvMobile = (MyTextView) findViewById(R.id.tv_mobile);
		tvTimeCount = (TimeTextView) findViewById(R.id.tv_time_count);
		btnSmsCode = (MyButton) findViewById(R.id.btn_getcode);
		btnSmsCode.setOnClickListener(this);
		btnSubmit = (MyButton) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		etSmsCode = (MyEditText) findViewById(R.id.et_sms_code);
	}

	private void initData() {
		UserModel mUserModel = UserPreferences.getInstance(mContext).getUserModel();
		mobile = mUserModel.getBindPhone();
		// With no bound phone, the user is redirected to bind one and this screen is closed;
		// onCreate still returns normally afterwards.
		if (TextUtils.isEmpty(mobile)) {
			BindMobileActivity.goToThisActivity(mActivity);
			AppManager.getAppManager().finishActivity(mActivity);
		} else {
			tvMobile.setText(mobile);
		}
	}

	/**
	 * Starts this screen with no extras; everything it needs comes from stored user preferences.
	 */
	public static void goToThisActivity(Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, PayPasswordActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			// The request takes no phone argument here; only the submit path sends the stored
			// phone.
			RequestApi.payPasswordGetCode(new JsonHttpResponseHandler() {

				// The loading view is shown on start and removed in both failure overloads and in
				// success, so it is cleared on each of these outcomes.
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
					// Putting the constant first gives false instead of throwing when the parsed
					// code is null, so a body without a code falls to the toast branch.
					if ("00".equals(baseResponse.getCode())) {
                        // The countdown is set up before it starts: 20 seconds, plus a callback
                        // that brings the get-code button back and hides the countdown. The button
                        // is then hidden so it cannot be tapped again while the countdown shows.
                        tvTimeCount.setSeconds(20);
                        tvTimeCount.setCallback(new TimeCallback() {
                            @Override
                            public void callback() {
                                btnSmsCode.setVisibility(View.VISIBLE);
                                tvTimeCount.setVisibility(View.GONE);
                            }
                        });
                        tvTimeCount.run();
						btnSmsCode.setVisibility(View.GONE);
						tvTimeCount.setVisibility(View.VISIBLE);

					} else {
						ToastManager.showToast(baseResponse.getMessage());
					}
				}
			});
			break;
		case R.id.btn_submit:
			// Final because the success callback below passes it to step two.
			final String smsCode = etSmsCode.getText().toString();
			if (TextUtils.isEmpty(smsCode)) {
				ToastManager.showToast("请输入验证码");
			} else {
				RequestApi.verifySmsCode(mobile, smsCode, SmsSourceEnums.SMS_SOURCE_PAYMENTPASSWD,
						new JsonHttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
								setLoadingView();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString,
									Throwable throwable) {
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
								SmsCodeResponse smsCodeResponse = gson.fromJson(response.toString(),
										SmsCodeResponse.class);
								// Both the "00" code and the result flag must hold; a "00" reply
								// with a false result is treated as a wrong code.
								if ("00".equals(smsCodeResponse.getCode()) && smsCodeResponse.isResult()) {
									// This screen stays open here; step two closes it by class
									// once the password update succeeds.
									PayPasswordStep2Activity.goToThisActivity(mActivity, smsCode);
								} else {
									ToastManager.showToast("验证码错误，请重新输入");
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
		return "";
	}

}
