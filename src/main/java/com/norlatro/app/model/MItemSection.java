/*
 * Immutable list row holding either a MorderItem or a header text, chosen by the int type; it has
 * the same shape as ItemSection but holds MorderItem rows.
 */
package com.norlatro.app.model;

// 列表分节项: type 0 为行, 1 为分节标题
public class MItemSection {
	private int type;
	private String text;
	private MorderItem orderModel;

	public MItemSection(int type, String text, MorderItem orderModel) {
		this.type = type;
		this.text = text;
		this.orderModel = orderModel;
	}

	public int getType() { return type; }
	public String getText() { return text; }
	public MorderItem getOrderModel() { return orderModel; }
}
