/*
 * Drives an order-payment screen: it reads the package id, mobile, extra value and QQ from the
 * intent, fetches the order's payment data and pay methods from the server, and builds one
 * selectable row per method. The user may type a number of 通宝 to offset the order;
 * afterTextChanged clamps it, and calculateTb works out the money covered and the remainder from
 * the fee percent in the fetched PayData. Submitting sends the order with the chosen method code.
 * It then hands off to the Alipay SDK on a worker thread or to WeChat, or opens the success screen
 * when no money is owed. Alipay results return through mHandler and WeChat results are read from
 * DataCachePreference in onResume; on failure, both paths reload the payment data.
 */
package com.norlatro.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlatro.app.R;
import com.norlatro.app.alipay.AlipayUtils;
import com.norlatro.app.alipay.PayResult;
import com.norlatro.app.iface.PasswordChangedListener;
import com.norlatro.app.model.AccountModel;
import com.norlatro.app.model.AliPayModel;
import com.norlatro.app.model.OrderPay;
import com.norlatro.app.model.OrderPay.OrderParam;
import com.norlatro.app.model.PayData;
import com.norlatro.app.model.PayData.PayMethod;
import com.norlatro.app.model.PaymentModel;
import com.norlatro.app.model.WxPayModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.AccountResponse;
import com.norlatro.app.response.OrderPayResponse;
import com.norlatro.app.response.PayDataResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.DESUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.PasswordDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Registered as its own click listener; onClick dispatches by view id.
 */
public class PayActivity extends BaseActivity implements OnClickListener {

	private String					postUrl;

	/**
	 * Package id from the intent, 0 when the extra is absent; it is sent with both the
	 * payment-data query and the order submit.
	 */
	private int						pkgId;
	private String					mMobile, mItemId, mOrderId, mPaymentId, payExtra;
	private List<PaymentModel>		mList			= new ArrayList<PaymentModel>();
	private LinearLayout			mLayoutOtherPay;
	private List<View>				mViews			= new ArrayList<View>();
	private float					mPayPrice;
	private String					QQ;
	/**
	 * The chosen method, set by the default row while rows are built and by taps; goToPay refuses
	 * to submit while it is null.
	 */
	private PayMethod				paymentModel;
	private EditText				inputTb;
	private TextView				tvExchange, tvPayPrice, tvFeetip, tvOtherPayValue, tvPayTip, tvExTip;
	private String					strTbFeetip;
	/**
	 * tbBalance is rewritten by whichever of getPaymentTask, getUserAccount or loadUserAccount
	 * finishes last, and calculateTb caps the typed amount with it.
	 */
	private int						tbBalance, tbEarn, tbExchange;
	private View					layoutExchange;
	/**
	 * Payment data from the last successful fetch; calculateTb, tbExchangeMoney and moneyToTb read
	 * its fee percent and order amount, and their caught exceptions leave results unchanged while
	 * it is still null.
	 */
	private PayData					mPayData;
	/**
	 * Upper limit for the typed 通宝: the lesser of the balance and the 通宝 needed for the whole
	 * order, set in updateUI. It is 0 before data arrives, so any positive input is reset to 0
	 * until then.
	 */
	private int						maxTb;
	private IWXAPI					api;
	/**
	 * True while an order submit is in flight; goToPay ignores clicks until onSuccess or either
	 * onFailure clears it.
	 */
	private boolean					isOnRequest;
	private String					payPwd;

	/**
	 * The what code for messages posted from the Alipay worker thread to mHandler.
	 */
	private static final int	SDK_PAY_FLAG	= 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// initView must run first, because initData writes into the TextViews that initView looks
		// up.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the return from another app, so a cached WeChat pay
		// result is acted on once the screen is visible again.
		checkWxPayStatus();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		setTitleName("订单支付");
		tvPayPrice = (TextView) findViewById(R.id.tv_pay_price);
		setLButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		mLayoutOtherPay = (LinearLayout) findViewById(R.id.layout_other_pay);
		tvOtherPayValue = (TextView) findViewById(R.id.tv_other_pay_value);
		tvExchange = (TextView) findViewById(R.id.et_exchange);
		layoutExchange = findViewById(R.id.layout_exchange);
		tvExTip = (TextView) findViewById(R.id.tv_ex_tip);
		tvFeetip = (TextView) findViewById(R.id.tv_fee_tip);
		tvPayTip = (TextView) findViewById(R.id.tv_pay_tip);
		inputTb = (EditText) findViewById(R.id.input_tb);
		// Each edit re-validates the 通宝 amount and refreshes the fee tip and the remaining amount.
		inputTb.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.length() == 0) {

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String tb = s.toString();
					if (!TextUtils.isEmpty(tb)) {
						int tbValue = Integer.valueOf(tb);
						// Setting the clamped text from inside afterTextChanged fires this watcher
						// again with the new value, so calculateTb also runs for the clamped
						// amount. Example: with maxTb 1313, typing 2000 turns the text into 1313.
						if (tbValue > maxTb) {
							tb = maxTb + "";
							inputTb.setText(tb);
							inputTb.setSelection(tb.length());
						}
						if (tbValue < 0) {
							inputTb.setText("0");
							inputTb.setSelection("0".length());
							tvFeetip.setText("");
						}
					} else {
						tvFeetip.setText("");
					}
					calculateTb();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initData() {
		// The WeChat API object is created and registered once; loadOrderTask later uses it to
		// check installation and send the pay request.
		api = WXAPIFactory.createWXAPI(mContext, null);
		api.registerApp("YOUR_WX_APP_ID");
		// Clears any cached WeChat pay result so that checkWxPayStatus in the first onResume does
		// not act on an older value.
		DataCachePreference.getInstance(mContext).clearWxPayStatus(); // 首先先清零

		pkgId = getIntent().getIntExtra("intent_extra_ID", 0);
		mMobile = getIntent().getStringExtra("intent_extra_NAME");
		payExtra = getIntent().getStringExtra("intent_extra_value");
		QQ = getIntent().getStringExtra("intent_extra_qq");
		// Until updateUI runs, both price labels show mPayPrice passed through
		// StringUtils.replaceUseLessZero.
		String strPrice = String.valueOf(mPayPrice);
		strPrice = StringUtils.replaceUseLessZero(strPrice);
		tvPayPrice.setText(strPrice + "元");
		tvOtherPayValue.setText(strPrice + "元");
		strTbFeetip = getResources().getString(R.string.str_tb_fee_tip);
		getPaymentTask();
	}

	/**
	 * Reads balances from the cached AccountModel instead of the network; nothing changes when no
	 * account is cached.
	 */
	private void getUserAccount() {
		AccountModel account = DataCachePreference.getInstance(mContext).getAccount();
		if (account != null) {
			tbBalance = account.getTbBalance();
			tbEarn = account.getTbEarn();
			tbExchange = account.getTbExchange();
			updateExchangeTip();
		}
	}

	private void updateExchangeTip() {
		if (tbBalance > 0) {
			// Treats 100 通宝 as one yuan without the fee; example: a balance of 250 with mPayPrice
			// 10 gives min(2.5, 10) = 2.5.
			float value = (float) tbBalance / 100; // 通宝兑换钱
			float canExMin = Math.min(value, mPayPrice);
			String tip = "您的通宝可抵扣" + canExMin + "元";
			tvExTip.setText(tip);
		} else {
			// With no balance, the hint goes on tvExchange while tvExTip keeps its old text.
			tvExchange.setHint("您的通宝可抵扣0.0元");
		}
	}

	/**
	 * 获取支付方式
	 */
	private void getPaymentTask() {
		// Fetches PayData and the list of pay methods; the loading indicator spans onStart through
		// success or either failure callback.
		RequestApi.getHuafeiPay(pkgId, payExtra, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadding();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				AppLog.i(response.toString());
				dismissLoadding();
				try {
					Gson gson = new Gson();
					PayDataResponse res = gson.fromJson(response.toString(), PayDataResponse.class);
					// Only a code accepted by StringUtils.isRepsonseSuccess updates the screen; a
					// JsonSyntaxException from Gson is caught and printed.
					if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
						List<PayMethod> list = res.getResult().getPayMethodList();
						PayData payData = res.getResult().getData();
						if (payData != null) {
							mPayData = payData;
							// The server balance replaces any value taken from the cached account.
							tbBalance = mPayData.getTbBalance();
							updateUI(payData);
						}
						if (list != null && list.size() > 0) {
							// Old rows are removed so that a reload after a failed payment
							// rebuilds the list instead of appending to it.
							mLayoutOtherPay.removeAllViews();
							int count = list.size();
							for (int i = 0; i < list.size(); i++) {
								// A separator shows under every row but the last. With three
								// methods, rows 0 and 1 get a line and row 2 does not; a single
								// method gets none.
								boolean z = (count > 1 && i < count - 1);
								PayMethod model = list.get(i);
								addPaymentView(model, z);
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				dismissLoadding();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				AppLog.d("xxxx", responseString);
				dismissLoadding();
			}
		});
	}

	/**
	 * Fills the price, the 通宝 cost tip and the balance tip, sets maxTb, then refreshes the
	 * remainder through calculateTb.
	 */
	private void updateUI(PayData payData) {
		try {
			if (payData != null) {
				double orderPay = payData.getOrderPay();
				tvPayPrice.setText(orderPay + "元");
				int fee = payData.getFeePercent();
				// 需要支付通宝+手续费
				int needPayTb = (int) (100.0 * orderPay);
				int needPayTbFee = 0;
				// needPayTb was taken from the unrounded amount; the fee uses the value rounded to
				// cents. Example: orderPay 12.5 gives needPayTb 1250. With fee percent 5,
				// needPayTbFee = ceil(5.0 × 12.5) = ceil(62.5) = 63.
				orderPay = getFormatDouble(orderPay);
				double tbFee = getFormatDouble(fee);
				needPayTbFee = (int) Math.ceil(tbFee * orderPay);
				if (orderPay > 0) {
					String payTip = "需要" + needPayTb + "通宝+" + needPayTbFee + "通宝(手续费)";
					tvPayTip.setText(payTip);
				}

				// 可用通宝: 当前可用的通宝数、最多可抵的金额
				int tbBalance = payData.getTbBalance();
				// The local tbBalance shadows the field, so the field keeps the value
				// getPaymentTask set. maxTb covers the whole order plus fee, capped by the
				// balance: 12.5 yuan at fee 5 needs ceil(105 × 12.5) = 1313, so a balance of 800
				// gives maxTb 800.
				maxTb = moneyToTb(orderPay);
				maxTb = Math.min(maxTb, tbBalance);
				if (tbBalance > 0) {
					// Shows what the whole balance buys after the fee; for example, 1050 通宝 at fee
					// 5 formats as (通宝余额1050可抵扣10.00元).
					float canExMin = tbExchangeMoney(tbBalance);
					String tip = "(通宝余额%1$d可抵扣%2$.2f元)";
					tvExTip.setText(String.format(tip, tbBalance, canExMin));
				} else {
					// Sets a hint, not text, so any earlier tip text stays visible.
					tvExTip.setHint("(通宝余额为0)");
				}

				calculateTb();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits the typed 通宝 into a money value and a fee, then shows what is still owed; an empty
	 * field shows the full order amount. Example: 100 通宝 at fee 5 gives 100/105 rounded down to
	 * 0.95 and a fee of 100 − 95 = 5, so a 12.5 order leaves 11.55.
	 */
	private void calculateTb() {
		try {
			String value = inputTb.getText().toString();
			if (TextUtils.isEmpty(value)) {
				tvOtherPayValue.setText(mPayData.getOrderPay() + "元");
			} else {
				int tb = Integer.valueOf(value);
				// Capped by the field balance, which can be larger than maxTb.
				tb = Math.min(tb, tbBalance);
				int feePercent = mPayData.getFeePercent();
				BigDecimal moneyPay = new BigDecimal(tb).divide(new BigDecimal(feePercent + 100), 2, BigDecimal.ROUND_DOWN).setScale(2, BigDecimal.ROUND_DOWN);
				float tbMoney = tbExchangeMoney(tb);
				// The fee is whatever the rounded-down money part does not use, so money × 100
				// plus fee equals tb exactly, because moneyPay has two decimals.
				int tbFee = tb - moneyPay.multiply(new BigDecimal(100)).intValue();
				// strTbFeetip takes a float and an int and is passed through Html.fromHtml, so the
				// resource string can hold markup.
				tvFeetip.setText(Html.fromHtml(String.format(strTbFeetip, tbMoney, tbFee)));
				float lastToPay = (float) mPayData.getOrderPay() - tbMoney;
				String moneyFormat = "%.2f元";
				tvOtherPayValue.setText(String.format(moneyFormat, lastToPay));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rounds half up to two decimals. BigDecimal(double) keeps the exact binary value, so 2.675,
	 * which is stored slightly below that, rounds to 2.67.
	 */
	private double getFormatDouble(double m) {
		BigDecimal ml = new BigDecimal(m);
		ml = ml.setScale(2, BigDecimal.ROUND_HALF_UP);
		return ml.doubleValue();
	}

	/**
	 * 把通宝转换成金额 tb/(fee+100)
	 */
	private float tbExchangeMoney(int tb) {
		// Returns 0 when mPayData is missing, because the exception is caught. The division rounds
		// down to cents: at fee 5, 100 通宝 gives 0.95 and 1050 gives 10.00.
		float tbMoney = 0;
		try {
			int feePercent = mPayData.getFeePercent();
			BigDecimal moneyPay = new BigDecimal(tb).divide(new BigDecimal(feePercent + 100), 2, BigDecimal.ROUND_DOWN).setScale(2, BigDecimal.ROUND_DOWN);
			tbMoney = moneyPay.floatValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tbMoney;
	}

	/**
	 * 把人民币例如100元，转成通宝的个数
	 */
	private int moneyToTb(double money) {
		// Inverse of tbExchangeMoney, rounded up: 10 yuan at fee 5 gives 1050. It returns 0 when
		// mPayData is missing.
		int tb = 0;
		try {
			int feePercent = mPayData.getFeePercent();
			tb = (int) Math.ceil((feePercent + 100) * money);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tb;
	}

	/**
	 * 添加支付渠道
	 */
	private void addPaymentView(final PayMethod model, boolean showLine) {
		// Inflates one row for a PayMethod, loads its icon asynchronously, and keeps its check
		// indicator in mViews so resetViews can clear every row.
		try {
			View view = View.inflate(mContext, R.layout.layout_payway_item, null);
			TextView tvPayName = (TextView) view.findViewById(R.id.tv_pay_name);
			View line = view.findViewById(R.id.space_line);
			if (showLine) {
				line.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.GONE);
			}
			ImageView ivPay = (ImageView) view.findViewById(R.id.ic_pay);
			String icon = model.getIcon();
			AsyncImage.displayImage(icon, ivPay);

			final ImageView icPayWay = (ImageView) view.findViewById(R.id.ic_pay_way);
			mViews.add(icPayWay);
			// A default method preselects its row and becomes paymentModel; if several are marked
			// default, the last row built wins.
			if (model.isDefault()) {
				icPayWay.setSelected(true);
				paymentModel = model;
			} else {
				icPayWay.setSelected(false);
			}
			tvPayName.setText(model.getName());
			view.setTag(model);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// resetViews clears every indicator first, including this one, so a tap leaves
					// only this row selected and makes its PayMethod the choice.
					PayMethod payment = (PayMethod) v.getTag();
					resetViews();
					if (icPayWay.isSelected()) {
						icPayWay.setSelected(false);
					} else {
						paymentModel = payment;
						icPayWay.setSelected(true);
					}
				}
			});
			// Rows are 90 pixels high and the container gets 25-pixel side padding; these are raw
			// pixels, not dp.
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 90);
			mLayoutOtherPay.setPadding(25, 0, 25, 0);
			mLayoutOtherPay.addView(view, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetViews() {
		for (View view : mViews) {
			view.setSelected(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取账户信息
	 */
	public void loadUserAccount() {
		// Fetches the account from the server and refreshes tbBalance and the exchange tip; a
		// failure leaves both unchanged.
		RequestApi.getUserAccount(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				AppLog.d(response.toString());
				Gson gson = new Gson();
				AccountResponse res = gson.fromJson(response.toString(), AccountResponse.class);
				if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
					AccountModel account = res.getResult();
					if (account != null) {
						tbBalance = account.getTbBalance();
						updateExchangeTip();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	private void showPasswordDialog() {
		// Only a finished, non-empty password closes the dialog, is kept in payPwd and starts the
		// order submit.
		PasswordDialog pswDialog = new PasswordDialog.Builder(mActivity).setOnPasswordChangedListener(new PasswordChangedListener() {
			@Override
			public void onTextChanged(PasswordDialog dialog,String psw) {
				
			}
			
			@Override
			public void onInputFinish(PasswordDialog dialog,String psw) {
				if(!TextUtils.isEmpty(psw)){
					dialog.dismiss();
					payPwd = psw;
					loadOrderTask();
				}
			}
		}).create();
		pswDialog.show();
	}

	/**
	 * Requires paymentModel to be non-null, which goToPay checks before calling. Empty or
	 * unparsable 通宝 text is sent as 0.
	 */
	private void loadOrderTask() {
		int tb = 0;
		String value = inputTb.getText().toString();
		if (!TextUtils.isEmpty(value)) {
			try {
				tb = Integer.valueOf(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// A method without a code is treated the same as no selection.
		String payCode = paymentModel.getCode();
		if (TextUtils.isEmpty(payCode)) {
			ToastManager.showToast("请选择支付方式");
		} else {
			// Set before the request so goToPay ignores repeated taps until a callback clears it.
			isOnRequest = true;
			RequestApi.huafeiPaySubmit(pkgId, mMobile, tb, payCode, payExtra, QQ, new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					showLoadding();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					dismissLoadding();
					isOnRequest = false;
					try {
						Gson gson = new Gson();
						OrderPayResponse res = gson.fromJson(response.toString(), OrderPayResponse.class);
						if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
							OrderPay orderPay = res.getResult();
							OrderParam orderParam = orderPay.getOrderParam();
							WxPayModel wxPayModel = orderPay.getWxpayParam();
							AliPayModel model = orderPay.getAlipayParam();
							// When money is still owed, the channel is picked by which parameters
							// are present, and Alipay takes precedence over WeChat when both are.
							// A zero amount opens the success screen directly.
							if (orderParam.getMoneyPay() > 0) {
								if (model != null) {
									// Each Alipay field arrives DES-encoded and is decoded with
									// DESUtils before signing; the subject serves as both title
									// and description.
									String chargeId = DESUtils.decode(model.getChargeId());
									String price = DESUtils.decode(model.getMoney());
									String seller = DESUtils.decode(model.getSeller());
									String privateKey = DESUtils.decode(model.getPrivateKey());
									String notifyUrl = DESUtils.decode(model.getNotifyUrl());
									String partner = DESUtils.decode(model.getParner());
									String subject = DESUtils.decode(model.getSubject());
									aliPaySdk(privateKey, partner, seller, notifyUrl, chargeId, subject, subject, price);
								} else if (wxPayModel != null) {
									try {
										PayReq req = new PayReq();
										req.appId = "YOUR_WX_APP_ID";
										req.partnerId = DESUtils.decode(wxPayModel.getPartnerId());
										req.prepayId = DESUtils.decode(wxPayModel.getPrepayId());
										req.nonceStr = DESUtils.decode(wxPayModel.getNonceStr());
										req.timeStamp = DESUtils.decode(wxPayModel.getTimestamp());
										req.packageValue = DESUtils.decode(wxPayModel.getPackageValue());
										req.sign = DESUtils.decode(wxPayModel.getSign());
										// Installation and API support are checked before sendReq;
										// either failure only shows a toast and leaves the screen
										// as it is.
										if (!api.isWXAppInstalled()) {
											ToastManager.showToast("没有安装微信");
										} else if (!api.isWXAppSupportAPI()) {
											ToastManager.showToast("当前微信版本不支持支付功能");
										} else {
											api.sendReq(req);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} else {
								PaySuccessActivity.goToThisActivity(mActivity, "订单支付", "充值成功", "充值成功后将会收到到账提醒");
								AppManager.getAppManager().finishActivity(mActivity);
							}
						} else {
							// The failure toast appends the response code to the server message.
							ToastManager.showToast(res.getMessage() + res.getCode());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					isOnRequest = false;
					dismissLoadding();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					AppLog.d("xxxx", responseString);
					isOnRequest = false;
					dismissLoadding();
				}
			});
		}
	}

	/**
	 * Starts the screen without a QQ extra, so QQ is null after initData.
	 */
	public static void goToThisActivity(Activity activity, int pkgid, String mobile, String payExtra) {
		Intent intent = new Intent();
		intent.setClass(activity, PayActivity.class);
		intent.putExtra("intent_extra_ID", pkgid);
		intent.putExtra("intent_extra_NAME", mobile);
		intent.putExtra("intent_extra_value", payExtra);
		activity.startActivity(intent);
	}
	/**
	 * Same as the overload above, plus the QQ value that loadOrderTask sends with the order.
	 */
	public static void goToThisActivity(Activity activity, int pkgid, String mobile, String payExtra, String qq) {
		Intent intent = new Intent();
		intent.setClass(activity, PayActivity.class);
		intent.putExtra("intent_extra_ID", pkgid);
		intent.putExtra("intent_extra_NAME", mobile);
		intent.putExtra("intent_extra_value", payExtra);
		intent.putExtra("intent_extra_qq", qq);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_submit:
				goToPay();
				break;
			default:
				break;
		}
	}

	/**
	 * Ignored while a submit is in flight, and submits only when mOrderId is empty.
	 */
	private void goToPay() {
		if (!isOnRequest) {
			if (paymentModel == null) {
				ToastManager.showToast("请选择支付方式");
			} else {
				if (TextUtils.isEmpty(mOrderId)) {
					loadOrderTask();
				}
			}
		}
	}

	/***************************************************************
	 * 阿里支付相关
	 ****************************************************************/

	public void aliPaySdk(String privateKey, String partner, String seller, String notifyUrl, String tradeNo, String title, String desc, String price) {
		// 订单
		String orderInfo = AlipayUtils.getOrderInfo(partner, seller, notifyUrl, tradeNo, title, desc, price);
		// Signs the order string with the decoded private key. Only the signature is URL-encoded;
		// it is then quoted into payInfo together with the sign type.
		String sign = AlipayUtils.sign(orderInfo, privateKey);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayUtils.getSignType();
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the result
		// string returns to the main thread through mHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created during construction on the main thread, so the handler is bound to the main looper
	 * and its callbacks may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler	mHandler	= new Handler() {
									@Override
									public void handleMessage(Message msg) {
										switch (msg.what) {
											case SDK_PAY_FLAG: {
												PayResult payResult = new PayResult((String) msg.obj);
												// 支付宝返回此次支付结果及加签
												payResult.getResult();
												String resultStatus = payResult.getResultStatus();
												// 判断resultStatus 为“9000”则代表支付成功
												if (TextUtils.equals(resultStatus, "9000")) {
													Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
													PaySuccessActivity.goToThisActivity(mActivity, "订单支付", "充值成功", "充值成功后将会收到到账提醒");
													AppManager.getAppManager().finishActivity(mActivity);
												} else if (TextUtils.equals(resultStatus, "8000")) {
													Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
													AppManager.getAppManager().finishActivity(mActivity);
												} else {
													showPayErrorTip(); // 支付失败再拉一下
													getPaymentTask();
												}
												break;
											}
										}
									}

								};

	/**
	 * 监听微信支付状态 微信支付成功后，关闭当前页面
	 */
	private void checkWxPayStatus() {
		// 0 opens the success page and closes the screen; -1 and -2 show the failure tip and
		// reload the methods; other values do nothing. Any non-empty value is then cleared, so it
		// is handled once.
		String code = DataCachePreference.getInstance(mContext).getWXPayStatus();
		if (!TextUtils.isEmpty(code)) {
			switch (code) {
				case "0":
					PaySuccessActivity.goToThisActivity(mActivity, "订单支付", "充值成功", "充值成功后将会收到到账提醒");
					AppManager.getAppManager().finishActivity(mActivity);
					break;
				case "-1":
					showPayErrorTip(); // 支付失败再拉一下
					getPaymentTask();
					break;
				case "-2":
					showPayErrorTip(); // 支付失败再拉一下
					getPaymentTask();
					break;
				default:
					break;
			}
			DataCachePreference.getInstance(mContext).clearWxPayStatus();
		}
	}

	/**
	 * Adds the note that 通宝 will be returned within 30 minutes only when the input holds a
	 * positive number; unparsable text makes the caught exception skip the toast.
	 */
	private void showPayErrorTip() {
		try {
			String value = inputTb.getText().toString();
			String tip = "支付失败";
			if (!TextUtils.isEmpty(value)) {
				int tb = Integer.valueOf(value);
				if (tb > 0) {
					tip += ",通宝将在30分钟内返还.";
				}
			}
			ToastManager.showToast(tip);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the same text that initView sets as the title.
	 */
	@Override
	public String getPageName() {
		return "订单支付";
	}
}
