/*
 * Payment parameters for an Alipay order: charge id, amount, seller, key, notify address, partner
 * and subject, all strings with getters only.
 */
package com.norlatro.app.model;

// 支付宝支付参数 (每个字段都经 DES 加密)
public class AliPayModel extends BaseModel {
	private String chargeId;
	private String money;
	private String seller;
	private String privateKey;
	private String notifyUrl;
	private String parner;
	private String subject;

	public String getChargeId() { return chargeId; }
	public String getMoney() { return money; }
	public String getSeller() { return seller; }
	public String getPrivateKey() { return privateKey; }
	public String getNotifyUrl() { return notifyUrl; }
	public String getParner() { return parner; }
	public String getSubject() { return subject; }
}
