/*
 * Builds a payment request and opens it in an in-app web page. Callers fill a Builder with the
 * activity, an optional fragment, the merchant, keys, sign type and order fields. build puts the
 * keys into a PaySDKSetting and the order fields into a parameter map. startPay then passes that
 * map, with the key that matches the sign type, to JPayUtils.buildRequestPara. It turns the result
 * into a query string, appends it to the gateway URL, and launches H5PayActivity for a result
 * under CODE_JJBPAY_REQUEST_PAY.
 */
package com.norlatro.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norlatro.paysdk.app.H5PayActivity;
import com.norlatro.paysdk.bean.PaySDKSetting;
import com.norlatro.paysdk.core.JPayCore;
import com.norlatro.paysdk.core.JPayUtils;
import com.norlatro.paysdk.utils.Preconditions;

import java.util.HashMap;
import java.util.Map;

public final class NorlaTroPay {

	private final Activity mActivity;
	private final Fragment mFragment;
	private final PaySDKSetting mPaySDKSetting;
	private Map<String, String> mParams;

	private NorlaTroPay(Activity activity, Fragment fragment,
			PaySDKSetting paySDKSetting, Map<String, String> params) {
		// Params are copied into this object's own map, so later changes to the caller's map do
		// not reach the request; a null map leaves it empty.
		mParams = new HashMap<>();
		mActivity = activity;
		mFragment = fragment;
		mPaySDKSetting = paySDKSetting;
		if (params != null) {
			mParams.putAll(params);
		}
	}

	public void startPay() {
		// A missing or finishing activity makes the call a silent no-op, since no page can be
		// launched from it.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}

		pay();
	}

	private void pay() {
		try {
			String sParaTemp;
			/**
			 * 签名加密 当前支持 RSA和MD5加密 默认机制为RSA加密
			 */
			String reqSign = mPaySDKSetting.getSignType();
			String reqSignKey = mPaySDKSetting.getPrivateRSAKey();
			// A null or empty sign type falls back to RSA, so the RSA key read above stays in use.
			if (TextUtils.isEmpty(reqSign)) {
				reqSign = NorlaTro.SIGIN_RSA;
			}

			// The match ignores case, so "MD5" or "md5" both switch to the MD5 key, while any
			// other value keeps the RSA key.
			if (reqSign.toLowerCase().equals("md5")) {
				reqSignKey = mPaySDKSetting.getPrivateMD5Key();
			}
			Map<String, String> sPara = JPayUtils.buildRequestPara(mParams,
					reqSignKey, reqSign);
			sParaTemp = JPayCore.createLinkString2(sPara);

			// The gateway URL has no query of its own, so "?" starts the parameter string.
			String reqUrl = NorlaTro.JJBPAY_GATEWAY_URL + "?" + sParaTemp;

			/**
			 * 将参数传递给H5交易页面
			 */
			Intent intent = new Intent();
			intent.putExtra("url", reqUrl);
			intent.setClass(mActivity, H5PayActivity.class);
			// When a fragment was set, it launches the page, so the fragment's onActivityResult
			// gets the result instead of the activity's.
			if (mFragment != null) {
				mFragment.startActivityForResult(intent,
						NorlaTro.CODE_JJBPAY_REQUEST_PAY);
			} else {
				mActivity.startActivityForResult(intent,
						NorlaTro.CODE_JJBPAY_REQUEST_PAY);
			}
		} catch (Exception e) {
			// Any failure while building the parameters or launching the page is rethrown as an
			// unchecked exception that keeps the cause.
			throw new IllegalStateException(
					"********** NorlaTro: pay request failed **********", e);
		}
	}

	public static final class Builder {
		private Activity activity;
		private Fragment fragment;
		private String merchantId;
		private String privateRSAKey;
		private String privateMD5Key;
		private String signType;
		private String notifyUrl;
		private String subject;
		private String outTradeNo;
		private int totalFee;

		public Builder(Activity activity) {
			this.activity = Preconditions.checkNotNull(activity,
					"********** NorlaTro: activity is null **********");
		}

		public Builder fragment(Fragment fragment) {
			this.fragment = fragment;
			return this;
		}

		public Builder merchantId(String merchantId) {
			this.merchantId = Preconditions.checkNotNull(merchantId,
					"********** NorlaTro: merchantId is null **********");
			return this;
		}

		public Builder rsaPrivateKey(String rsakey) {
			this.privateRSAKey = Preconditions.checkNotNull(rsakey,
					"********** NorlaTro: rsaprivatekeypkcs8 is null **********");
			return this;
		}

		public Builder md5PrivateKey(String md5Key) {
			this.privateMD5Key = Preconditions.checkNotNull(md5Key,
					"********** NorlaTro: md5privatekey is null **********");
			return this;
		}

		public Builder signType(String signType) {
			this.signType = Preconditions.checkNotNull(signType,
					"********** NorlaTro: signType is null **********");
			return this;
		}

		public Builder notifyUrl(String notifyUrl) {
			this.notifyUrl = Preconditions.checkNotNull(notifyUrl,
					"********** NorlaTro: notifyUrl is null **********");
			return this;
		}

		public Builder subject(String subject) {
			this.subject = Preconditions.checkNotNull(subject,
					"********** NorlaTro: subject is null **********");
			return this;
		}

		public Builder outTradeNo(String outTradeNo) {
			this.outTradeNo = Preconditions.checkNotNull(outTradeNo,
					"********** NorlaTro: outTradeNo is null **********");
			return this;
		}

		/**
		 * The amount is not checked. It is sent as a decimal string: 100 becomes total_fee "100",
		 * and it stays 0 if never set.
		 */
		public Builder amount(int amount) {
			this.totalFee = amount;
			return this;
		}

		/**
		 * Setters that were never called leave their fields null. Those nulls go into the setting
		 * and, because HashMap allows null values, into the parameter map.
		 */
		public NorlaTroPay build() {
			/**
			 * 将配置的属性设置到paySDKsetting
			 */
			PaySDKSetting paySDKsetting = new PaySDKSetting();
			paySDKsetting.setMerchantId(merchantId);
			paySDKsetting.setPrivateMD5Key(privateMD5Key);
			paySDKsetting.setPrivateRSAKey(privateRSAKey);
			paySDKsetting.setSignType(signType);

			Map<String, String> sParaTemp = new HashMap<>();
			/**
			 * 此对象封装一个支付请求中所必须的参数
			 */

			sParaTemp.put("merchant_id", merchantId);
			// 异步通知地址
			sParaTemp.put("notify_url", notifyUrl);
			// 商户订单号
			sParaTemp.put("out_trade_no", outTradeNo);
			// 商品名称
			sParaTemp.put("subject", subject);
			// 支付的金额
			sParaTemp.put("total_fee", "" + totalFee);
			sParaTemp.put("input_charset", "utf-8");
			// 1表示是APP支付
			sParaTemp.put("is_app", "1");
			NorlaTroPay jbjPay = new NorlaTroPay(activity, fragment,
					paySDKsetting, sParaTemp);
			return jbjPay;
		}
	}
}
