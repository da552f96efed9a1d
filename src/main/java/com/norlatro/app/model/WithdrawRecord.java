/*
 * Read-only withdrawal entry with bank name, card tail and bank image, plus money, status and
 * createTime all held as preformatted strings.
 */
package com.norlatro.app.model;

// 提现记录
public class WithdrawRecord extends BaseModel {
	private String bankName;
	private String bankCardTail;
	private String bankImageUrl;
	private String money;
	private String status;
	private String createTime;

	public String getBankName() { return bankName; }
	public String getBankCardTail() { return bankCardTail; }
	public String getBankImageUrl() { return bankImageUrl; }
	public String getMoney() { return money; }
	public String getStatus() { return status; }
	public String getCreateTime() { return createTime; }
}
