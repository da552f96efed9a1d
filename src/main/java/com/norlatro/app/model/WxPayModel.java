/*
 * Six WeChat Pay request strings, for partner, prepay id, nonce, timestamp, package value and
 * sign, reachable only through getters and held inside OrderPay.
 */
package com.norlatro.app.model;

// 微信支付参数 (每个字段都经 DES 加密)
public class WxPayModel extends BaseModel {
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timestamp;
	private String packageValue;
	private String sign;

	public String getPartnerId() { return partnerId; }
	public String getPrepayId() { return prepayId; }
	public String getNonceStr() { return nonceStr; }
	public String getTimestamp() { return timestamp; }
	public String getPackageValue() { return packageValue; }
	public String getSign() { return sign; }
}
