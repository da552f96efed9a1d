/*
 * Holds a merchant id, the MD5 and RSA private keys and a signature type as plain strings.
 * merchantId has only a setter, while the other three fields have a getter and a setter. No value
 * is checked.
 */
package com.norlatro.paysdk.bean;

/**
 * 支付 SDK 的签名配置.
 */
public class PaySDKSetting {
	private String merchantId;
	private String privateMD5Key;
	private String privateRSAKey;
	private String signType;

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getPrivateMD5Key() {
		return privateMD5Key;
	}

	public void setPrivateMD5Key(String privateMD5Key) {
		this.privateMD5Key = privateMD5Key;
	}

	public String getPrivateRSAKey() {
		return privateRSAKey;
	}

	public void setPrivateRSAKey(String privateRSAKey) {
		this.privateRSAKey = privateRSAKey;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}
}
