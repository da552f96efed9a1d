/*
 * One package option: id, display name, price kept as a string, and an extra field.
 */
package com.norlatro.app.model;

// 话费/流量/Q币套餐
public class BasePackage extends BaseModel {
	private int id;
	private String name;
	private String price;
	private String extra;

	public int getId() { return id; }
	public String getName() { return name; }
	public String getPrice() { return price; }
	public String getExtra() { return extra; }
}
