/*
 * Shows the merchant's withdrawable total and a tip built from the model's submission money, both
 * loaded once when the screen is created. Submit checks the loaded WithdrawModel in order:
 * real-name certification, then a bound bank card, and only then opens the withdrawal request
 * screen with the model. Each failed check shows a dialog whose button opens the screen for that
 * step. The record link opens the withdrawal history.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.WithdrawModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.WithdrawIndexResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.view.MAlertDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class MerchantWithdrawActivity extends BaseActivity implements
		View.OnClickListener {

	private WithdrawModel withdrawModel;
	private TextView tvTotal;
	private TextView tvWithdrawTip;
	private String withdrawTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_withdraw);
		init();
	}

	private void init() {
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_withdraw_record).setOnClickListener(this);
		tvTotal = (TextView) findViewById(R.id.tv_total_amount);
		tvWithdrawTip = (TextView) findViewById(R.id.tv_withdraw_tip);
		// The tip is an HTML template that takes the amount as its format argument; filling it
		// with "0.00" here keeps it readable before the request returns.
		withdrawTip = getResources().getString(R.string.str_withdraw_tip);
		String tip = String.format(withdrawTip, "0.00");
		tvWithdrawTip.setText(Html.fromHtml(tip));
		loadData();
	}

	private void loadData() {
		RequestApi.merchantWithdrawIndex(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				WithdrawIndexResponse res = gson.fromJson(response.toString(),
						WithdrawIndexResponse.class);
				// withdrawModel is set only on code "00"; until then, or if the request fails,
				// doSubmit finds it null and does nothing.
				if ("00".equals(res.getCode())) {
					withdrawModel = res.getResult();
					String total = withdrawModel.getTotalMoney();
					tvTotal.setText("" + total);
					String submissionMoney = withdrawModel
							.getSubmissionMoney();
					String tip = String.format(withdrawTip, ""
							+ submissionMoney);
					tvWithdrawTip.setText(Html.fromHtml(tip));
				}
			}
		});
	}

	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MerchantWithdrawActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			doSubmit();
			break;
		case R.id.btn_back:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.tv_withdraw_record:
			MerchantWithdrawListActivity.goToThisActivity(mActivity);
			break;
		default:
			break;
		}
	}

	private void doSubmit() {
		if (withdrawModel != null) {
			// The checks run in a fixed order, so a merchant missing both certification and a card
			// is sent to certification first; getCertify must equal "已认证" and getBankAccount must
			// equal "Y" to pass.
			if (!withdrawModel.getCertify().equals("已认证")) {
				MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
				builder.setTitle("您还未完成实名认证")
						.setMessage("为了保证资金安全,请前往实名认证.")
						.setButtonClickListener("前往认证",
								new MAlertDialog.OnButtonClickListner() {
									@Override
									public void onClick() {
										MerchantAuthActivity.goToThisActivity(mActivity);
									}
								}).create().show();
			} else if (!withdrawModel.getBankAccount().equals("Y")) {
				MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
				builder.setTitle("您还未添加银行卡")
						.setMessage("为了保证资金安全,请添加银行卡,若有疑问请联系客服.")
						.setButtonClickListener("前往添加",
								new MAlertDialog.OnButtonClickListner() {
									@Override
									public void onClick() {
										MerchantAddBankActivity.goToThisActivity(mActivity);
									}
								}).create().show();
			} else {
				// The loaded model is handed to the request screen only when both checks pass.
				MerchantWithdrawRequestActivity.goToThisActivity(mActivity,
						withdrawModel);
			}
		}
	}

}
