/*
 * Lets the user change the amount up to which payments need no password, confirmed by an SMS code.
 * The amount field is prefilled from the value stored in preferences, and a user without a bound
 * phone is sent to phone binding while this screen closes. The get-code button requests a code
 * and, on success, swaps itself for a 20-second countdown. The submit button validates both fields
 * and sends amount and code; on a "00" reply it stores the new amount locally, shows the success
 * screen and closes.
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
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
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
 * 小额免密支付
 */
public class SmallAmountActivity extends BaseActivity implements OnClickListener {
	/**
	 * Hidden during the countdown and restored by the countdown's callback.
	 */
	private MyButton btnGetcode;
	private TimeTextView tvTimeCount;
	private MyEditText etSmsCode;
	/**
	 * Holds the amount as text; it is parsed to an int only after the server accepts it.
	 */
	private MyEditText etFreeAmount;
	private MyButton btnSubmit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_small_amount);
		setTitleName("小额免密支付");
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
		btnGetcode = (MyButton) findViewById(R.id.btn_getcode);
		tvTimeCount = (TimeTextView) findViewById(R.id.tv_time_count);
		etSmsCode = (MyEditText) findViewById(R.id.et_sms_code);
		etFreeAmount = (MyEditText) findViewById(R.id.et_free_amount);
		btnSubmit = (MyButton) findViewById(R.id.btn_submit);
		btnGetcode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	private void initData() {
		// Concatenating with an empty string turns the stored amount into the text shown for
		// editing.
		etFreeAmount.setText("" + UserPreferences.getInstance(mContext).getFreePasswordAmount());
		UserModel mUserModel = UserPreferences.getInstance(mContext).getUserModel();
		// Unlike the payment-password screen, the phone is not kept in a field: the code request
		// takes no phone, and only whether one exists is checked.
		String mobile = mUserModel.getBindPhone();
		// Without a bound phone the user is redirected to bind one and this screen is closed.
		if (TextUtils.isEmpty(mobile)) {
			BindMobileActivity.goToThisActivity(mActivity);
			AppManager.getAppManager().finishActivity(mActivity);
		}
	}

	public static void goToThisActivity(Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, SmallAmountActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			// Same loading-view and countdown handling as the payment-password code request, using
			// the small-amount request instead.
			RequestApi.smallAmountGetCode(new JsonHttpResponseHandler() {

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
					// A null or other code skips the countdown and shows the server message,
					// leaving the get-code button available.
					if ("00".equals(baseResponse.getCode())) {
                        tvTimeCount.setSeconds(20);
                        tvTimeCount.setCallback(new TimeCallback() {
                            @Override
                            public void callback() {
                                btnGetcode.setVisibility(View.VISIBLE);
                                tvTimeCount.setVisibility(View.GONE);
                            }
                        });
                        tvTimeCount.run();
						btnGetcode.setVisibility(View.GONE);
						tvTimeCount.setVisibility(View.VISIBLE);
					} else {
						ToastManager.showToast(baseResponse.getMessage());
					}
				}
			});
			break;
		case R.id.btn_submit:
			// Only the amount is used inside the callback, so only it has to be final.
			String smsCode = etSmsCode.getText().toString();
			// The amount must be a whole number that fits in an int before sending, so it can be
			// saved locally once the server accepts it.
			final String freeAmonnt = etFreeAmount.getText().toString();
			// Checks stop at the first failure: empty code, empty amount, then an amount that is
			// not an int. For example, "50" passes, while "50.5" and "99999999999" are rejected,
			// because parseInt throws on a decimal point and on values beyond the int range.
			if (TextUtils.isEmpty(smsCode)) {
				ToastManager.showToast("请输入短信验证码");
			} else if (TextUtils.isEmpty(freeAmonnt)) {
				ToastManager.showToast("请输入免密支付额度");
			} else if (!isWholeAmount(freeAmonnt)) {
				ToastManager.showToast("请输入正确的免密支付额度");
			} else {
				// The amount is sent as the original text, not the parsed number; for example
				// "050" goes out unchanged but is stored below as 50.
				RequestApi.smallAmountUpdate(freeAmonnt, smsCode, new JsonHttpResponseHandler() {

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
						if ("00".equals(baseResponse.getCode())) {
                            // The text was checked to be a whole number that fits in an int
                            // before sending, so Integer.parseInt succeeds here.
                            UserPreferences.getInstance(mContext).setFreePasswordAmount(Integer.parseInt(freeAmonnt));
                            // Passing null for the tips means no tips extra is set, so the success
                            // screen keeps the tips text from its layout.
                            SuccessActivity.goToThisActivity(mActivity, "修改成功", "小额免密支付修改成功", null);
                            // Only this screen is closed; the success screen started just above
                            // stays open.
                            AppManager.getAppManager().finishActivity(mActivity);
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

	/**
	 * Accepts exactly what Integer.parseInt accepts: an optional sign followed by decimal digits
	 * within the int range. For example, "+7" returns true, while "" and " 5" return false.
	 */
	private static boolean isWholeAmount(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public String getPageName() {
		return "小额免密支付";
	}

}
