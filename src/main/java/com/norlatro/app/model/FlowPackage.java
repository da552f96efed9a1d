/*
 * Outer type that holds only the nested FlowPackageItem, which describes one data package option.
 */
package com.norlatro.app.model;

// 流量套餐
public class FlowPackage extends BaseModel {
	/**
	 * Each item has an id, money as a string, a description, a global flag and an extra field.
	 */
	public static class FlowPackageItem extends BaseModel {
		private int id;
		private String money;
		private String description;
		private boolean global;
		private String extra;
		public int getId() { return id; }
		public String getMoney() { return money; }
		public String getDescription() { return description; }
		public boolean isGlobal() { return global; }
		public String getExtra() { return extra; }
	}
}
