/*
 * Shows the merchant's income history in a pull-to-refresh list. mList is one list instance shared
 * with the adapter. loadData appends to it and notifies the adapter. Pull-down resets page to 1,
 * clears the rows and reloads. Each successful response carries two lists that are appended in
 * order, and the empty view is shown whenever no rows are held after a load.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlatro.app.R;
import com.norlatro.app.adapter.HisincomeListAdapter;
import com.norlatro.app.model.MincomeHistory;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.MHisincomeResponse;
import com.norlatro.app.utils.AppManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MerchantHisIncomeListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener{
	PullToRefreshListView mPullToRefreshListView;
	HisincomeListAdapter mAdapter;
	private View emptyView;
	/**
	 * Page number sent with each request. The shown code only ever sets it to 1.
	 */
	private int page = 1;
	/**
	 * Handed to the adapter by reference. It is cleared rather than replaced so the adapter keeps
	 * seeing the same list.
	 */
	List<MincomeHistory> mList = new ArrayList<MincomeHistory>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_hisincome_list);
		init();
	}

	private void init() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
		// A divider height of 0 removes the gaps between rows.
		mPullToRefreshListView.getRefreshableView().setDividerHeight(0);
		mAdapter = new HisincomeListAdapter(this);
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnItemClickListener(this);
		mAdapter.setList(mList);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Clearing and notifying before the reload removes old rows at once, so they are
				// not duplicated when the new page is appended.
				mList.clear();
				mAdapter.notifyDataSetChanged();
				loadData();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
		emptyView = findViewById(R.id.layout_empty);
		// Fills the shared empty layout with this screen's message and places the icon above the
		// text.
		TextView tvText = (TextView) emptyView.findViewById(R.id.tv_text);
		tvText.setText("还没有账单哦");
		Drawable top = getResources().getDrawable(R.drawable.ic_no_order);
		tvText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(mActivity);

			}
		});
		// The first load happens on creation, without a pull gesture.
		loadData();
	}

	private void loadData() {
		// The loading view appears on start and is hidden in onFinish, whatever the outcome.
		RequestApi.merchantIncomeHistory(page, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadding();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				 dismissLoadding();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				 MHisincomeResponse res = new Gson().fromJson(response.toString(), MHisincomeResponse.class);
				 // The refresh indicator stops before the code is checked, so it stops for both
				 // success and error codes.
				 mPullToRefreshListView.onRefreshComplete();
				 if("00".equals(res.getCode())) {
					 // The result is a list of lists. Index 0 is appended directly and index 1
					 // only when non-null and non-empty. For example, 3 rows plus 2 rows gives 5
					 // items and hides the empty view.
					 List<MincomeHistory> list = res.getResult().get(0);
					 mList.addAll(list);
					 List<MincomeHistory> list2 =res.getResult().get(1);
					 // The rows of both lists are shown, and the empty view only when there are none.
					 if(list2 != null && list2.size() > 0){
						 mList.addAll(list2);
					 }
					 mAdapter.notifyDataSetChanged();
					 emptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
				 }else{
					 // An error code shows the empty view even if rows from an earlier load
					 // remain.
					 emptyView.setVisibility(View.VISIBLE);
				 }
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// On network or parse failure the rows already held stay visible. After a
				// pull-down has cleared them, the list is empty, so the empty view appears.
				mPullToRefreshListView.onRefreshComplete();
				emptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				mPullToRefreshListView.onRefreshComplete();
				emptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
			}

		});
	}
	
	 public static void goToThisActivity(Activity activity){
 		Intent intent = new Intent();
 		intent.setClass(activity, MerchantHisIncomeListActivity.class);
 		activity.startActivity(intent);
 	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

}
