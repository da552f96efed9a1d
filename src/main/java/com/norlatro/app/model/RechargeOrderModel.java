/*
 * Recharge order record holding category, subject, contact strings and icon, money amounts as
 * text, int tbPay and tbFee, the pay method, and long payTime and createTime values.
 */
package com.norlatro.app.model;

// 充值中心订单
public class RechargeOrderModel extends BaseModel {
	private int id;
	private String category;
	private String subject;
	private String mobile;
	private String qq;
	private String iconUrl;
	/**
	 * orderAmount and moneyPay are strings, so any sum or comparison must parse them first.
	 */
	private String orderAmount;
	private String moneyPay;
	private int tbPay;
	private int tbFee;
	private String payMethod;
	private long payTime;
	private long createTime;

	public int getId() { return id; }
	public String getCategory() { return category; }
	public String getSubject() { return subject; }
	public String getMobile() { return mobile; }
	public String getQq() { return qq; }
	public String getIconUrl() { return iconUrl; }
	public String getOrderAmount() { return orderAmount; }
	public String getMoneyPay() { return moneyPay; }
	public int getTbPay() { return tbPay; }
	public int getTbFee() { return tbFee; }
	public String getPayMethod() { return payMethod; }
	public long getPayTime() { return payTime; }
	public long getCreateTime() { return createTime; }
}
