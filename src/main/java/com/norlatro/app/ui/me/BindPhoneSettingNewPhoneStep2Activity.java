/*
 * Second step of changing the bound phone: it shows the new number handed over by the caller,
 * requests an SMS code for that number, and submits the new code together with the code already
 * verified for the old number. goToThisActivity packs both values into the intent, and onCreate
 * reads them back into fields before the views are set up. A successful code request hides the
 * send button behind a 20-second countdown that brings the button back when it ends. A successful
 * submit stores the new number locally, opens the success screen, and finishes this activity and
 * then calls AppManager's no-argument finishActivity three more times.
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
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.ui.BaseActivity;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.TimeCallback;
import com.norlatro.app.view.TimeTextView;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class BindPhoneSettingNewPhoneStep2Activity extends BaseActivity implements OnClickListener {
	private String mobile;
	private MyTextView tvMobile;
	private MyEditText etSmsCode;
	private MyButton btnSmsCode;
	private TimeTextView tvTimeCount ;
	private String oldSmsCode;
	private MyButton btnSubmit;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone_setting_new_phone_step2);
		setTitleName("手机号");
		setTitleNameColor(R.color.color_333333);
		setLButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		// The extras are read before initView and initData because initData shows mobile; the keys
		// must match the ones written in goToThisActivity.
		oldSmsCode = getIntent().getStringExtra("oldSmsCode");
		mobile = getIntent().getStringExtra("phone");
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
		tvMobile.setText(mobile);
	}
	/**
	 * oldSmsCode is the code accepted for the current number in the earlier step; it is kept here
	 * only so it can be sent again on submit.
	 */
	public static void goToThisActivity(Activity mActivity,String oldSmsCode,String phone) {
		Intent intent = new Intent();
		intent.putExtra("oldSmsCode", oldSmsCode);
		intent.putExtra("phone", phone);
		intent.setClass(mActivity, BindPhoneSettingNewPhoneStep2Activity.class);
		mActivity.startActivity(intent);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The code request goes to the new number held in mobile, not to the number currently
		// bound.
		case R.id.btn_getcode:	
			// Step1:请求接口，获取短信验证码
			RequestApi.bindPhoneGetCodeForNewPhone(mobile,new JsonHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					setLoadingView();
				}

				// The HTTP library has two failure callbacks, one for a text body and one for a
				// JSON error body; both clear the loading view so the overlay never stays up after
				// a failed request.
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
					BaseResponse baseRepsonse = gson.fromJson(response.toString(), BaseResponse.class);
					// Only the code "00" counts as success; any other code shows the server's
					// message and leaves the send button visible so the user can retry at once.
					if("00".equals(baseRepsonse.getCode())){
						// The callback is set before run so that when the 20 seconds are up the
						// send button comes back and the counter hides.
						tvTimeCount.setSeconds(20);
						tvTimeCount.setCallback(new TimeCallback() {
							@Override
							public void callback() {
								btnSmsCode.setVisibility(View.VISIBLE);
								tvTimeCount.setVisibility(View.GONE);
							}
						});
						tvTimeCount.run();
						// Hiding the button while the counter runs stops a second code request
						// until the countdown ends.
						btnSmsCode.setVisibility(View.GONE);
						tvTimeCount.setVisibility(View.VISIBLE);
					}else{
						ToastManager.showToast(baseRepsonse.getMessage());
					}
				}
			});
			break;
		case R.id.btn_submit:
			//Step2:请求接口，提交新手机号绑定
			final String smsCode = etSmsCode.getText().toString();
			// An empty code is rejected locally, so no request is sent; whitespace-only input
			// passes because only zero length is checked.
			if(TextUtils.isEmpty(smsCode)){
				ToastManager.showToast("请输入验证码");
				break;
			}
			// The server receives the new number, the old number's code and the code for the new
			// number in one request.
			RequestApi.bindPhoneUpdatePost(mobile,oldSmsCode,smsCode,new JsonHttpResponseHandler() {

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
					BaseResponse baseRepsonse = gson.fromJson(response.toString(), BaseResponse.class);
					// On any code other than "00", nothing is stored and the server's message is
					// shown, so the user can correct the code and submit again.
					if("00".equals(baseRepsonse.getCode())){
						// The new number becomes the stored username and bound phone only after the
						// server confirms the change.
						UserPreferences.getInstance(mContext).setUsername(mobile);
						UserPreferences.getInstance(mContext).setBindPhone(mobile);
						// The success screen is started before this activity is finished, so it
						// appears as the screen that follows once the stack is unwound.
						SuccessActivity.goToThisActivity(mActivity, "绑定手机", "绑定手机修改成功", null);
						AppManager.getAppManager().finishActivity(mActivity);
						// These three no-argument calls come after this activity itself has been
						// finished.
						AppManager.getAppManager().finishActivity();
						AppManager.getAppManager().finishActivity();
						AppManager.getAppManager().finishActivity();
					}else{
						ToastManager.showToast(baseRepsonse.getMessage());
					}
				}
			});
			break;
		}
	}
}
