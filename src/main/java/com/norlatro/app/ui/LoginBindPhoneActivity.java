/*
 * Binds a phone number to a third-party login profile and then signs the user in. A caller opens
 * this screen through goToThisActivity, which passes the profile fields. initData copies those
 * extras into fields and shows the avatar. The code button checks the phone number and asks the
 * server for an SMS code, and a background CountDownThread then drives timeHandler to lock the
 * button for a countdown. The register button sends the profile, phone and code to thirdRegister,
 * and the reply reaches mHandler as a string; on success mHandler saves the user, opens the main
 * screen and sets the push alias.
 */
package com.norlatro.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.custom.view.MyButton;
import com.custom.view.MyTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlatro.app.R;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.SettingHostEnums;
import com.norlatro.app.request.Settings;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.UserLoginResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.CommonUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.LoginEditText;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;


@SuppressLint("HandlerLeak")
public class LoginBindPhoneActivity extends BaseActivity {

	private ImageView ivHead;
	private MyTextView tvGetCode;
	private LoginEditText etPhone, etSms;
	private MyButton btnRegister;
	/**
	 * Message codes for timeHandler: CHANGE_STATE carries the remaining seconds in obj, and
	 * BACK_STATE carries nothing and restores the button.
	 */
	private static final int CHANGE_STATE = 1;
	private static final int BACK_STATE = 2;

	/**
	 * Filled from the starting Intent in onCreate and initData.
	 */
	private String headimgUrl, nickName, unionid, openid, phone,sex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phone = getIntent().getStringExtra("phone");
		setContentView(R.layout.activity_login_bind_phone);
		
		setTitleName("手机绑定");
		setTitleNameColor(R.color.white);
		// Order matters: initData loads the avatar into ivHead, and initLogic attaches listeners
		// to the views that initView looks up.
		initView();
		initData();
		initLogic();
	}

	private void initView() {
		ivHead = (ImageView) this.findViewById(R.id.img_head);
		tvGetCode = (MyTextView) findViewById(R.id.btn_getcode);
		etPhone = (LoginEditText) findViewById(R.id.et_account);
		etSms = (LoginEditText) findViewById(R.id.et_sms);
		btnRegister = (MyButton) findViewById(R.id.btn_register);
		
		setLButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The left title button closes this screen through AppManager.
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
	}

	private void initData() {
		headimgUrl = getIntent().getStringExtra("headImgUrl");
		nickName = getIntent().getStringExtra("nickName");
		unionid = getIntent().getStringExtra("unionid");
		openid =getIntent().getStringExtra("openid");
		sex=getIntent().getStringExtra("sex");
		// The avatar URL comes from the "headImgUrl" extra.
		AsyncImage.displayImage(headimgUrl, ivHead);
	}

	private void initLogic() {
		btnRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Checks run in order: empty phone, then phone format via checkMobile, then empty
				// code. Each failed check shows one toast and sends nothing, so the request goes
				// out only when all three pass.
				String phoneNum = etPhone.getText().toString();
				String sms = etSms.getText().toString();

				if (TextUtils.isEmpty(phoneNum)) {
					ToastManager.showToast("请输入您的手机号");
				} else if (!StringUtils.checkMobile(phoneNum)) {
					ToastManager.showToast("请输入正确的手机号");
				} else if (TextUtils.isEmpty(sms)) {
					ToastManager.showToast("请输入验证码");
				} else {
					RequestApi.thirdRegister(mContext, headimgUrl,nickName, phoneNum, sms,unionid, openid,new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Only the first Set-Cookie header is synced, because the break ends
							// the loop after it; a header with an empty value is logged but not
							// synced.
							for (Header header : headers) {
								if (header.getName().equals("Set-Cookie")) {
									// 同步Cookie
									AppLog.i("name=" + header.getName()
											+ ",value=" + header.getValue());
									if (!TextUtils.isEmpty(header.getValue())) {
										CommonUtils.synCookies(header
												.getValue());
									}
									break;
								}
							}
							// The raw JSON is posted as a string with what 11, the only code
							// mHandler handles, so parsing and screen changes run in
							// handleMessage.
							Message msg = new Message();
							msg.what = 11;
							msg.obj = response.toString();
							mHandler.sendMessage(msg);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							// This overload, for a JSON error body, shows the network toast; the
							// String-body overload above only calls super.
							ToastManager.showToast("网络不给力!");
						}
					});
				}
			}
		});

		tvGetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = etPhone.getText().toString();
				if (TextUtils.isEmpty(phoneNum)) {
					ToastManager.showToast("请输入手机号");
				} else if (!StringUtils.checkMobile(phoneNum)) {
					ToastManager.showToast("请输入正确的手机的号");
				} else {
					RequestApi.doRegisterGetCode(
							LoginBindPhoneActivity.this,
							"/user/bind/sms/post", phoneNum,
							new JsonHttpResponseHandler() {
								@Override
								public void onStart() {
									// The loading view and the locked, relabelled button set here
									// are undone by both failure overloads and by a non-"00"
									// success.
									super.onStart();
									setLoadingView();
									tvGetCode.setClickable(false);
									tvGetCode.setText("正在获取");
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									super.onFailure(statusCode, headers,
											responseString, throwable);
									// The String-body and JSONObject failure overloads both reset
									// the button so it does not stay disabled with "正在获取".
									removeLoadingEmptyView();
									tvGetCode
											.setText(R.string.tip_get_code_repeat);
									tvGetCode.setClickable(true);
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										JSONObject errorResponse) {
									super.onFailure(statusCode, headers,
											throwable, errorResponse);
									removeLoadingEmptyView();
									tvGetCode
											.setText(R.string.tip_get_code_repeat);
									tvGetCode.setClickable(true);
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									removeLoadingEmptyView();
									Gson gson = new Gson();
									BaseResponse baseResponse = gson
											.fromJson(response.toString(),
													BaseResponse.class);
									// "00" means success and starts the countdown, which keeps the
									// button locked until BACK_STATE arrives; any other code shows
									// the server message and unlocks the button at once.
									if ("00".equals(baseResponse.getCode())) {
										new Thread(new CountDownThread())
												.start();
									} else {
										ToastManager.showToast(baseResponse
												.getMessage());
										tvGetCode
												.setText(R.string.tip_get_code_repeat);
										tvGetCode.setClickable(true);
									}
								}
							});
				}
			}
		});
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, which is
	 * the main thread, so handleMessage can update views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				try {
					btnRegister.setClickable(true);
					btnRegister.setText(R.string.register);
					String json = msg.obj.toString();
					Gson gson = new Gson();
					UserLoginResponse userResponse = gson.fromJson(json,
							UserLoginResponse.class);
					String code = userResponse.getCode();
					// On "00" the user is saved, the login time is stored in milliseconds, the
					// main screen opens and the push alias is set. Any other code shows the server
					// message and returns. Only JsonSyntaxException is caught.
					if ("00".equals(code)) {
						UserModel userModel = userResponse.getResult();
						UserPreferences.getInstance(
								LoginBindPhoneActivity.this).setUserModel(
								userModel);
						DataCachePreference.getInstance(
								mContext).setLoginTime(
								new Date().getTime());
						// 登录后跳转首页
						MainActivity.goToThisActivity(
								LoginBindPhoneActivity.this,
								0);
						// The alias is the user id as text. For example, id 1024 gives "1024", or
						// "1024_prev01" when the default host is host_api_prev01; the == compares
						// enum constants by identity.
						int userId = userModel.getId();// 推送绑定用户ID
						String alias = String.valueOf(userId);
						if (Settings.API_DEFAULT_HOST == SettingHostEnums.host_api_prev01) {
							// 预发环境加_prev01
							alias += "_prev01";
						}
						// 设置推送别名
						JPushInterface.setAlias(getApplicationContext(), alias,
								null);
						// Called with a null response handler, so its reply is not read here.
						RequestApi.appDeviceTicket(getApplicationContext(), null);
					} else {
						ToastManager.showToast(userResponse.getMessage());
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		}
	};

	class CountDownThread implements Runnable {
		@Override
		public void run() {
			// i runs from 60 down to 0, and each value is posted before a one-second sleep. That
			// gives 61 updates, from "60s" down to "0s". BACK_STATE is posted after the sleep that
			// follows i == 0, about 61 seconds after the start. An interrupt only prints the stack
			// trace, and the loop keeps going.
			for (int i = 60; i >= 0; i--) {
				Message msg = new Message();
				msg.what = CHANGE_STATE;
				msg.obj = i;
				timeHandler.sendMessage(msg);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (i == 0) {
					Message msgChangeView = new Message();
					msgChangeView.what = BACK_STATE;
					timeHandler.sendMessage(msgChangeView);
				}
			}
		}
	}

	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_STATE:
				// Each tick relabels the button, disables it and turns it gray; BACK_STATE
				// restores the label and clicking and turns it purple.
				tvGetCode.setText("重新获取(" + msg.obj + "s)");
				tvGetCode.setClickable(false);
				tvGetCode
						.setBackgroundResource(R.drawable.btn_shape_gray);
				break;
			case BACK_STATE:
				tvGetCode.setText(R.string.tip_get_code_repeat);
				tvGetCode.setClickable(true);
				tvGetCode
						.setBackgroundResource(R.drawable.btn_shape_purple);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics needs onResume and onPause to be called in pairs to time the page
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The extra keys must match the ones initData reads; the avatar uses "headImgUrl", and its
	 * casing differs from this parameter's name.
	 */
	public static void goToThisActivity(Activity activity, String nickName,
			String headimgUrl,String sex, String unionid, String  openid) {
		Intent intent = new Intent();
		intent.putExtra("nickName", nickName);
		intent.putExtra("headImgUrl", headimgUrl);
		intent.putExtra("unionid", unionid);
		intent.putExtra("openid", openid);
		intent.putExtra("sex", sex);
		intent.setClass(activity, LoginBindPhoneActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Starts the screen with no extras, so every profile field is null and the avatar call gets a
	 * null URL.
	 */
	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, LoginBindPhoneActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public String getPageName() {
		// Returns the same text that onCreate sets as the title.
		return "手机绑定";
	}
}
