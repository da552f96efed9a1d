/*
 * Shared constants for the payment SDK: gateway and notify URLs, pay result and request codes, and
 * sign type names. It also keeps a static Context that init sets, and one lazily created instance.
 */
package com.norlatro.paysdk;

import android.content.Context;

public class NorlaTro {

	public static final String JJBPAY_GATEWAY_URL = "https://pay.example/pay/skip";
	public static final String JJBPAY_NOTIFY_URL = "http://pay.example/pay/notifyUrl";

	/**
	 * 支付成功
	 */
	public static final int CODE_JJBPAY_PAY_SUCCESS = 10010;
	/**
	 * 支付失败
	 */
	public static final int CODE_JJBPAY_PAY_FAIL = 10011;
	/**
	 * 支付取消
	 */
	public static final int CODE_JJBPAY_PAY_CANCEL = 10012;
	/**
	 * 请求支付请求码
	 */
	public static final int CODE_JJBPAY_REQUEST_PAY = 10020;

	/**
	 * 签名方式 RSA签名
	 */
	public static String SIGIN_RSA = "RSA";
	
	/**
	 * 签名方式 MD5签名
	 */
	public static String SIGIN_MD5 = "MD5";

	private static NorlaTro instance;

	public static Context context;

	private NorlaTro() {

	}

	/**
	 * The inner null check runs under the class lock, so two threads that both passed the outer
	 * check cannot each create an instance.
	 */
	public static NorlaTro getInstance() {
		if (instance == null) {
			synchronized (NorlaTro.class) {
				if (instance == null) {
					instance = new NorlaTro();
				}
			}
		}
		return instance;
	}

	public static void init(Context context) {
		NorlaTro.context = context;
	}
}
