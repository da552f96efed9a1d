/*
 * Read-only participation record with a parent name, a long createTime and an int tb value.
 */
package com.norlatro.app.model;

// 任务参与记录
public class TaskPartModel extends BaseModel {
	private String parentName;
	private long createTime;
	private int tb;

	public String getParentName() { return parentName; }
	public long getCreateTime() { return createTime; }
	public int getTb() { return tb; }
}
