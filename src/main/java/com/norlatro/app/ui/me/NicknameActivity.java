/*
 * Lets the user change their nickname: the field is filled from the stored nickname, and the right
 * title button sends the new value to the server. On a "00" reply the nickname is saved locally,
 * the success screen opens and this activity finishes; any other reply shows the server's message
 * and keeps the screen open for another try. Back uses its own image button here rather than the
 * base title bar's left button.
 */
package com.norlatro.app.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.custom.view.MyEditText;
import com.custom.view.MyImageView;
import com.custom.view.MyTextView;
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

public class NicknameActivity extends BaseActivity implements OnClickListener {
	private MyTextView tvRightbtn;
	private MyImageView ivBack;
	private MyEditText etNickname;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		initView();
		initData();
	}
	
	public void initView() {
		tvRightbtn = (MyTextView)findViewById(R.id.tv_rightbtn);
		tvRightbtn.setOnClickListener(this);
		etNickname = (MyEditText)findViewById(R.id.et_nickname);
		ivBack = (MyImageView)findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
	}

	public void initData() {
		String nickname = UserPreferences.getInstance(mContext).getNickname();
		etNickname.setText(nickname);
		// Puts the cursor after the prefilled text; getNickname must not return null here, since
		// its length is read.
		etNickname.setSelection(nickname.length());
	}
	public static void goToThisActivity(Activity mActivity) {
		Intent intent = new Intent();
		intent.setClass(mActivity, NicknameActivity.class);
		mActivity.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			AppManager.getAppManager().finishActivity(mActivity);
			break;
		case R.id.tv_rightbtn:
			final String nickname = etNickname.getText().toString();
			// Only zero-length input is refused locally; any other value, including spaces, is
			// sent to the server.
			if(TextUtils.isEmpty(nickname)){
				ToastManager.showToast("请输入昵称");
				break;
			}
			RequestApi.nicknameUpdate(nickname,new JsonHttpResponseHandler() {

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
					if("00".equals(baseRepsonse.getCode())){
						// The local nickname changes only after the server accepts it, so a failed
						// request leaves the stored value as it was.
						UserPreferences.getInstance(mContext).setNickname(nickname);
						SuccessActivity.goToThisActivity(mActivity, "修改昵称", "昵称修改成功", null);
						AppManager.getAppManager().finishActivity(mActivity);
					}else{
						ToastManager.showToast(baseRepsonse.getMessage());
					}
				}
			});
			break;
		}
	}
	
	@Override
	public String getPageName() {
		return "修改用户昵称";
	}
}
