/*
 * Lists the merchant's withdrawal records page by page in a pull-to-refresh list backed by mList,
 * which the adapter receives once. Pulling down restarts from page 1 with an empty list, pulling
 * up asks for the next page, and each successful reply appends its records. The page counter is
 * shared by the refresh callbacks and loadData, and the failure handlers step it back. An empty
 * view with a message and icon stands in for the list when there are no rows.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlatro.app.R;
import com.norlatro.app.adapter.WithdrawListAdapter;
import com.norlatro.app.model.WithdrawRecord;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.WithdrawRecordResponse;
import com.norlatro.app.utils.AppManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MerchantWithdrawListActivity extends BaseActivity implements
		View.OnClickListener {

	PullToRefreshListView mPullToRefreshListView;
	WithdrawListAdapter mAdapter;
	/**
	 * Page number sent with each request; it starts at 1, and the failure handlers never take it
	 * below 1.
	 */
	int page = 1;
	List<WithdrawRecord> mList = new ArrayList<WithdrawRecord>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_withdraw_list);
		init();
	}

	private void init() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptr_listview);
		mAdapter = new WithdrawListAdapter(this);
		mPullToRefreshListView.setAdapter(mAdapter);
		// mList is handed to the adapter once, and later changes to it are followed only by
		// notifyDataSetChanged, never another setList.
		mAdapter.setList(mList);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resets to the first page and clears the shown rows before loading, so
						// the reply replaces the old records instead of adding to them.
						page = 1;
						mList.clear();
						mAdapter.notifyDataSetChanged();
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page count goes up before the request. A failed load rolls it back, so
						// the next pull-up asks for that page again.
						page++;
						loadData();
					}
				});

		View empty = View.inflate(this, R.layout.empty_list, null);
		TextView tvText = (TextView) empty.findViewById(R.id.tv_text);
		tvText.setText("还没有提现记录哦");
		Drawable top = getResources().getDrawable(R.drawable.ic_no_order);
		tvText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
		mPullToRefreshListView.setEmptyView(empty);

		loadData();
	}

	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MerchantWithdrawListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			AppManager.getAppManager().finishActivity();
			break;
		default:
			break;
		}
	}

	private void loadData() {
		RequestApi.merchantWithdrawRecord(page,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Gson gson = new Gson();
						WithdrawRecordResponse res = gson.fromJson(
								response.toString(),
								WithdrawRecordResponse.class);
						// The refresh indicator is stopped before the code check, so it also stops
						// when the server returns an error code.
						mPullToRefreshListView.onRefreshComplete();
						if ("00".equals(res.getCode())) {
							List<WithdrawRecord> list = res.getResult()
									.getData();
							// Records are appended, so page 2's rows follow page 1's, and only the
							// pull-down path clears earlier pages; a reply whose code is not "00"
							// leaves page at its advanced value.
							mList.addAll(list);
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						mPullToRefreshListView.onRefreshComplete();
						// If page 3 fails, page drops back to 2 and the next pull-up asks for 3
						// again; on page 1 it stays 1.
						if (page > 1) {
							page--;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						mPullToRefreshListView.onRefreshComplete();
						if (page > 1) {
							page--;
						}
					}
				});
	}

}
