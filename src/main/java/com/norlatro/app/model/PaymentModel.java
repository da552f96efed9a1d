/*
 * Read-only payment method entry with a string id, a display name, and a postUrl string.
 */
package com.norlatro.app.model;

// 支付方式
public class PaymentModel extends BaseModel {
	private String paymentId;
	private String paymentName;
	private String postUrl;

	public String getPaymentId() { return paymentId; }
	public String getPaymentName() { return paymentName; }
	public String getPostUrl() { return postUrl; }
}
