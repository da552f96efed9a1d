/*
 * Order row whose fields are all strings, including dt, amount and status, so values display as
 * given and need parsing before any arithmetic.
 */
package com.norlatro.app.model;

// 商户收款订单
public class MorderItem extends BaseModel {
	private String dt;
	private String outOrderId;
	private String commodity;
	private String username;
	private String rmbMoney;
	private String payway;
	private String headImage;
	private String status;

	public String getDt() { return dt; }
	public String getOutOrderId() { return outOrderId; }
	public String getCommodity() { return commodity; }
	public String getUsername() { return username; }
	public String getRmbMoney() { return rmbMoney; }
	public String getPayway() { return payway; }
	public String getHeadImage() { return headImage; }
	public String getStatus() { return status; }
	/**
	 * The only setter, so commodity is the one field callers can rewrite after parsing.
	 */
	public void setCommodity(String commodity) { this.commodity = commodity; }
}
