/*
 * Holds one win record: an id, betting and return points, a creation time and an update time, with
 * plain getters and setters.
 */
package com.norlatro.app.model;

/**
 * 中奖记录首页
 *
 */
public class WinRecordModel extends BaseModel{
	private int id;
	private int bettingPoints;
	private long createTime;
	private int returnPoints;
    private String updateTime;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getBettingPoints() {
		return bettingPoints;
	}
	public void setBettingPoints(int bettingPoints) {
		this.bettingPoints = bettingPoints;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getReturnPoints() {
		return returnPoints;
	}
	public void setReturnPoints(int returnPoints) {
		this.returnPoints = returnPoints;
	}
	/**
	 * updateTime is a string while createTime is a long, so the two times cannot be compared
	 * without first parsing updateTime.
	 */
	public String getUpdateTime() {
	    return updateTime;
	}
	public void setUpdateTime(String updateTime) {
	    this.updateTime = updateTime;
	}
	
	
}
