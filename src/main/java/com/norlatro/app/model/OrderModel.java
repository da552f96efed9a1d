/*
 * Bill entry with an int transaction id, preformatted month, date and time texts, an icon, a
 * description and status, and a long createTime; ItemSection wraps it as a list row.
 */
package com.norlatro.app.model;

// 账单
public class OrderModel extends BaseModel {
	private int transId;
	private String transType;
	private int tb;
	private String monthText;
	private String dateText;
	private String transTime;
	private String iconUrl;
	private String descText;
	private String expDate;
	private String statusText;
	private String orderType;
	/**
	 * A long, unlike the int fields, so it can hold values beyond the int range.
	 */
	private long createTime;

	public int getTransId() { return transId; }
	public String getTransType() { return transType; }
	public int getTb() { return tb; }
	public String getMonthText() { return monthText; }
	public String getDateText() { return dateText; }
	public String getTransTime() { return transTime; }
	public String getIconUrl() { return iconUrl; }
	public String getDescText() { return descText; }
	public String getExpDate() { return expDate; }
	public String getStatusText() { return statusText; }
	public String getOrderType() { return orderType; }
	public long getCreateTime() { return createTime; }
}
