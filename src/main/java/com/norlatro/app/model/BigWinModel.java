/*
 * One big-win record: player nickname and returned points.
 */
package com.norlatro.app.model;

// 拉霸大奖记录
public class BigWinModel extends BaseModel {
	private String nickname;
	private int returnPoints;

	public String getNickname() { return nickname; }
	public int getReturnPoints() { return returnPoints; }
}
