/*
 * Read-only profile with contact name and mobile, a status string, account name, bank account, and
 * accumulated income kept as text.
 */
package com.norlatro.app.model;

// 商户信息
public class MerchantUser extends BaseModel {
	private String contactsName;
	private String contactsMobile;
	private String status;
	private String accountName;
	private String bankAccount;
	private String accumulaIncome;

	public String getContactsName() { return contactsName; }
	public String getContactsMobile() { return contactsMobile; }
	public String getStatus() { return status; }
	public String getAccountName() { return accountName; }
	public String getBankAccount() { return bankAccount; }
	public String getAccumulaIncome() { return accumulaIncome; }
}
