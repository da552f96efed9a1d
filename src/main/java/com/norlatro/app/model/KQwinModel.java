/*
 * Read-only pair of a lucky number, kept as a string, and an item name.
 */
package com.norlatro.app.model;

// 快抢中奖信息
public class KQwinModel extends BaseModel {
	private String luckyNumber;
	private String itemName;

	public String getLuckyNumber() { return luckyNumber; }
	public String getItemName() { return itemName; }
}
