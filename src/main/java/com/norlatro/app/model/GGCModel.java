/*
 * Read-only GGC result holding an int returnPoints and a desc text, both set only by parsing
 * because neither has a setter.
 */
package com.norlatro.app.model;

// 刮刮卡结果
public class GGCModel extends BaseModel {
	private int returnPoints;
	private String desc;

	public int getReturnPoints() { return returnPoints; }
	public String getDesc() { return desc; }
}
