/*
 * First step of changing the bound phone: it shows the currently bound number from preferences,
 * asks the server to send a code, and checks the code the user types. Only when the server reports
 * the code as valid does it open the screen for entering a new number, passing the checked code
 * along so a later step can send it again. This activity is not finished on success, so it stays
 * on the stack beneath the following steps. The send button and 20-second countdown work the same
 * way as on the later step.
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
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.SmsCodeResponse;
import com.norlatro.app.ui.BaseActivity;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.TimeCallback;
import com.norlatro.app.view.TimeTextView;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class BindPhoneUpdateActivity extends BaseActivity implements OnClickListener {
	private String mobile;
	private MyTextView tvMobile;
	private MyEditText etSmsCode;
	private MyButton btnSmsCode;
	private TimeTextView tvTimeCount ;
	private MyButton btnSubmit;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone_update);
		setTitleName("手机号");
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
		tvMobile = (MyTextView)findViewById(R.id.tv_mobile);
		tvTimeCount = (TimeTextView)findViewById(R.id.tv_time_count);
		
		btnSmsCode = (MyButton)findViewById(R.id.btn_getcode);
		btnSmsCode.setOnClickListener(this);
		
		btnSubmit = (MyButton)findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		
		etSmsCode = (MyEditText)findViewById(R.id.et_sms_code);
	}
	private void initData() {
		// mobile may be empty; the label then keeps its layout text, and the empty value is still
		// what verifySmsCode receives on submit.
		mobile = UserPreferences.getInstance(mContext).getBindPhone();
		if(!TextUtils.isEmpty(mobile)){
			tvMobile.setText(mobile);
		}
	}
	public static void goToThisActivity(Activity mActivity) {
		Intent intent = new Intent();
		intent.setClass(mActivity, BindPhoneUpdateActivity.class);
		mActivity.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_getcode:	
			// Step1:请求接口，获取短信验证码
			RequestApi.bindPhoneGetCode(new JsonHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					setLoadingView();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					removeLoadingEmptyView();
				}

				// Both failure overloads only remove the loading view; no message is shown, so the
				// user must tap again.
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					removeLoadingEmptyView();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					removeLoadingEmptyView();
					Gson gson = new Gson();
					BaseResponse baseRepsonse = gson.fromJson(response.toString(), BaseResponse.class);
					// Any code other than "00" shows the server's message and keeps the send
					// button available.
					if("00".equals(baseRepsonse.getCode())){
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
					}else{
						ToastManager.showToast(baseRepsonse.getMessage());
					}
				}
			});
			break;
		case R.id.btn_submit:
			//Step2:请求接口，验证短信验证码是否正确
			final String smsCode = etSmsCode.getText().toString();
			// Checked before the request, so an empty field never reaches the server.
			if(TextUtils.isEmpty(smsCode)){
				ToastManager.showToast("请输入验证码");
				break;
			}
			// The code is checked against mobile with the source value SMS_SOURCE_VALIDUSERNAME,
			// which tells the server which kind of code is being checked.
			RequestApi.verifySmsCode(mobile,smsCode,SmsSourceEnums.SMS_SOURCE_VALIDUSERNAME,new JsonHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					setLoadingView();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					removeLoadingEmptyView();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					removeLoadingEmptyView();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					removeLoadingEmptyView();
					Gson gson = new Gson();
					SmsCodeResponse baseRepsonse = gson.fromJson(response.toString(), SmsCodeResponse.class);
					// Both a "00" code and a true result are required; a "00" reply with a false
					// result falls into the same branch as a server error.
					if("00".equals(baseRepsonse.getCode()) && baseRepsonse.isResult()) {
						// smsCode is final so this callback can pass it on; the next screen gets
						// it as the old number's verified code.
						BindPhoneSettingNewPhoneActivity.goToThisActivity(mActivity, smsCode);
					}else{
						// Every rejection shows this fixed text, including server-side errors
						// whose own message is not shown.
						ToastManager.showToast("验证码错误，请重新输入");
					}
				}
			});
			break;
		}
	}
	
}
