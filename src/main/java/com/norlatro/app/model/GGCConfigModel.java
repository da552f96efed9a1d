/*
 * Read-only GGC config whose int bettingPoints is set only by reflective parsing, since it has no
 * setter.
 */
package com.norlatro.app.model;

// 刮刮卡配置
public class GGCConfigModel extends BaseModel {
	private int bettingPoints;

	public int getBettingPoints() { return bettingPoints; }
}
