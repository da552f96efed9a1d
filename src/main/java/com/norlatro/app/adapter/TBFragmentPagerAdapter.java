/*
 * Pager adapter whose pages are the fragments in the given list, shown in list order.
 */
package com.norlatro.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 按给定顺序展示一组 Fragment 的分页适配器.
 */
public class TBFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Held as given, not copied; getCount and getItem read it directly.
	 */
	private ArrayList<Fragment> mFragments;

	public TBFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
