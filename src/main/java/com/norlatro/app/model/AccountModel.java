/*
 * Account balance data: several integer balances and counts, plus two totals held as strings. The
 * class has only getters, so nothing in it sets the fields.
 */
package com.norlatro.app.model;

// 用户账户余额
public class AccountModel extends BaseModel {
	private int tbBalance;
	private int tbEarn;
	private int tbExchange;
	private int cardCount;
	private int kqBalance;
	private int bdBalance;
	private String totalAsset;
	private String zzbTotalAsset;

	public int getTbBalance() { return tbBalance; }
	public int getTbEarn() { return tbEarn; }
	public int getTbExchange() { return tbExchange; }
	public int getCardCount() { return cardCount; }
	public int getKqBalance() { return kqBalance; }
	public int getBdBalance() { return bdBalance; }
	public String getTotalAsset() { return totalAsset; }
	public String getZzbTotalAsset() { return zzbTotalAsset; }
}
