/*
 * One recharge item: id, name, float price and integer return amount, as shown by
 * CostRechargeListAdapter.
 */
package com.norlatro.app.model;

// 话费/流量充值项
public class CostItemModel extends BaseModel {
	private int id;
	private String itemName;
	private float itemPrice;
	private int returnAmount;

	public int getId() { return id; }
	public String getItemName() { return itemName; }
	public float getItemPrice() { return itemPrice; }
	public int getReturnAmount() { return returnAmount; }
}
