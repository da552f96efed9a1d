/*
 * Shows a merchant's income orders for either a single day or a whole month, chosen from the
 * "key_datetime" extra, as a pull-to-refresh list grouped under date headers. init reads the
 * extra, sets the title and mode, wires the list callbacks and fires the first load. loadData
 * sends the request to the day or month endpoint. Each success adds the returned orders to mList,
 * rebuilds the whole sectioned list with paraseList and hands it to the adapter. page, mList and
 * the adapter contents are shared state: pull-down resets all three, and pull-up advances page
 * only in month mode.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.norlatro.app.R;
import com.norlatro.app.adapter.MOrderListAdapter;
import com.norlatro.app.model.MItemSection;
import com.norlatro.app.model.MorderItem;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.MOrderMonthResponse;
import com.norlatro.app.response.MOrderResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.DateUtil;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Totals and the order count come from each successful response, and the empty-state view is shown
 * only when the first page returns no orders.
 */
public class MerchantOrderListActivity extends BaseActivity {
	/**
	 * Either a day string or a month string, chosen by the checks in init; a missing extra becomes
	 * today's date.
	 */
	private String dateTime;
	private PullToRefreshPinnedSectionListView mPullToRefreshListView;
	/**
	 * One-based page index sent only by the month request; the month failure handler steps it back
	 * so a retried pull-up asks for the same page.
	 */
	private int page = 1;
	private MOrderListAdapter mAdapter;
	private TextView tvTitleName;
	/**
	 * Keeps every order loaded since the last pull-down, so the adapter always gets sections built
	 * from all pages rather than only the newest one.
	 */
	private List<MorderItem> mList = new ArrayList<MorderItem>();
	View empty;
	private TextView tvTotalAmount, tvMoneyTip;
	/**
	 * Format resource with one placeholder for the order count, rendered as HTML each time the
	 * count changes.
	 */
	private String moneyTip;
	private boolean isMonth = false;
	private String startTime;
	private String endTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_order_list);
		init();
	}

	private void init() {
		dateTime = getIntent().getStringExtra("key_datetime");
		tvTitleName = (TextView) findViewById(R.id.tv_titlename);
		findViewById(R.id.tv_hisrecord).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MerchantHisIncomeListActivity.goToThisActivity(mActivity);
					}
				});
		String nowTime = DateUtil.getDataTime("yyyy-MM-dd");
		if (TextUtils.isEmpty(dateTime)) {
			dateTime = nowTime;
		}

		// Today's date gives the day title; otherwise a value that splits on '-' into two parts is
		// treated as year and month, with the second part used in the title, and anything else is
		// treated as a specific day.
		if (dateTime.equals(nowTime)) {
			tvTitleName.setText("今日收入");
			isMonth = false;
		} else {
			String[] arr = dateTime.split("-");
			if (arr.length == 2) {
				isMonth = true;
				tvTitleName.setText(arr[1] + "月收入");
			} else {
				isMonth = false;
				tvTitleName.setText(dateTime + "收入");
			}
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
		tvMoneyTip = (TextView) findViewById(R.id.tv_money_tip);
		moneyTip = getResources().getString(R.string.str_money_amount_tip);
		// Shows a count of 0 until the first response replaces it.
		String tip = String.format(moneyTip, "0");
		tvMoneyTip.setText(Html.fromHtml(tip));

		mPullToRefreshListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.ptr_listview);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing mList and the adapter before reloading keeps the next success
						// from appending the first page onto old data.
						page = 1;
						mList.clear();
						mAdapter.setList(new ArrayList<MItemSection>());
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Day mode has one page, so a pull-up there only ends the pull.
						if (!isMonth) {
							mPullToRefreshListView.onRefreshComplete();
							return;
						}
						page++;
						loadData();
					}
				});
		mAdapter = new MOrderListAdapter(mActivity);
		mPullToRefreshListView.setAdapter(mAdapter);
		empty = findViewById(R.id.layout_empty);
		TextView tvText = (TextView) empty.findViewById(R.id.tv_text);
		tvText.setText("还没有账单哦");
		Drawable top = getResources().getDrawable(R.drawable.ic_no_order);
		tvText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
		loadData();
	}

	/**
	 * Dispatch depends only on isMonth, which is fixed in init for the life of the screen.
	 */
	private void loadData() {
		if (isMonth) {
			loadMonthData();
		} else {
			loadDayData();
		}
	}

	private void loadDayData() {
		startTime = dateTime;
		// The query spans from the chosen day to the next day: the parsed start plus 86,400,000 ms
		// (24 × 60 × 60 × 1000), formatted back to yyyy-MM-dd.
		long end = DateUtil.strToLong("yyyy-MM-dd", startTime);
		end = end + (1000 * 60 * 60 * 24);
		endTime = DateUtil.longToStr("yyyy-MM-dd", end);
		RequestApi.merchantSearchOrder(startTime, endTime,
				new JsonHttpResponseHandler() {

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
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						// Ends the pull animation even though nothing was loaded; without this the
						// refresh header would stay visible.
						mPullToRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MOrderResponse res = new Gson().fromJson(
								response.toString(), MOrderResponse.class);
						mPullToRefreshListView.onRefreshComplete();
						// Only the "00" code is handled; any other code just stops the pull
						// animation without touching the list or totals.
						if ("00".equals(res.getCode())) {
							String tbyuan = res.getResult().getSuccess_tb_yuan();
							String count = res.getResult().getSum_count();

							// Empty totals from the server leave the previous values on screen
							// instead of blanking them.
							if (!TextUtils.isEmpty(tbyuan)) {
								tvTotalAmount.setText(tbyuan);
							}
							if (!TextUtils.isEmpty(count)) {
								String tip = String.format(moneyTip, "" + count);
								tvMoneyTip.setText(Html.fromHtml(tip));
							}

							List<MorderItem> list = res.getResult().getData()
									.getData();
							if (list != null && list.size() > 0) {
								empty.setVisibility(View.GONE);
								mList.addAll(list);
								List<MItemSection> itemSections = paraseList(mList);
								mAdapter.setList(itemSections);
							} else {// 最后一页了
								// In day mode page stays 1 here, so an empty result always shows
								// the empty-state view.
								if (page > 1) {
									ToastManager.showToast("没数据了");
								} else {
									empty.setVisibility(View.VISIBLE);
								}
							}
						}
					}

				});
	}

	/**
	 * Sends the current page with the month string; the server returns orders as a list of lists,
	 * which are flattened into mList in order.
	 */
	private void loadMonthData() {
		RequestApi.merchantIncomeOrderMonth(page, dateTime,
				new JsonHttpResponseHandler() {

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
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						mPullToRefreshListView.onRefreshComplete();
						// Rolling page back after a failed pull-up keeps the next attempt on the
						// page that failed instead of skipping it.
						if (page > 1) {
							page--;
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MOrderMonthResponse res = new Gson().fromJson(
								response.toString(), MOrderMonthResponse.class);
						mPullToRefreshListView.onRefreshComplete();

						if ("00".equals(res.getCode())) {

							String tbyuan = res.getResult().getSuccess_tb_yuan();
							String count = res.getResult().getSum_count();

							if (!TextUtils.isEmpty(tbyuan)) {
								tvTotalAmount.setText(tbyuan);
							}
							if (!TextUtils.isEmpty(count)) {
								String tip = String.format(moneyTip, "" + count);
								tvMoneyTip.setText(Html.fromHtml(tip));
							}

							List<List<MorderItem>> list = res.getResult()
									.getData().getData();
							if (list != null && list.size() > 0) {
								empty.setVisibility(View.GONE);
								for (List<MorderItem> items : list) {
									mList.addAll(items);
								}
								List<MItemSection> itemSections = paraseList(mList);
								mAdapter.setList(itemSections);
							} else {// 最后一页了
								// An empty later page means the end has been reached, so a toast
								// replaces the empty view and the orders already shown stay in
								// place.
								if (page > 1) {
									ToastManager.showToast("没数据了");
								} else {
									empty.setVisibility(View.VISIBLE);
								}

							}
						}
					}

				});
	}

	/**
	 * Turns the flat order list into adapter rows: a header row (type 1, no order) each time the
	 * day label differs from the previous item's, followed by an item row (type 0). For items
	 * dated A, A, B this gives header A, item, item, header B, item. The check looks only at the
	 * previous label, so a day that comes back after another day gets a second header.
	 */
	private List<MItemSection> paraseList(List<MorderItem> list) {
		List<MItemSection> sections = new ArrayList<>();
		String sectionName = null;
		for (int i = 0; i < list.size(); i++) {
			MorderItem orderModel = list.get(i);
			MItemSection itemSection = null;
			String formatDate = DateUtil.getFormatDateTime(orderModel.getDt(),
					"MM月dd日");
			// Orders whose date cannot be formatted are dropped and do not change the current
			// section.
			if (formatDate != null) {
				if (TextUtils.isEmpty(sectionName)) {
					sectionName = formatDate;
					sections
							.add(new MItemSection(1, formatDate, null));
					itemSection = new MItemSection(
							0, formatDate, orderModel);
					sections.add(itemSection);
				} else {
					if (formatDate.equals(sectionName)) {
						itemSection = new MItemSection(
								0, formatDate, orderModel);
						sections.add(itemSection);
					} else {
						sectionName = formatDate;
						sections.add(new MItemSection(
								1, formatDate, null));
						itemSection = new MItemSection(
								0, formatDate, orderModel);
						sections.add(itemSection);
					}
				}
			}
		}
		return sections;
	}

	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MerchantOrderListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * The dt value becomes the "key_datetime" extra that init reads to decide between day and
	 * month mode.
	 */
	public static void goToThisActivity(Activity activity, String dt) {
		Intent intent = new Intent();
		intent.setClass(activity, MerchantOrderListActivity.class);
		intent.putExtra("key_datetime", dt);
		activity.startActivity(intent);
	}

}
