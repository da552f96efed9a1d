/*
 * Base for screens with a row of text tabs above a ViewPager of child fragments. onViewCreated
 * finds both views and keeps the highlighted tab in step with swiping. A subclass then calls
 * onTabsReady, which installs a fresh adapter built from getTitles and getFragment and rebuilds
 * one tab per title. Tab taps move the pager and page changes recolor the tabs, so both sides
 * follow the pager's current index.
 */
package com.norlatro.app.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.ui.BaseFragment;

import java.util.List;

/**
 * 顶部分类标签 + ViewPager 的基类. 子类的布局里要有 R.id.tab_strip (LinearLayout, 可放在 HorizontalScrollView 中)
 * 和 R.id.view_pager (ViewPager); 标题就绪后调用 onTabsReady() 生成 (或重建) 标签和分页.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

	protected ViewPager viewPager;
	private LinearLayout tabStrip;
	/**
	 * Counts onTabsReady calls; it forms the upper 32 bits of every item id, so each adapter gets
	 * ids that no earlier adapter used.
	 */
	private int adapterGeneration;

	protected abstract List<String> getTitles();

	protected abstract Fragment getFragment(int position);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		tabStrip = (LinearLayout) view.findViewById(R.id.tab_strip);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	@Override
	protected View getContentView() {
		// 布局由子类的 onCreateView 提供
		return null;
	}

	protected void onTabsReady() {
		final List<String> titles = getTitles();
		// Example: the second call gives idBase 2 << 32, so position 3 gets id 0x200000003.
		// FragmentPagerAdapter tags child fragments by item id, so new ids keep it from
		// reattaching fragments made by the previous adapter.
		final long idBase = ((long) ++adapterGeneration) << 32;
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return getFragment(position);
			}

			@Override
			public long getItemId(int position) {
				return idBase | position;
			}

			@Override
			public int getCount() {
				return titles.size();
			}
		});
		tabStrip.removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getActivity());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// Twelve dp of side padding converted to pixels, e.g. 24 at density 2.0.
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Highlights the tab for the pager's current page right away, without waiting for a swipe.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			TextView tab = (TextView) tabStrip.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? Color.parseColor("#ff8c33") : Color.parseColor("#333333"));
		}
	}
}
