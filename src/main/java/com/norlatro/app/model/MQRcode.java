/*
 * Code entry filled by parsing whose title and resId can be reassigned afterwards through the two
 * setters; money stays a string.
 */
package com.norlatro.app.model;

// 商户收款码, id 为 0 是推广码; resId > 0 为"添加"格子
public class MQRcode extends BaseModel {
	private int id;
	private String qrCode;
	private String title;
	private String money;
	private int resId;

	public int getId() { return id; }
	public String getQrCode() { return qrCode; }
	public String getTitle() { return title; }
	public String getMoney() { return money; }
	public int getResId() { return resId; }
	public void setTitle(String title) { this.title = title; }
	public void setResId(int resId) { this.resId = resId; }
}
