package com.norlatro.app.model;

// 商户历史收入 (按月)
public class MincomeHistory extends BaseModel {
	private String date;
	private String money;

	public String getDate() { return date; }
	public String getMoney() { return money; }
}
