/*
 * Payment info with the order amount as a double and an int feePercent and tbBalance; the nested
 * PayMethod describes one selectable method with its code, name, icon and default flag.
 */
package com.norlatro.app.model;

// 支付信息
public class PayData extends BaseModel {
	private double orderPay;
	private int feePercent;
	private int tbBalance;

	public double getOrderPay() { return orderPay; }
	public int getFeePercent() { return feePercent; }
	public int getTbBalance() { return tbBalance; }

	public static class PayMethod {
		private String code;
		private String name;
		private String icon;
		private boolean isDefault;
		public String getCode() { return code; }
		public String getName() { return name; }
		public String getIcon() { return icon; }
		public boolean isDefault() { return isDefault; }
	}
}
