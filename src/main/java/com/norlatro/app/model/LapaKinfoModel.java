/*
 * Game info parsed by LapaActivity.loadInfo, holding the pool size, the current balance, the stake
 * options and two LapaUser lists that the pool button hands to the winners page.
 */
package com.norlatro.app.model;

import java.util.ArrayList;
import java.util.List;

// 拉霸奖池信息
public class LapaKinfoModel extends BaseModel {
	private int poolPoints;
	private int balance; // 通宝余额
	/**
	 * LapaActivity cycles through this list in order and falls back to its first entry when the
	 * current stake is not in it; null or empty disables stake switching.
	 */
	private List<Integer> stakes; // 可选押注通宝数
	private ArrayList<LapaUser> lastWinList;
	private ArrayList<LapaUser> lastSendList;

	public int getPoolPoints() { return poolPoints; }
	public int getBalance() { return balance; }
	public List<Integer> getStakes() { return stakes; }
	public ArrayList<LapaUser> getLastWinList() { return lastWinList; }
	public ArrayList<LapaUser> getLastSendList() { return lastSendList; }

	public static class LapaUser extends BaseModel {
		private String nickname;
		private int returnPoints;
		private int winTotalPoints;
		public String getNickname() { return nickname; }
		public int getReturnPoints() { return returnPoints; }
		public int getWinTotalPoints() { return winTotalPoints; }
	}
}
