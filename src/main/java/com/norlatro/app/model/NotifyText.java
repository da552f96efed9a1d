/*
 * Read-only holder for one total amount string, set only by parsing.
 */
package com.norlatro.app.model;

// 商户收款通知
public class NotifyText extends BaseModel {
	private String rmbTotalAmount;

	public String getRmbTotalAmount() { return rmbTotalAmount; }
}
