package com.norlatro.app.adapter;

import android.app.Activity;

/**
 * 首页/商家页横幅轮播 (放在 InfiniteViewPager 中): 与 GameBannerPagerAdapter 相同, 点击从该 Activity 跳转.
 */
public class BannerInfinitePagerAdapter extends GameBannerPagerAdapter {

	/**
	 * Narrows the parent's Context parameter to Activity and adds no behaviour.
	 */
	public BannerInfinitePagerAdapter(Activity activity) {
		super(activity);
	}
}
