/*
 * Signs a user in by phone and password, by phone and SMS code, or through a social platform
 * authorization from the Umeng SDK, and then runs one shared completion sequence. Password and SMS
 * logins post through RequestApi and pass the JSON body to mHandler. Third-party logins run
 * thirdLogin or thirdLoginBind, which do the same steps inside their callbacks: sync the first
 * Set-Cookie header, store the UserModel, set the push alias, register the device ticket, record
 * the login time and refresh flag, then return RESULT_OK or open MainActivity before finishing.
 * loginType picks which form the login button submits, and toogleLoginLayout flips it while
 * sliding the two form layouts past each other. A background thread posting to timeHandler locks
 * the SMS button for a countdown.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.custom.view.MyTextView;
import com.google.gson.Gson;
import com.norlatro.app.JApplication;
import com.norlatro.app.R;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.HttpHelper;
import com.norlatro.app.request.RequestApi;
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
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener{
	
	private TextView tvRegister; //注册文本
	private MyTextView tvFindPass; //找回密码
	private Button  btnLogin; //登录按钮
	private TextView btnLoginLabel; //标签按钮,一个是密码登录，一个是验证码登录
	private ImageView loginWx; //微信登录
	private View layoutAccount; //账号登录布局
	private View layoutVerifyCode; //验证码布局
	private EditText etAccount; //账号登录,账号输入框
	private EditText etPass; //账号登录，密码输入框
	private EditText etSmsMobile;//验证码登录，手机输入框
	private EditText etSmsCode; //验证码登录，验证码输入框
	private TextView tvGetSmsCode; //获取验证码按钮
	/**
	 * Read from the "startForResult" intent extra in onCreate; when true, a successful login ends
	 * with setResult(RESULT_OK) instead of opening MainActivity.
	 */
	private boolean startForResult = false;//是否以startActivityForResult方式启动
	/**
	 * 1 makes the login button call loginSmsCodePost, and any other value calls loginAccountPost;
	 * only toogleLoginLayout changes it.
	 */
	private int loginType = 0; //0:账号登录， 1:手机 短信登录
	/**
	 * Message codes for timeHandler: CHANGE_STATE shows a remaining-seconds label, and BACK_STATE
	 * restores the clickable button.
	 */
	private final int CHANGE_STATE = 1;
	private final int BACK_STATE = 2;
	
	/**
	 * Written by getQQUnionid just before it calls getPlatformInfo(QQ), which reads it as the
	 * unionid, so it must be set before that call.
	 */
	private String qUnionid;//qq id
	/**
	 * Set only when a third-party login starts; onActivityResult forwards results to it only when
	 * it is non-null.
	 */
	UMShareAPI mShareAPI;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must be read before any login can finish, since every success path branches on it.
		startForResult = getIntent().getBooleanExtra("startForResult", false);
		initView();
		initLogic();
	}
	private void initView() {
		btnLogin = (Button)findViewById(R.id.btn_login);
		loginWx = (ImageView)findViewById(R.id.login_wx);
		findViewById(R.id.login_qq).setOnClickListener(this);
		findViewById(R.id.login_weibo).setOnClickListener(this);
		etAccount = (EditText)findViewById(R.id.et_account);
		etPass = (EditText)findViewById(R.id.et_pass);
		tvFindPass = (MyTextView)findViewById(R.id.tv_findpass);
		layoutAccount = findViewById(R.id.layout_login_account);
		layoutVerifyCode = findViewById(R.id.layout_login_verifycode);
		btnLoginLabel = (TextView)findViewById(R.id.tv_login_label);
		btnLoginLabel.setOnClickListener(this);
		tvRegister = (TextView)findViewById(R.id.tv_register);
		tvRegister.setOnClickListener(this);
		// initLogic later sets another listener on this same view and replaces this one, so the
		// back button finishes through AppManager and never reaches onClick.
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_verfiycode).setOnClickListener(this);
		etSmsMobile = (EditText)findViewById(R.id.et_sms_mobile);
		etSmsCode = (EditText)findViewById(R.id.et_sms_code);
		tvGetSmsCode = (TextView)findViewById(R.id.tv_verfiycode);
		tvGetSmsCode.setOnClickListener(this);
		
	}
	
	private void initLogic() {
		loginWx.setOnClickListener(this);
		tvFindPass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FindPassResetActivity.goToThisActivity(LoginActivity.this);
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		btnLogin.setOnClickListener(this);
	}
	
	/**
	 * Validates in order (empty phone, phone format via StringUtils.checkMobile, empty password)
	 * and stops at the first failure, so at most one toast appears per tap.
	 */
	private void loginAccountPost() {
		String username = etAccount.getText().toString();
		String password = etPass.getText().toString();
		if(TextUtils.isEmpty(username)){
			ToastManager.showToast("请输入您的手机号码");
			return;
		}
		if(!StringUtils.checkMobile(username)){
			ToastManager.showToast("请输入正确的手机号");
			return;
		}
		if(TextUtils.isEmpty(password)){
			ToastManager.showToast("请输入您的密码");
			return;
		}
		// Stays disabled until a response arrives: both failure callbacks re-enable it, and on
		// success mHandler re-enables it when it handles message 10, which blocks duplicate
		// submissions.
		btnLogin.setClickable(false);
		RequestApi.login(mContext, "/user/login/post",username, password, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only the first Set-Cookie header goes to CommonUtils.synCookies because the
					// break ends the scan; an exception here is printed and the login still
					// proceeds.
					for (Header header : headers) {
						if (header.getName().equals("Set-Cookie")) {
							AppLog.i("name=" + header.getName());
							if (!TextUtils.isEmpty(header.getValue())) {
								CommonUtils.synCookies(header.getValue());
							}
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Parsing and the completion steps run in mHandler; what 10 is the only code it
				// acts on, and the body is sent across as a string.
				Message msg = new Message();
				msg.what = 10;
				msg.obj = response.toString();
				mHandler.sendMessage(msg);
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				btnLogin.setClickable(true);
				ToastManager.showToast("网络不给力!");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				btnLogin.setClickable(true);
				ToastManager.showToast("网络不给力!");
			}});
		
	}
	/**
	 * Same checks and flow as loginAccountPost, with the SMS code in place of the password and
	 * RequestApi.doLoginSmsPost as the call; success goes to mHandler with what 10.
	 */
	private void loginSmsCodePost() {
		String mobile = etSmsMobile.getText().toString();
		String smsCode = etSmsCode.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			ToastManager.showToast("请输入您的手机号码");
			return;
		}
		if(!StringUtils.checkMobile(mobile)){
			ToastManager.showToast("请输入正确的手机号");
			return;
		}
		if(TextUtils.isEmpty(smsCode)){
			ToastManager.showToast("请输入验证码");
			return;
		}
		btnLogin.setClickable(false);
		RequestApi.doLoginSmsPost(this, mobile,smsCode, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					for (Header header : headers) {
						if (header.getName().equals("Set-Cookie")) {
							AppLog.i("name=" + header.getName());
							if (!TextUtils.isEmpty(header.getValue())) {
								CommonUtils.synCookies(header.getValue());
							}
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 10;
				msg.obj = response.toString();
				mHandler.sendMessage(msg);
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				btnLogin.setClickable(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				btnLogin.setClickable(true);
				ToastManager.showToast("网络不给力!");
			}});
	}
	
	/**
	 * Shared by both form logins. A response whose code is "00" triggers the completion sequence;
	 * any other code shows the server's message and leaves the screen open with the button
	 * re-enabled.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10) {
				btnLogin.setClickable(true);
				String json = msg.obj.toString();
				Gson gson = new Gson();
				UserLoginResponse userResponse = gson.fromJson(json,
						UserLoginResponse.class);
				if ("00".equals(userResponse.getCode())) {
					UserModel userModel = userResponse.getResult();
					UserPreferences.getInstance(mActivity).setUserModel(
							userModel);
					// The push alias is the user id as text, with "_prev01" appended when the
					// default host is host_api_prev01; for id 42 that gives "42" or "42_prev01".
					// Exceptions in the alias or ticket step are caught, so the login still
					// completes.
					int userId = userModel.getId();
					try {
						String alias = String.valueOf(userId);
						if(Settings.API_DEFAULT_HOST == SettingHostEnums.host_api_prev01){
							alias = alias +"_prev01";
						}
						JPushInterface.setAlias(getApplicationContext(), alias,
								null);
						RequestApi.appDeviceTicket(getApplicationContext(),
								null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// When launched for result, the caller gets RESULT_OK with an empty Intent;
					// otherwise MainActivity opens with argument 0. Both paths then finish this
					// screen.
					if (startForResult) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
					} else {
						MainActivity.goToThisActivity(LoginActivity.this, 0);
					}
					// Stores the current time in milliseconds as the login time and sets the
					// refresh flag to 1 before the activity finishes.
					long time = new Date().getTime();
					DataCachePreference.getInstance(mContext).setLoginTime(time);
					DataCachePreference.getInstance(mContext).setRefreshFlag(1);
					AppManager.getAppManager().finishActivity(mActivity);
				} else {
					ToastManager.showToast(userResponse.getMessage());
				}
			}
		};
	};

	/**
	 * Authorizes WEIXIN and passes the unionid from the result map to thirdLoginBind; a missing or
	 * empty unionid shows a retry toast, while errors and cancels do nothing.
	 */
	private void loginWithWX(){
		mShareAPI = UMShareAPI.get(this);
		SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
		boolean isAuthor = mShareAPI.isAuthorize(LoginActivity.this, platform);
		AppLog.i("xxxxisauthor:"+isAuthor);
		mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
				String unionId = map.get("unionid");
				if(!TextUtils.isEmpty(unionId))
					thirdLoginBind(unionId);
				else
					ToastManager.showToast("请重试");
			}

			@Override
			public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int i) {
			}
		});
	}
	private void loginWithThird(final SHARE_MEDIA media){
		mShareAPI = UMShareAPI.get(this);
		SHARE_MEDIA platform = media;
		boolean isAuthor = mShareAPI.isAuthorize(LoginActivity.this, platform);
		//如果是新浪需要先退出登录
		if(media ==SHARE_MEDIA.SINA){
			// Without the SINA client installed, the flow stops here with a toast before any
			// authorization starts.
			if(!mShareAPI.isInstall(LoginActivity.this,media)){
				ToastManager.showToast("请安装微博客户端");
				return;
			}
			if(isAuthor){
				UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA,null);
			}
			
		}
		AppLog.i("xxxxisauthor:"+isAuthor);
		mShareAPI.doOauthVerify(LoginActivity.this, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
				String unionId = map.get("unionid");
				//qq登录拿不到unionid,需要另行请求获取
				String accessToken = map.get("access_token");
				// QQ continues through getQQUnionid, which calls getPlatformInfo(QQ) only after
				// its own request succeeds; other platforms fetch profile info at once.
				if(media ==SHARE_MEDIA.QQ){

					getQQUnionid(accessToken);
				}else{
					getPlatformInfo(media);
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int i) {
			}
		});
	}

	/**
	 * Reached when the response to thirdLoginBind is not a success: it loads the WEIXIN profile
	 * and passes nickname, avatar URL, gender, unionid and openid to LoginBindPhoneActivity.
	 */
	private void getWxUserInfo(){

		mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
				String nickname  = map.get("screen_name");
				String headImgUrl = map.get("profile_image_url");
				String sex = map.get("gender");
				String unionid = map.get("unionid");
				String openid = map.get("openid");
				AppLog.i("xxxxxxgetWxUserInfo:"+nickname+","+headImgUrl);
				LoginBindPhoneActivity.goToThisActivity(mActivity,nickname,headImgUrl,sex,unionid,openid);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int i) {
			}
		});
	}
	
	private void getPlatformInfo(final SHARE_MEDIA shareMedia){

		mShareAPI.getPlatformInfo(LoginActivity.this, shareMedia, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
				String nickname  = map.get("screen_name");
				String headImgUrl = map.get("profile_image_url");
				String sex = map.get("gender");
				String unionid = map.get("unionid");
				String openid = map.get("openid");
				String uid = map.get("uid");
				// Picks the type and id pair sent to thirdLogin: type 3 with the map's unionid and
				// openid by default, type 5 with qUnionid for QQ, and type 6 for SINA, whose uid
				// becomes both unionid and openid.
				int type = 3;
				if(shareMedia == SHARE_MEDIA.QQ){
					unionid = qUnionid;
					 type = 5;
				}else if(shareMedia == SHARE_MEDIA.SINA){
					type = 6;
					unionid = map.get("uid");
					openid = unionid;

				}
				// The chosen type is also kept in JApplication.loginType before the server call is
				// made.
				JApplication.loginType = type;
				thirdLogin(unionid,openid,nickname,headImgUrl,type);
				AppLog.i("xxxxxxgetWxUserInfo:"+nickname+","+headImgUrl);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int i) {
			}
		});
	}
	/**
	 * Posts unionid=1 with the access token to the QQ identity endpoint and shows the loading view
	 * on start, dismissing it on failure; on success it parses the body into qUnionid and
	 * continues with getPlatformInfo(QQ).
	 */
	private void getQQUnionid(String accessToken){
		final String  url = "https://graph.qq.com/oauth2.0/me";
		RequestParams param = new RequestParams();
		param.put("unionid",1);
		param.put("access_token",accessToken);
		HttpHelper.doPost(url, param, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadding();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissLoadding();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				qUnionid = parseUnionid(responseString);
				getPlatformInfo(SHARE_MEDIA.QQ);
			}
		});
	}
	/**
	 * Returns the capture of the last "unionid":"..." pair in the text, or an empty string if none
	 * matches; a null or empty input is returned unchanged. For a body containing "unionid":"abc"
	 * the result is abc.
	 */
	private String parseUnionid(String text){
		if(!TextUtils.isEmpty(text)){
			String unionid = null;
			try{
				unionid = "";
				String regex = "\"unionid\":\"(.*?)\"";
				Pattern pattern = Pattern.compile(regex);
				Matcher m = pattern.matcher(text);
				// Each find moves to the next match, so a later pair overwrites an earlier one.
				while (m.find()) {
					unionid =  m.group(1);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			text = unionid;
		}
		return text;
	}
	/**
	 * Asks the server whether the WEIXIN unionid is already bound. On a success code it runs the
	 * completion sequence inside this callback; on any other code it fetches the WEIXIN profile so
	 * the user can bind a phone number.
	 */
	private void thirdLoginBind(final String unionId){
		RequestApi.thirdLoginBind(mActivity,unionId, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				UserLoginResponse userResponse = gson.fromJson(response.toString(), UserLoginResponse.class);
				// Here and in thirdLogin, StringUtils.isRepsonseSuccess decides success, rather
				// than the literal "00" comparison that mHandler uses.
				if(StringUtils.isRepsonseSuccess(mActivity,userResponse.getCode())){
					try {
						for (Header header : headers) {
							if (header.getName().equals("Set-Cookie")) {
								AppLog.i("name=" + header.getName());
								if (!TextUtils.isEmpty(header.getValue())) {
									CommonUtils.synCookies(header.getValue());
								}
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					UserModel userModel = userResponse.getResult();
					UserPreferences.getInstance(mActivity).setUserModel(userModel);
					try {
						int userId = userModel.getId();
						String alias = String.valueOf(userId);
						if(Settings.API_DEFAULT_HOST == SettingHostEnums.host_api_prev01){
							alias = alias +"_prev01";
						}
						JPushInterface.setAlias(getApplicationContext(), alias, null);
						RequestApi.appDeviceTicket(getApplicationContext(), null);

						if(startForResult){
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
						}else{
							MainActivity.goToThisActivity(LoginActivity.this,0);
						}
						long time = new Date().getTime();
						DataCachePreference.getInstance(mContext).setLoginTime(time);
						DataCachePreference.getInstance(mContext).setRefreshFlag(1);
						AppManager.getAppManager().finishActivity(mActivity);
					} catch (Exception e) {e.printStackTrace();}
				}else{
					getWxUserInfo();
				}

			}

		});
	}
	/**
	 * Sends the platform ids, nickname, avatar and type to the server; the loading view shows from
	 * onStart until onFinish, and a non-success code shows the server's message.
	 */
	private void thirdLogin(String unionid,String  openid,String nickName,String avator,int t){
		RequestApi.thirdLogin(getApplicationContext(),unionid,openid,nickName,avator,t, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				UserLoginResponse userResponse = gson.fromJson(response.toString(), UserLoginResponse.class);
				if(StringUtils.isRepsonseSuccess(mActivity,userResponse.getCode())){
					try {
						for (Header header : headers) {
							if (header.getName().equals("Set-Cookie")) {
								AppLog.i("name=" + header.getName());
								if (!TextUtils.isEmpty(header.getValue())) {
									CommonUtils.synCookies(header.getValue());
								}
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					UserModel userModel = userResponse.getResult();
					UserPreferences.getInstance(mActivity).setUserModel(userModel);
					try {
						int userId = userModel.getId();
						String alias = String.valueOf(userId);
						if(Settings.API_DEFAULT_HOST == SettingHostEnums.host_api_prev01){
							alias = alias +"_prev01";
						}
						JPushInterface.setAlias(getApplicationContext(), alias, null);
						RequestApi.appDeviceTicket(getApplicationContext(), null);

						if(startForResult){
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
						}else{
							MainActivity.goToThisActivity(LoginActivity.this,0);
						}
						long time = new Date().getTime();
						DataCachePreference.getInstance(mContext).setLoginTime(time);
						DataCachePreference.getInstance(mContext).setRefreshFlag(1);
						AppManager.getAppManager().finishActivity(mActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ToastManager.showToast(userResponse.getMessage());
				}
			}
			public void onStart() {
				super.onStart();
				showLoadding();
			};
			public void onFinish() {
				super.onFinish();
				dismissLoadding();
			};
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);

			};

		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mShareAPI is null until a third-party login has started; once set, it receives the
		// result so the SDK can deliver the authorization callback.
		if(mShareAPI != null){
			mShareAPI.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 显示登录界面
	 * @param activity
	 */
	public static void goToThisActivity(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
	/**
	 * 显示登录界面
	 * @param activity
	 */
	public static void goToThisActivityForResult(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		// The extra makes onCreate set startForResult, and 10016 is the request code the caller
		// sees in its own onActivityResult.
		intent.putExtra("startForResult", true);
		activity.startActivityForResult(intent, 10016);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics SDK records the time this page is
		// visible.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public String getPageName() {
		return "登录";
	}
	@Override
	public void onClick(View v) {
		// btn_back never arrives here because initLogic gives it its own listener; login_wx,
		// login_qq and login_weibo all go through loginWithThird.
		switch (v.getId()) {
		case R.id.btn_login:
			if(loginType == 1){
				loginSmsCodePost();
			}else{
				loginAccountPost();
			}
			break;
		case R.id.tv_register:
			RegisterActivity.goToThisActivity(this);
			break;
		case R.id.tv_login_label:
			toogleLoginLayout();
			break;
		case R.id.login_wx:
			loginWithThird(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.login_qq:
			loginWithThird(SHARE_MEDIA.QQ);
			break;
		case R.id.login_weibo:
			loginWithThird(SHARE_MEDIA.SINA);
			break;
		case R.id.tv_verfiycode:
			getSmsCode();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Flips loginType and slides the other form in; the label then names the mode that the next
	 * tap would switch to.
	 */
	private void toogleLoginLayout(){
		if(loginType == 1){
			layoutAcountOut();
			loginType = 0;
			btnLoginLabel.setText("验证码登录");
		}else{
			layoutAcountIn();
			loginType = 1;
			btnLoginLabel.setText("账号密码登录");
		}
	}
	
	private void layoutAcountOut(){
		// Slides the code layout right by its own width while the account layout enters from the
		// left, and shows the register link once the exit finishes.
		ObjectAnimator acountOut = ObjectAnimator.ofFloat(layoutVerifyCode,"translationX",0,layoutVerifyCode.getTranslationX()+layoutVerifyCode.getWidth());
		acountOut.setDuration(250);
		acountOut.setInterpolator(new LinearInterpolator());
		acountOut.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				tvRegister.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
		ObjectAnimator in = ObjectAnimator.ofFloat(layoutAccount,"translationX",layoutAccount.getTranslationX()-layoutAccount.getWidth(),0);
		in.setDuration(250);
		in.setInterpolator(new LinearInterpolator());
		AnimatorSet set = new AnimatorSet();
		set.play(acountOut).with(in);
		set.start();
	}
	

	private void layoutAcountIn(){
		// On a first toggle with width 1080 and no offset, the account layout moves from 0 to
		// -1080 while the code layout moves from 1080 to 0, both over 250 ms, and the register
		// link is hidden at the end.
		ObjectAnimator acountOut = ObjectAnimator.ofFloat(layoutAccount,"translationX",0,layoutAccount.getTranslationX()-layoutAccount.getWidth());
		acountOut.setDuration(250);
		acountOut.setInterpolator(new LinearInterpolator());
		acountOut.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				tvRegister.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
		ObjectAnimator in = ObjectAnimator.ofFloat(layoutVerifyCode,"translationX",layoutVerifyCode.getTranslationX()+layoutVerifyCode.getWidth(),0);
		in.setDuration(250);
		in.setInterpolator(new LinearInterpolator());
		AnimatorSet set = new AnimatorSet();
		set.play(acountOut).with(in);
		set.start();
		// Made visible right after the animation starts so the code layout can be seen while it
		// slides in.
		layoutVerifyCode.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Slides the code layout out to the left over 800 ms, without moving the account layout or
	 * touching the register link.
	 */
	private void layoutVerifyCodeOut(){
		ObjectAnimator acountOut = ObjectAnimator.ofFloat(layoutVerifyCode,"translationX",0,layoutVerifyCode.getTranslationX()-layoutVerifyCode.getWidth());
		acountOut.setDuration(800);
		acountOut.setInterpolator(new LinearInterpolator());
		acountOut.start();
	}
	
	/**
	 * Brings the code layout back from one width to the left to 0 over 800 ms.
	 */
	private void layoutVerifyCodeIn(){
		ObjectAnimator in = ObjectAnimator.ofFloat(layoutVerifyCode,"translationX",layoutVerifyCode.getTranslationX()-layoutVerifyCode.getWidth(),0);
		in.setDuration(800);
		in.setInterpolator(new LinearInterpolator());
		in.start();
	}
	
	/**
	 * Checks the phone number the same way the form logins do, then requests a code. From onStart
	 * the button is locked with a loading label; any failure or non-"00" code restores it, and a
	 * "00" code hands it to CountDownThread.
	 */
	private void getSmsCode(){
		String phoneNum = etSmsMobile.getText().toString();
		if(TextUtils.isEmpty(phoneNum)){
			ToastManager.showToast("请输入手机号");
			return;
		}
		if(!StringUtils.checkMobile(phoneNum)){
			ToastManager.showToast("请输入正确的手机的号");
			return;
		}
		RequestApi.doLoginGetCode(phoneNum,new JsonHttpResponseHandler(){
			
			

			@Override
			public void onStart() {
				super.onStart();
				setLoadingView();
				tvGetSmsCode.setClickable(false);
				tvGetSmsCode.setText("正在获取");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				removeLoadingEmptyView();
				tvGetSmsCode.setText("获取验证码");
				tvGetSmsCode.setClickable(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				removeLoadingEmptyView();
				tvGetSmsCode.setText("获取验证码");
				tvGetSmsCode.setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				removeLoadingEmptyView();
				Gson gson = new Gson();
				BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);
				if("00".equals(baseResponse.getCode())){
					new Thread(new CountDownThread()).start();
				}else{
					ToastManager.showToast(baseResponse.getMessage());
					tvGetSmsCode.setText("获取验证码");
					tvGetSmsCode.setClickable(true);
				}
			}});
	}
	
	
	/**
	 * Created on the main thread, so label changes posted by the countdown thread are applied on
	 * the UI thread.
	 */
	private Handler timeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CHANGE_STATE:
				tvGetSmsCode.setText("重新获取("+msg.obj+"s)");
				tvGetSmsCode.setClickable(false);
				tvGetSmsCode.setTextColor(0xffc0c0c0);
				break;
			case BACK_STATE:
				tvGetSmsCode.setText("获取验证码");
				tvGetSmsCode.setClickable(true);
				tvGetSmsCode.setTextColor(0xffff3e00);
				break;
			}
		};
	};
	
	class CountDownThread implements Runnable{

		@Override
		public void run() {
			// Sends 61 ticks, showing 60 down to 0 one second apart; after the sleep that follows
			// tick 0 it sends BACK_STATE, so the button unlocks about 61 seconds after the first
			// tick. An interrupted sleep is printed and the loop continues.
			for(int i = 60;i>=0;i--){
				Message msg = new Message();
				msg.what = CHANGE_STATE;
				msg.obj = i;
				timeHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if(i == 0){
					msg = new Message();
					msg.what = BACK_STATE;
					timeHandler.sendMessage(msg);
				}
			}
		}
		
	}
}
