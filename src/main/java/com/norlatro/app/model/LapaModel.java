/*
 * One play result: LapaActivity scrolls each wheel to its reels entry, treats coin × multiple
 * above zero as a win, and shows balance once the wheels stop.
 */
package com.norlatro.app.model;

import java.util.List;

// 拉霸结果: 各转轮停在的图案 (1..8, 即 lapa_win_fruit_n), 奖励, 开奖后余额
public class LapaModel extends BaseModel {
	private List<Integer> reels;
	private int coin;
	private int multiple;
	private int fruit;
	private int balance;

	public List<Integer> getReels() { return reels; }
	public int getCoin() { return coin; }
	public int getMultiple() { return multiple; }
	public int getFruit() { return fruit; }
	public int getBalance() { return balance; }
}
