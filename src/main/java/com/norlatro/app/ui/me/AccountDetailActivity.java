/*
 * Shows the signed-in user's account details from the locally stored user and sends a tap on each
 * row to the screen that handles it. onCreate sets the title and back button and binds the rows.
 * onResume rereads the stored UserModel each time the screen comes to the front. The bindPhone
 * field is filled from that stored user. It decides whether the phone and third-party rows first
 * lead to binding a phone or go straight on to the next screen.
 */
package com.norlatro.app.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.custom.view.MyRelativeLayout;
import com.custom.view.MyTextView;
import com.norlatro.app.R;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.ui.BaseActivity;
import com.norlatro.app.ui.BindMobileActivity;
import com.norlatro.app.ui.BindMobileStep1Activity;
import com.norlatro.app.ui.ThirdBindActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AccountDetailActivity extends BaseActivity implements View.OnClickListener {

	private MyRelativeLayout rlAvatar;
	private MyRelativeLayout rlNickname;
	private MyRelativeLayout rlBindPhone;

	private MyTextView tvUsername;
	private CircleImageView imgHead;
	private MyTextView tvNickname;
	private MyTextView tvUserId;
	private MyTextView tvBindPhone;

	/**
	 * Holds the last non-empty bound phone read in updateUserInfo. While it is still null, both
	 * phone-related rows send the user to bind a number first.
	 */
	private String bindPhone;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		setTitleName("账户详情");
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

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than only in onCreate picks up any change to the stored user made
		// while another screen was on top.
		updateUserInfo();
	}

	private void updateUserInfo(){
		// Any exception while reading or showing the user is printed and swallowed, leaving the
		// views as they were.
		try{
			UserPreferences userPreferences = UserPreferences.getInstance(mContext);
			UserModel user = userPreferences.getUserModel();
			if(user!=null){
				String nickname = user.getNickname();
				// Appending an empty string makes the id a String, so setText receives text rather
				// than a number.
				tvUserId.setText(user.getId()+"");
				if(!TextUtils.isEmpty(nickname)){
					if(tvNickname!=null){
						tvNickname.setText(nickname);
					}
				}
				String phone = user.getBindPhone();
				// An empty stored phone clears neither the label nor bindPhone, so both keep their
				// earlier values.
				if(!TextUtils.isEmpty(phone)) {
					bindPhone = phone;
					tvBindPhone.setText(phone);
				}
				//设置头像
				if(!TextUtils.isEmpty(user.getHeadImage())){
					if(imgHead!=null)
						ImageLoader.getInstance().displayImage(user.getHeadImage(), imgHead);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		rlAvatar = (MyRelativeLayout) findViewById(R.id.rl_avatar);
		rlNickname = (MyRelativeLayout) findViewById(R.id.rl_nickname);
		rlBindPhone = (MyRelativeLayout) findViewById(R.id.rl_bind_phone);
		
		rlAvatar.setOnClickListener(this);
		rlNickname.setOnClickListener(this);
		rlBindPhone.setOnClickListener(this);

		imgHead = (CircleImageView) findViewById(R.id.img_head);

		tvUsername = (MyTextView) findViewById(R.id.tv_username);
		tvNickname = (MyTextView) findViewById(R.id.tv_nickname);
		tvUserId = (MyTextView) findViewById(R.id.tv_user_id);
		tvBindPhone = (MyTextView) findViewById(R.id.tv_bind_phone);

		findViewById(R.id.rl_third_bind).setOnClickListener(this);
		findViewById(R.id.rl_address).setOnClickListener(this);
		findViewById(R.id.rl_pay_pwd).setOnClickListener(this);
		findViewById(R.id.rl_free_amount).setOnClickListener(this);
	}

	private void initData() {
		
	}

	/**
	 * Starts this screen from the given activity with an explicit intent.
	 */
	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, AccountDetailActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_avatar:
			AvatarActivity.goToThisActivity(mActivity);
			break;
		case R.id.rl_nickname:
			NicknameActivity.goToThisActivity(mActivity);
			break;
		// With no bound phone the user is sent to bind one; otherwise the change flow starts and
		// is handed the current number.
		case R.id.rl_bind_phone:
			if(TextUtils.isEmpty(bindPhone)) {
				BindMobileActivity.goToThisActivity(mActivity);
			} else {
				BindMobileStep1Activity.goToThisActivity(mActivity, bindPhone);
			}
			break;
			case R.id.rl_third_bind:
				// Without a bound phone, the bind screen is opened for a result instead, and
				// onActivityResult carries on to third-party binding afterwards.
				if(TextUtils.isEmpty(bindPhone)) {
					BindMobileActivity.goToThisActivityForResult(mActivity);
				} else {
					ThirdBindActivity.goToThisActivity(mActivity);
				}
				break;
			case R.id.rl_address:
				WebViewActivity.goToThisActivity(mActivity, RequestUrlDef.WEB_GAME_ADDRESS_URL, "收货地址");
				break;
			case R.id.rl_pay_pwd:
				PayPasswordActivity.goToThisActivity(mActivity);
				break;
			case R.id.rl_free_amount:
				SmallAmountActivity.goToThisActivity(mActivity);
				break;
		
		}
	}

	@Override
	public String getPageName() {
		// The title lookup does not affect the result. The fixed page name is always returned, and
		// any exception is only printed.
		try {
			getTitleName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "账户详情";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens third-party binding only when a result with request code 10022 comes back OK; any
		// other result is ignored here.
		if (requestCode == 10022 && resultCode == Activity.RESULT_OK) {
			ThirdBindActivity.goToThisActivity(mActivity);
		}
	}
}
