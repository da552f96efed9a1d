/*
 * Immutable list row that carries either an OrderModel or a header text, told apart by the int
 * type fixed in the constructor.
 */
package com.norlatro.app.model;

// 列表分节项: type 0 为行, 1 为分节标题
public class ItemSection {
	private int type;
	private String text;
	private OrderModel orderModel;

	/**
	 * Nothing checks type against the other arguments, so a header row may hold a null orderModel.
	 */
	public ItemSection(int type, String text, OrderModel orderModel) {
		this.type = type;
		this.text = text;
		this.orderModel = orderModel;
	}

	public int getType() { return type; }
	public String getText() { return text; }
	public OrderModel getOrderModel() { return orderModel; }
}
