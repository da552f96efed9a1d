/*
 * Result of submitting an order: order id, pay flag as a string, price paid as a double, and an
 * integer amount.
 */
package com.norlatro.app.model;

// 订单提交结果
public class BasicOrderModel extends BaseModel {
	private String orderId;
	private String isPay;
	private double payPrice;
	private int payTb;

	public String getOrderId() { return orderId; }
	public String getIsPay() { return isPay; }
	public double getPayPrice() { return payPrice; }
	public int getPayTb() { return payTb; }
}
