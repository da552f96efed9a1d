/*
 * Registers a new account with a phone number, a password and an SMS code. initView binds the
 * inputs, the show-password checkbox and the agreement link. initLogic wires the get-code and
 * register buttons, and each validates the phone number before sending any request. An accepted
 * code request starts CountDownThread, which drives the get-code button's label through
 * timeHandler for about a minute. The register response goes to mHandler as a JSON string. On code
 * "00", mHandler stores the user, records the login time, opens MainActivity and sets the push
 * alias.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.custom.view.MyTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlatro.app.R;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.request.SettingHostEnums;
import com.norlatro.app.request.Settings;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.UserLoginResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.CommonUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {
	private Button btnRegister;

	private EditText etPhone, etPass, etSms;

	private CheckBox cbPwdShow;

	private MyTextView tvGetCode;

	private String phone;


	/**
	 * Message codes for timeHandler: CHANGE_STATE carries the seconds left in obj, and BACK_STATE
	 * restores the button.
	 */
	private static final int CHANGE_STATE = 1;
	private static final int BACK_STATE = 2;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		phone = getIntent().getStringExtra("phone");
		setContentView(R.layout.activity_register);
		initView();
		initLogic();
	}

	/**
	 * 实例化
	 */
	private void initView() {
		tvGetCode = (MyTextView) findViewById(R.id.btn_getcode);
		etPhone = (EditText) findViewById(R.id.et_account);
		etPass = (EditText) findViewById(R.id.et_pass);
		etSms = (EditText) findViewById(R.id.et_sms);
		btnRegister = (Button) findViewById(R.id.btn_register);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		cbPwdShow = (CheckBox) findViewById(R.id.cb_pwd_show);
		cbPwdShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					// HideReturnsTransformationMethod shows the password as plain text;
					// PasswordTransformationMethod masks it again when the box is unchecked.
					etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

		findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebViewActivity.goToThisActivity(mActivity, RequestUrlDef.WEB_VIEW_PROTOCOL, "");
			}
		});
	}

	/**
	 * 实现逻辑
	 */
	private void initLogic() {
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phoneNum = etPhone.getText().toString();
				final String password = etPass.getText().toString();
				final String sms = etSms.getText().toString();
				// The checks run in this order and only the first failing one shows a toast; the
				// request is sent only when all four pass.
				if (TextUtils.isEmpty(phoneNum)) {
					// 手机号码为空
					ToastManager.showToast("请输入您的手机号");
				} else if (!StringUtils.checkMobile(phoneNum)) {
					// 验证判断手机号码格式
					ToastManager.showToast("请输入正确的手机号");
				} else if (TextUtils.isEmpty(password)) {
					// 密码为空
					ToastManager.showToast("请输入您的密码");
				} else if (TextUtils.isEmpty(sms)) {
					// 验证码为空
					ToastManager.showToast("请输入验证码");
				}else {
					RequestApi.register(mContext, "/user/register/post", phoneNum, password, sms, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Any exception while reading headers is caught, so the response is
							// still forwarded to mHandler below.
							try {
								// Only the first Set-Cookie header is used. The loop breaks on it
								// even when its value is empty, and only a non-empty value goes to
								// CommonUtils.synCookies.
								for (Header header : headers) {
									if (header.getName().equals("Set-Cookie")) {
										AppLog.i("name=" + header.getName());
										if(!TextUtils.isEmpty(header.getValue())) {
											CommonUtils.synCookies(header.getValue());
										}
										break;
									}
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
							// The raw body is sent to mHandler with what 11, and all parsing and
							// UI work happen in its handleMessage.
							Message msg = new Message();
							msg.what = 11;
							msg.obj = response.toString();
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
						}



						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
											  JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							ToastManager.showToast("网络不给力!");
						}
					});
				}
			}
		});

		tvGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same two phone checks as registration, but a code can be requested
				// without a password.
				String phoneNum = etPhone.getText().toString();
				if (TextUtils.isEmpty(phoneNum)) {
					ToastManager.showToast("请输入手机号");
				} else if (!StringUtils.checkMobile(phoneNum)) {
					ToastManager.showToast("请输入正确的手机的号");
				} else {
					RequestApi.doRegisterGetCode(RegisterActivity.this, "/register/sms", phoneNum, new JsonHttpResponseHandler(){
						@Override
						public void onStart() {
							super.onStart();
							// onStart disables the button and shows a progress label so repeated
							// taps cannot send a second request while this one is pending.
							setLoadingView();
							tvGetCode.setClickable(false);
							tvGetCode.setText("正在获取");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							removeLoadingEmptyView();
							// Both failure overloads restore the retry label and make the button
							// clickable again.
							tvGetCode.setText(R.string.tip_get_code_repeat);
							tvGetCode.setClickable(true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable,
											  JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							removeLoadingEmptyView();
							tvGetCode.setText(R.string.tip_get_code_repeat);
							tvGetCode.setClickable(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							removeLoadingEmptyView();
							Gson gson = new Gson();
							BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);
							// Only the exact string "00" counts as success; equals on the literal
							// makes a null code count as failure.
							if ("00".equals(baseResponse.getCode())) {
								// The button stays disabled from onStart, and the countdown keeps
								// it disabled until BACK_STATE.
								new Thread(new CountDownThread()).start();
							} else {
								ToastManager.showToast(baseResponse.getMessage());
								tvGetCode.setText(R.string.tip_get_code_repeat);
								tvGetCode.setClickable(true);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may change
	 * tvGetCode; CountDownThread posts here instead of touching views from its own thread.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CHANGE_STATE:
				// msg.obj holds the seconds left as an Integer; for example, 60 shows 重新获取(60s).
				tvGetCode.setText("重新获取(" + msg.obj + "s)");
				tvGetCode.setClickable(false);
				tvGetCode.setTextColor(0xFFc0c0c0);
				break;
			case BACK_STATE:
				tvGetCode.setText(R.string.tip_get_code_repeat);
				tvGetCode.setClickable(true);
				tvGetCode.setTextColor(0xFFff3e00);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 开启线程
	 */
	class CountDownThread implements Runnable {
		@Override
		public void run() {
			// Counts from 60 down to 0 and sends 61 CHANGE_STATE messages one second apart. After
			// the 0 message it sleeps once more and then sends BACK_STATE, so the countdown lasts
			// about 61 seconds.
			for (int i = 60; i >= 0; i--) {
				Message msg = new Message();
				msg.what = CHANGE_STATE;
				msg.obj = i;
				timeHandler.sendMessage(msg);
				try {
					// An interrupted sleep is only logged, so the loop moves straight on to the
					// next count.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (i == 0) {
					Message msg2 = new Message();
					msg2.what = BACK_STATE;
					timeHandler.sendMessage(msg2);
				}
			}

		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 11) {
				try {
					btnRegister.setClickable(true);
					String json = msg.obj.toString();
					Gson gson = new Gson();
					UserLoginResponse userResponse = gson.fromJson(json,
							UserLoginResponse.class);
					// On "00" the user model is stored and the login time is saved as epoch
					// milliseconds before MainActivity opens.
					if ("00".equals(userResponse.getCode())) {
						UserModel userModel = userResponse.getResult();
						UserPreferences.getInstance(RegisterActivity.this).setUserModel(userModel);
						DataCachePreference.getInstance(mContext).setLoginTime(new Date().getTime());

						MainActivity.goToThisActivity(RegisterActivity.this, 0);

						// The push alias is the user id as a string, with "_prev01" appended on
						// that host. For example, id 42 gives "42", or "42_prev01" when
						// API_DEFAULT_HOST is host_api_prev01.
						int userId = userModel.getId();
						String alias = String.valueOf(userId);
						if(Settings.API_DEFAULT_HOST == SettingHostEnums.host_api_prev01) {
							alias += "_prev01";
						}
						// 设置极光推送
						JPushInterface.setAlias(getApplicationContext(), alias, null);
						RequestApi.appDeviceTicket(getApplicationContext(), null);
						RequestApi.appDeviceTicket(getApplicationContext(), null);
					} else {
						ToastManager.showToast(userResponse.getMessage());
					}
				} catch (JsonSyntaxException e) {
					// A body that is not valid JSON for UserLoginResponse is only logged, and no
					// toast is shown.
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * 启动跳转到本页面
	 */
	public static void goToThisActivity(Activity activity, String phone) {
		// The phone number travels as the "phone" extra, which onCreate reads back.
		Intent intent = new Intent();
		intent.putExtra("phone", phone);
		intent.setClass(activity, RegisterActivity.class);
		activity.startActivity(intent);
	}

	public static void goToThisActivity(Activity activity) {
		// Variant without a phone number; onCreate then gets null from getStringExtra.
		Intent intent = new Intent();
		intent.setClass(activity, RegisterActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public String getPageName() {
		return "注册";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the Umeng analytics SDK can track time spent on
		// this page.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
