/*
 * Shows two pages in a ViewPager, a 通宝 task list and its record list, under a two-tab header.
 * initView must run before initData because initData sets the adapter on the pager that initView
 * looks up. Tab taps only call setCurrentItem; the page-change listener stores the index in
 * curIndex and restyles the header through updateTab, so taps and swipes share one path. Until a
 * page change is reported, the header keeps the styling given by the layout.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.adapter.TBFragmentPagerAdapter;
import com.norlatro.app.ui.fragment.TbTaskListFragment;
import com.norlatro.app.ui.fragment.TbTaskRecordListFragment;
import com.norlatro.app.utils.AppManager;

import java.util.ArrayList;

/**
 * 赚取通宝的页面,分为两部分,一部分为任务列表,另外一部分是已完成的记录列表
 */
public class EarnTbActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager mViewPager;
	private TBFragmentPagerAdapter mFragmentPagerAdapter;
	
	private TextView tabTask;
	private TextView tabTaskLine;
	private TextView tabTaskRecord;
	private TextView tabRecordLine;
	/**
	 * Index of the visible page; 0 is the task list and any other value the record list, matching
	 * the order the fragments are added in initData.
	 */
	private int curIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tab_earn_tb);
		initView();
		initData();
	}
	
	private void initView(){
		setTitleName("赚通宝");
		setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
		tabTask = (TextView)findViewById(R.id.tab_task);
		tabTaskLine = (TextView)findViewById(R.id.tab_task_line);
		tabTaskRecord = (TextView)findViewById(R.id.tab_record);
		tabRecordLine = (TextView)findViewById(R.id.tab_record_line);
		findViewById(R.id.layout_tab_task).setOnClickListener(this);
		findViewById(R.id.layout_tab_record).setOnClickListener(this);
		mViewPager = (ViewPager)findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				curIndex = position;
				updateTab();
			} 
		
			@Override
			public void onPageScrollStateChanged(int position) {
				
			}
		});
	}
	
	/**
	 * Colours the active tab with main_color and shows its underline, grays the other and hides
	 * its line; every index other than 0 is treated as the record tab.
	 */
	private void updateTab(){
		if(curIndex == 0){
			tabTask.setTextColor(getResources().getColor(R.color.main_color));
			tabTaskLine.setVisibility(View.VISIBLE);
			tabTaskRecord.setTextColor(getResources().getColor(R.color.txt_gray));
			tabRecordLine.setVisibility(View.GONE);
		}else{
			tabTask.setTextColor(getResources().getColor(R.color.txt_gray));
			tabTaskLine.setVisibility(View.GONE);
			tabTaskRecord.setTextColor(getResources().getColor(R.color.main_color));
			tabRecordLine.setVisibility(View.VISIBLE);
		}
	}
	
	//通宝任务的列表,以及通宝任务的完成记录列表
	private void initData(){
		// The add order fixes the page indexes, task list at 0 and record list at 1, which both
		// onClick and updateTab rely on.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		TbTaskListFragment earnListFragment = new TbTaskListFragment();
		fragments.add(earnListFragment);
		TbTaskRecordListFragment taskListFragment = new TbTaskRecordListFragment();
		fragments.add(taskListFragment);
		
		mFragmentPagerAdapter = new TBFragmentPagerAdapter(getSupportFragmentManager(), fragments);  
        mViewPager.setAdapter(mFragmentPagerAdapter);  
	}
	
	public static void goToThisActivity(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, EarnTbActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_tab_task:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.layout_tab_record:
			mViewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public String getPageName() {
		return "赚通宝";
	}
	
	
}
