/*
 * Lets the user spend 通宝 against an order's price and then submits the order, counting 100 通宝 as 1
 * 元 throughout. init reads the mobile, item id and price put in by goToThisActivityForResult and
 * shows the cached 通宝 balance. On submit, a user without a payment password is offered to set one,
 * and otherwise the amount must be a whole number: amounts up to the free-password limit submit
 * with an empty password, larger ones first go through a PasswordDialog. doSubmitTask posts the
 * order; a result with isPay "Y" closes this and the two earlier screens, any other success is
 * returned to the caller as RESULT_OK.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.iface.PasswordChangedListener;
import com.norlatro.app.model.AccountModel;
import com.norlatro.app.model.BasicOrderModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.AccountResponse;
import com.norlatro.app.response.OrderResponse;
import com.norlatro.app.ui.me.PayPasswordActivity;
import com.norlatro.app.ui.me.SuccessActivity;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.AlertView;
import com.norlatro.app.view.PasswordDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText mExchangeValue;
	private String mobile;
	private String itemId;
	/**
	 * Entered amount as text, copied in showPasswordDialog and sent unchanged to orderSubmit.
	 */
	private String tb;
	/**
	 * Empty for amounts within the free-password limit, otherwise the text completed in the
	 * PasswordDialog.
	 */
	private String payPwd;
	private String paymentId;
	/**
	 * Order price in 元 from the "payprice" extra, 0 if the extra is absent; it caps the amount
	 * shown as deductible.
	 */
	private float mPayPrice;
	//当前用户的通宝余额
	private int tbBalance;
	private TextView mCanExTip;
	private TextView mErrorTip;
	//充值成功 通宝抵扣成功的结果
	private BasicOrderModel mOrder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exchange);
		init();
	}
	
	private void init(){
		setTitleName("通宝抵扣");
		setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
		mExchangeValue = (EditText)findViewById(R.id.et_exchange_value);
		mExchangeValue.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s != null && s.length()==0){
					mErrorTip.setText("");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = s.toString();
				if(!TextUtils.isEmpty(value))
				{
					// Converts at 100 通宝 per 元 and caps at the order price: with a price of 2.0,
					// typing 250 shows 2.0 and typing 150 shows 1.5.
					float tbValue = Float.valueOf(value)/100;
					mErrorTip.setText("可抵扣"+Math.min(tbValue,mPayPrice)+"元");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
		});
		mCanExTip = (TextView)findViewById(R.id.tv_can_ex_tip);
		mErrorTip = (TextView)findViewById(R.id.tv_error_tip);
		mobile = getIntent().getStringExtra("mobile");
		itemId = getIntent().getStringExtra("itemId");
        // With no extra the price is 0, so every deductible amount shown becomes 0.
        mPayPrice = getIntent().getFloatExtra("payprice", 0);
		getUserAccount();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String value = mExchangeValue.getText().toString();
			if(TextUtils.isEmpty(value))
			{
				ToastManager.showToast("请输入抵扣金额");
			}else{
				// Without a payment password nothing is submitted; the dialog only offers to open
				// PayPasswordActivity.
				boolean isPaypwd = UserPreferences.getInstance(mContext).isPaymentPassword(); //是否已经有支付密码.
				if(isPaypwd){
					showPasswordDialog();
				}else{
					AlertView.Builder b = new AlertView.Builder(mActivity)
					.setTitle("提示")
					.setMessage("请先设置支付密码")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							PayPasswordActivity.goToThisActivity(mActivity);
						}
					 })
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					 });
					b.create().show();
				}
			}
			break;
		}
    }
	
	private void showPasswordDialog(){
		String value = mExchangeValue.getText().toString();
		if(TextUtils.isEmpty(value))
		{
			ToastManager.showToast("请输入抵扣金额");
		}else{
			tb = value;
			int freePassword = UserPreferences.getInstance(mContext).getFreePasswordAmount();
			// The amount is read as a whole number of 通宝, so a decimal entry is rejected here even
			// though the watcher accepted it as a float.
			int intValue;
			try {
				intValue = Integer.valueOf(tb);
			} catch (NumberFormatException e) {
				ToastManager.showToast("请输入整数抵扣金额");
				return;
			}
			// The limit is inclusive: with a limit of 500, entering 500 submits at once with an
			// empty password while 501 opens the dialog.
			if(intValue <= freePassword){
				payPwd = "";
				doSubmitTask();
			}else{
				//从TB 转化为人民币
				float rmb = Float.valueOf(value)/100;
				float realValue = Math.min(rmb,mPayPrice);
                // The dialog shows the capped 元 value, for example "￥1.5" for 150 通宝 on a 2.0
                // order.
                String strValue = "￥"+realValue;
				PasswordDialog.Builder builder = new PasswordDialog.Builder(mActivity);
				builder.setMessage(strValue)
				.setOnPasswordChangedListener(new PasswordChangedListener() {
					@Override
					public void onTextChanged(PasswordDialog dialog, String psw) {
					}
					
					@Override
					public void onInputFinish(PasswordDialog dialog, String psw) {
						// An empty input leaves the dialog open and sends nothing.
						if(!TextUtils.isEmpty(psw)){
							//提交订单的请求
							dialog.dismiss();
							payPwd = psw;
							doSubmitTask();
						}
					}
				}).create().show();
			}
		}
	}
	
	private void doSubmitTask(){
		// The payment method is fixed to "alipay"; tb and payPwd must already be set by
		// showPasswordDialog before this call.
		RequestApi.orderSubmit(mobile, itemId, tb, payPwd,"alipay",new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				AppLog.d(response.toString());
				Gson gson = new Gson();
				OrderResponse res = gson.fromJson(response.toString(), OrderResponse.class);
				// This code is tested before the generic success check and sends the user to set a
				// payment password instead of showing a message.
				if("ERROR_USER_010".equals(res.getCode())){
					PayPasswordActivity.goToThisActivity(mActivity);
				}else if(StringUtils.isRepsonseSuccess(mActivity, res.getCode())){
					//是否需要跳转到支付页面
					mOrder = res.getResult();
					// An isPay of "Y" ends the flow here: the success screen opens and this
					// activity, CostRechargeActivity and PayWayActivity are all finished.
					if(mOrder.getIsPay().equals("Y"))
					{
						SuccessActivity.goToThisActivity(mActivity, "充值成功", "充值成功", "充值成功后将会受到到账提醒");
						AppManager.getAppManager().finishActivity(mActivity);
						AppManager.getAppManager().finishActivity(CostRechargeActivity.class);
						AppManager.getAppManager().finishActivity(PayWayActivity.class);
					}
					else{
                        //把订单结果返回给调用方
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The caller reads the order back from "intent_extra_object" in its
                        // activity result.
                        bundle.putSerializable("intent_extra_object", mOrder);
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        AppManager.getAppManager().finishActivity(mActivity);
					}
				}else{
					// The response code is appended to the server message in the toast.
					ToastManager.showToast(res.getMessage()+res.getCode());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				AppLog.d("xxxx", responseString);
			}
		});
	}

	//更新可兑换金额
	private void getUserAccount(){
		// The balance comes only from the cache; loadUserAccount writes that cache but does not
		// refresh the tip itself.
		AccountModel account = DataCachePreference.getInstance(mContext).getAccount();
		if(account != null)
		{
			tbBalance = account.getTbBalance();
			updateExchangeTip();
		}
	}
	
	private void updateExchangeTip(){
		if(tbBalance > 0)
		{
			// Converts at 100 通宝 per 元, so a balance of 1234 shows "可抵扣12.34元"; a balance of zero
			// or less leaves the tip text unchanged.
			float value = tbBalance/100.0F;
			String tip = "(通宝余额"+tbBalance+"可抵扣"+value+"元)";
			mCanExTip.setText(tip);
		}
	}
	
	//获取当前用户的账户信息及其通宝的余额
	public void loadUserAccount(){
		RequestApi.getUserAccount(new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				AppLog.d(response.toString());
				Gson gson = new Gson();
				AccountResponse res = gson.fromJson(response.toString(), AccountResponse.class);

				if(StringUtils.isRepsonseSuccess(mActivity, res.getCode()))
				{
					AccountModel account = res.getResult();
					if(account != null){
						// The whole response text is stored, not the parsed model, and only when
						// the result is non-null.
						DataCachePreference.getInstance(mContext).setAccount(response.toString());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
	
		});
	}

    /**
     * The request code is chosen by the caller, which receives the unpaid order through
     * onActivityResult.
     */
    public static void goToThisActivityForResult(Activity activity, String mobile, String itemId,float payPrice, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, ExchangeActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("itemId", itemId);
        intent.putExtra("payprice", payPrice);
        activity.startActivityForResult(intent, requestCode);
	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	@Override
	public String getPageName() {
		return "通宝抵扣";
	}
	
}
