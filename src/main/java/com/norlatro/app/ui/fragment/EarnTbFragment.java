/*
 * Inflates a layout with a ViewPager and fills it with two pages through TBFragmentPagerAdapter: a
 * task list first, then a task record list.
 */
package com.norlatro.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatro.app.R;
import com.norlatro.app.adapter.TBFragmentPagerAdapter;
import com.norlatro.app.ui.BaseFragment;

import java.util.ArrayList;

public class EarnTbFragment extends BaseFragment{
    private ViewPager mViewPager;
    private TBFragmentPagerAdapter mFragmentPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContentView must be set before initView, which finds the pager inside it.
        mContentView = inflater.inflate(R.layout.fragment_tab_earn_tb, container, false);
        initView();
        initData();
        return mContentView;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    private void initView() {
        mViewPager = (ViewPager) mContentView.findViewById(R.id.pager);
    }

    private void initData() {
        // List index is the page index: 0 is the task list, 1 is the task record list.
        ArrayList<Fragment> fragments = new ArrayList<>();

        TbTaskListFragment earnListFragment = new TbTaskListFragment();
        fragments.add(earnListFragment);

        TbTaskRecordListFragment taskListFragment = new TbTaskRecordListFragment();
        fragments.add(taskListFragment);

        // The adapter gets the fragment manager from getFragmentManager().
        mFragmentPagerAdapter = new TBFragmentPagerAdapter(getFragmentManager(), fragments);
        mViewPager.setAdapter(mFragmentPagerAdapter);
    }
}
