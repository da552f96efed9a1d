/*
 * Read-only product record whose highest annualized rate comes preformatted as a string, while
 * days and amountLimit are plain ints with no unit given here.
 */
package com.norlatro.app.model;

// 积分宝理财产品
public class JfbProduct extends BaseModel {
	private int id;
	private String title;
	private String highestAnnualizedRateStr;
	private int days;
	private int amountLimit;
	private String tips;

	public int getId() { return id; }
	public String getTitle() { return title; }
	public String getHighestAnnualizedRateStr() { return highestAnnualizedRateStr; }
	public int getDays() { return days; }
	public int getAmountLimit() { return amountLimit; }
	public String getTips() { return tips; }
}
