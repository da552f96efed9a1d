/*
 * Payment submit result bundling order params with separate Alipay and WeChat Pay parameter
 * objects, any of which is null when its JSON key is missing.
 */
package com.norlatro.app.model;

// 充值支付提交结果
public class OrderPay extends BaseModel {
	private OrderParam orderParam;
	private AliPayModel alipayParam;
	private WxPayModel wxpayParam;

	public OrderParam getOrderParam() { return orderParam; }
	public AliPayModel getAlipayParam() { return alipayParam; }
	public WxPayModel getWxpayParam() { return wxpayParam; }

	public static class OrderParam {
		private double moneyPay;
		public double getMoneyPay() { return moneyPay; }
	}
}
