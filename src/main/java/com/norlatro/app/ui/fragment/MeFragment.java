/*
 * Builds the "me" tab from the fragment_tab_me layout and keeps it in step with the logged-in
 * user. onCreateView inflates the layout, then initView binds the views and makes the fragment the
 * click listener for each tappable row, then initData fetches the user detail from the server.
 * onResume runs again each time the tab returns, but only when a positive user id is stored: it
 * requests fresh account balances, redraws name, nickname and avatar from the UserModel cached in
 * UserPreferences, and sets the unread-message dot. onClick maps each view id to a native activity
 * or a web page.
 */
package com.norlatro.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.custom.view.MyButton;
import com.custom.view.MyRelativeLayout;
import com.custom.view.MyTextView;
import com.google.gson.Gson;
import com.norlatro.app.JApplication;
import com.norlatro.app.R;
import com.norlatro.app.model.AccountModel;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.AccountResponse;
import com.norlatro.app.response.UserLoginResponse;
import com.norlatro.app.ui.BaseFragment;
import com.norlatro.app.ui.OrderListActivity;
import com.norlatro.app.ui.SettingActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.ui.me.AccountDetailActivity;
import com.norlatro.app.ui.me.MessageActivity;
import com.norlatro.app.ui.me.PayPasswordActivity;
import com.norlatro.app.ui.me.SmallAmountActivity;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener {

	private MyRelativeLayout layoutSmallAmount;
	private MyRelativeLayout layoutPayPassword;
	private MyRelativeLayout layoutAccountDetail;
	private MyRelativeLayout layoutMessage;
	private View layoutOrderList;
	private ImageView imSetting;
	private View layoutTb;
	private CircleImageView imgHead;
	private MyTextView tvUsername;
	private MyTextView tvNickname;
	private MyButton btnRecharge;
	private MyTextView tvBalance;
	private TextView tvTbValue;
	private TextView tvKqValue;
	/**
	 * Unread-message dot; updateMsgPoint switches it between VISIBLE and GONE.
	 */
	private View msgNoticePoint;
	
	/**
	 * Assigned only in onCreateView, so it holds the most recently created MeFragment.
	 */
	public static MeFragment instance=null;

	/*
	 * 覆写该方法，产生UI视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		instance=this;
		mContentView = inflater.inflate(R.layout.fragment_tab_me, container,
				false);
		// initView must run before initData, because initData's success callback writes into
		// imgHead, tvNickname and tvUsername, which initView assigns.
		initView();
		initData();

		
		return mContentView;
	}	

	public void initView() {
		imSetting = (ImageView)mContentView.findViewById(R.id.tv_rightbtn);
		imSetting.setOnClickListener(this);

		tvUsername = (MyTextView)mContentView.findViewById(R.id.tv_username);
		layoutSmallAmount = (MyRelativeLayout)mContentView
				.findViewById(R.id.layout_small_amount);
		layoutSmallAmount.setOnClickListener(this);
		layoutPayPassword = (MyRelativeLayout)mContentView
				.findViewById(R.id.layout_pay_password);
		layoutPayPassword.setOnClickListener(this);
		layoutAccountDetail = (MyRelativeLayout)mContentView
				.findViewById(R.id.layout_account_detail);
		layoutAccountDetail.setOnClickListener(this);
		//头像
		mContentView.findViewById(R.id.img_head).setOnClickListener(this);
		
		layoutMessage = (MyRelativeLayout)mContentView
				.findViewById(R.id.layout_message);
		layoutMessage.setOnClickListener(this);
		
		layoutOrderList=mContentView.findViewById(R.id.layout_order_list);
		layoutOrderList.setOnClickListener(this);
		
		layoutTb=mContentView.findViewById(R.id.layout_tb);
		layoutTb.setOnClickListener(this);

		// Same img_head view that got the click listener above, so tapping the avatar reaches
		// onClick and opens account detail.
		imgHead = (CircleImageView) mContentView.findViewById(R.id.img_head);
		tvNickname = (MyTextView)mContentView.findViewById(R.id.tv_nickname);
		tvUsername = (MyTextView)mContentView.findViewById(R.id.tv_username);
		tvTbValue = (TextView) mContentView.findViewById(R.id.tv_tb_value);
		tvKqValue = (TextView) mContentView.findViewById(R.id.tv_kq_value);
		
		mContentView.findViewById(R.id.layout_kq).setOnClickListener(this);
		mContentView.findViewById(R.id.layout_rb).setOnClickListener(this);
		mContentView.findViewById(R.id.layout_shop).setOnClickListener(this);
		mContentView.findViewById(R.id.layout_kaquan).setOnClickListener(this);
		mContentView.findViewById(R.id.layout_faq).setOnClickListener(this);
		
		msgNoticePoint=mContentView.findViewById(R.id.me_msg_point);
		
		mContentView.findViewById(R.id.layout_setting).setOnClickListener(this);

	}
	
	public void initData(){
		// A user id above zero counts as logged in; with 0 or less no request is sent and the
		// views keep their layout text.
		int userId = UserPreferences.getInstance(mContext).getUserId();
		if (userId > 0) {
			//加载用户详情
			RequestApi.getUserDetail(new JsonHttpResponseHandler(){
				@Override
				public void onStart() {
					// called before request is started
					super.onStart();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					Gson gson = new Gson();
					// Gson maps the whole response JSON onto UserLoginResponse, whose code and
					// result fields drive the branch below.
					UserLoginResponse userLoginResponse = gson.fromJson(response.toString(),
							UserLoginResponse.class);
					// 判断请求是否成功
					if (StringUtils.isRepsonseSuccess(getActivity(),
							userLoginResponse.getCode())) {
						UserModel userModel = userLoginResponse.getResult();
						
						// An empty head image URL leaves the avatar as it is rather than clearing
						// it.
						if (!TextUtils.isEmpty(userModel.getHeadImage())) {
							// 显示头像
							ImageLoader.getInstance().displayImage(
									userModel.getHeadImage(), imgHead);
						}
						// 保存用户信息
						UserPreferences.getInstance(mContext)
						.setUserModel(userModel);
						
						tvNickname.setText(userModel.getNickname());

						String phone = userModel.getBindPhone();
						// The bound phone goes in the username slot only when non-empty; otherwise
						// the previous text stays.
						if (!TextUtils.isEmpty(phone)) {
							tvUsername.setText(phone);
						}
					}else {
						ToastManager.showToast(userLoginResponse.getMessage());
					}
				}
			});
		}
	}
	
	/**
	 * 更新用户信息，如头像，昵称等
	 */
	private void updateUserInfo() {
		// Reads the model cached by initData's success path; onResume calls this only after its
		// user id check.
		UserModel user = UserPreferences.getInstance(mContext).getUserModel();
		String userName = user.getBindPhone();
		String nickname = user.getNickname();
		// Each field is applied only if it is non-empty and its view exists, so a missing cached
		// value leaves the current display untouched.
		if (!TextUtils.isEmpty(userName) && tvUsername != null) {
			tvUsername.setText(userName);
		}

		if (!TextUtils.isEmpty(nickname) && tvNickname != null) {
			tvNickname.setText(nickname);
		}
		if (!TextUtils.isEmpty(user.getHeadImage()) && imgHead != null) {
			// 显示头像
			ImageLoader.getInstance().displayImage(user.getHeadImage(),
					imgHead);
		}

	}

	/**
	 * 获取本页layout
	 */
	@Override
	protected View getContentView() {
		// The layout for this fragment is inflated in onCreateView into mContentView rather than
		// returned here.
		return null;
	}

	/** 处理各种跳转 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The avatar and the account-detail row share one branch, so both open
		// AccountDetailActivity.
		case R.id.img_head:
		case R.id.layout_account_detail:
			AccountDetailActivity.goToThisActivity(mActivity);
			break;
		case R.id.layout_order_list:
			OrderListActivity.goToThisActivity(mActivity);
			break;
		case R.id.layout_message:
			MessageActivity.goToThisActivity(mActivity);
			break;
			
		// These web pages are opened with an empty title; only the FAQ entry below passes a title
		// string.
		case R.id.layout_kq:
			WebViewActivity.goToThisActivity(mActivity,RequestUrlDef.WEB_REDIRECT_KQ_USER_DETAIL,"");
			break;
		case R.id.layout_shop:
			WebViewActivity.goToThisActivity(mActivity,RequestUrlDef.WEB_REDIRECT_KQ_USER_SHOP_ORDER,"");
			break;

		case R.id.layout_tb:
			WebViewActivity.goToThisActivity(mActivity,RequestUrlDef.WEBVIEW_USER_EXCHANGE,"");
			break;
		case R.id.layout_kaquan:
			WebViewActivity.goToThisActivity(mActivity,RequestUrlDef.WEBVIEW_KAQUAN,"");
			break;
		case R.id.layout_rb:
			WebViewActivity.goToThisActivity(mActivity,RequestUrlDef.WEB_REDIRECT_KQ_RB,"");
			break;
			
		case R.id.layout_pay_password:
			PayPasswordActivity.goToThisActivity(mActivity);
			break;
		case R.id.layout_small_amount:
			SmallAmountActivity.goToThisActivity(mActivity);
			break;
		case R.id.layout_faq:
			WebViewActivity.goToThisActivity(mActivity,RequestUrlDef.WEBVIEW_FAQ,"常见问题");
			break;

		// The settings row and the tv_rightbtn image both lead to SettingActivity.
		case R.id.layout_setting:
		case R.id.tv_rightbtn:
			SettingActivity.goToThisActivity(mActivity);
			break;
		}
	}

	/**
	 * 加载用户账户通宝，理财通余额等信息
	 */
	private void getUserAccount() {
		// Cache first: the network is used only when DataCachePreference holds no account, and
		// nothing happens for a user id of 0 or less.
		int userId = UserPreferences.getInstance(mContext).getUserId();
		if (userId > 0) {
			// 查询缓存中的userAccount
			AccountModel account = DataCachePreference.getInstance(mContext)
					.getAccount();
			if (account != null) {
				// The cached path updates only the balance text, e.g. a tbBalance of 120 shows
				// "120" with its label on the next line.
				int tbBalance = account.getTbBalance();
				tvTbValue.setText(tbBalance + "\n通宝余额");
			} else {
				// 访问后台api获取
				loadUserAccount();
			}
		}
	}

	public void loadUserAccount() {

		// Unlike getUserAccount, this always asks the server and then overwrites the cache.
		RequestApi.getUserAccount(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				AppLog.i(response.toString());
				Gson gson = new Gson();
				AccountResponse res = gson.fromJson(response.toString(),
						AccountResponse.class);
				if (StringUtils
						.isRepsonseSuccess(getActivity(), res.getCode())) {
					AccountModel account = res.getResult();
					if (account != null) {
						int tbBalance = account.getTbBalance();
						if (tvTbValue != null)
							tvTbValue.setText(tbBalance + "\n通宝余额");

						account.getKqBalance();
						// The total-asset string is shown with its label only when non-empty; an
						// empty value keeps the old text.
						String jfb=account.getZzbTotalAsset();
						if(!TextUtils.isEmpty(jfb)){
							tvKqValue.setText(jfb+"\n理财资产");
						}
						//缓存用户账号
						DataCachePreference.getInstance(mContext).setAccount(response.toString());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only logs the visibility change; no loading depends on it.
		AppLog.i("isvisibile="+isVisibleToUser);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume with a positive user id refreshes balances from the network, user info from
		// the cache, and the message dot; page statistics start whether or not the user is logged
		// in.
		int userId = UserPreferences.getInstance(mContext).getUserId();
		if (userId>0) {
			
			//加载用户账号信息
			loadUserAccount();
			
			// 更新用户信息
			updateUserInfo();
			
			updateMsgPoint();
		}	
		//MobclickAgent 的页面统计方法在 onResume 中加入：(统计时长)
		MobclickAgent.onPageStart("我的");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//MobclickAgent 的页面统计方法在 onPause 中加入：
		MobclickAgent.onPageEnd("我的");

	}
	    
    
    @Override
    public String getFragmentPageName() {
    	return "我的";
    }
	

	private void updateMsgPoint(){
		
		// Any exception is caught and printed, leaving the dot in its previous state.
		try{
			
			// The global newMsgRead flag wins over the count: when set, the dot is hidden even if
			// notices are cached. Otherwise a count of 3 shows it and 0 hides it.
			if(JApplication.newMsgRead)
				msgNoticePoint.setVisibility(View.GONE);
			else{
				int count=DataCachePreference.getInstance(getActivity()).getUserMsgNoticeCount();
				if(count>0){
					msgNoticePoint.setVisibility(View.VISIBLE);
				}else {
					msgNoticePoint.setVisibility(View.GONE);
				}
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
}
