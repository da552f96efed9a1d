package com.norlatro.app.model;

// 商户历史收入 (按月): date 为 "yyyy-MM" (MerchantOrderListActivity 的月份参数), money 为该月收入
public class MincomeHistory extends BaseModel {
	/**
	 * money is text, not a number; parse it before summing months.
	 */
	private String date;
	private String money;

	public String getDate() { return date; }
	public String getMoney() { return money; }
}
