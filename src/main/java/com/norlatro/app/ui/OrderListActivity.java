/*
 * Shows the user's orders as a pull-to-refresh list grouped into month sections, with a filter
 * screen on the right title button and a detail screen on tapping an order. Pages are fetched from
 * RequestApi.getOrderList by a 1-based pageIndex, which pull-down resets and pull-up advances.
 * Each reply is parsed with Gson and its orders are appended to mList. The whole of mList is then
 * regrouped by paraseList into month header rows and order rows, and that list replaces the
 * adapter's contents. pageIndex and mList are shared by the refresh listener and the response
 * callbacks, so every refresh path changes both before calling loadData.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.norlatro.app.R;
import com.norlatro.app.adapter.OrderListAdapter;
import com.norlatro.app.model.ItemSection;
import com.norlatro.app.model.OrderModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.OrderListResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    
    /**
     * Page number sent with each request; it never drops below 1, because the failure handlers
     * only step it back when it is above 1.
     */
    private int pageIndex = 1;
    
    private PullToRefreshPinnedSectionListView mPullToRefreshListView;
    private ListView mListView;
    private OrderListAdapter mAdapter;
    
    /**
     * Holds every order received since the last pull-down, in arrival order; the adapter never
     * gets these models directly, only the sections rebuilt from them.
     */
    private List<OrderModel> mList = new ArrayList<OrderModel>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_list);
        init();
    }
    
    private void init() {
        setTitleName("账单");
        setRTitleText("筛选");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        setRButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderFilterActivity.goToThisActivity(mActivity);
            }
        });

        mPullToRefreshListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.list);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page, stored orders and adapter are all cleared before the request, so the list
                // stays empty until the reply arrives, and stays empty if the request fails.
                pageIndex = 1;
                mList.clear();
                mAdapter.setList(new ArrayList<ItemSection>());
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the response arrives; an empty page still leaves it
                // advanced, a failed one is stepped back.
                pageIndex++;
                loadData();
            }
        });
        
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of the adapter, so position 0 is ignored and
                // position 3 reads adapter item 2.
                if (position > 0) {
                    ItemSection itemSection = (ItemSection) mAdapter.getItem(position - 1);
                    // type 0 is an order row, type 1 a month header
                    if (itemSection.getType() == 0) {
                        OrderModel orderModel = itemSection.getOrderModel();
                        if (orderModel != null) {
                            OrderDetailActivity.goToThisActivity(mActivity, orderModel);
                        }
                    }
                }
            }
        });
        mListView = mPullToRefreshListView.getRefreshableView();
        // The listeners above read mAdapter only when they fire, so creating it here, before the
        // first loadData, is enough.
        mAdapter = new OrderListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        loadData();
    }
    
    private void loadData() {

        // Every success and failure callback ends the refresh indicator first, so pull-down and
        // pull-up both finish even when the reply is unusable.
        RequestApi.getOrderList(pageIndex, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mPullToRefreshListView.onRefreshComplete();
                AppLog.i("xxxx:json" + response.toString());
                Gson gson = new Gson();
                OrderListResponse res = gson.fromJson(response.toString(), OrderListResponse.class);
                // Only a code that isRepsonseSuccess accepts updates the list; any other code
                // leaves mList and the adapter as they were.
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    List<OrderModel> list = res.getResult();
                    if (list != null && list.size() > 0) {
                        mList.addAll(list);
                        // The whole accumulated list is regrouped, not just the new page, so a
                        // month split across two pages still gets a single header.
                        List<ItemSection> itemSections = paraseList(mList);
                        mAdapter.setList(itemSections);
                    } else {
                        // An empty first page shows nothing; an empty later page shows a toast,
                        // and pageIndex stays advanced as the pull-up comment says.
                        if (pageIndex > 1) {
                            ToastManager.showToast("没数据了");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mPullToRefreshListView.onRefreshComplete();
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mPullToRefreshListView.onRefreshComplete();
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
        
    }
    
    /**
     * Walks the orders in order and inserts a header of type 1 whenever the month text differs
     * from the previous order's. For months A, A, B the result is header A, order, order, header
     * B, order, which is five sections for three orders. Because the check compares only against
     * the previous month, an order list like A, B, A gets two separate A headers.
     */
    private List<ItemSection> paraseList(List<OrderModel> list) {
        List<ItemSection> l = new ArrayList<ItemSection>();
        String monthText = null;
        for (int i = 0; i < list.size(); i++) {
            OrderModel model = list.get(i);
            String s = model.getMonthText();
            // Orders with no month text produce no row at all, so they never appear in the list.
            if (s != null) {
                if (TextUtils.isEmpty(monthText)) {
                    monthText = s;
                    l.add(new ItemSection(1, s, null));
                    ItemSection itemSection = new ItemSection(0, s, model);
                    l.add(itemSection);
                } else {
                    if (s.equals(monthText)) {
                        ItemSection itemSection = new ItemSection(0, s, model);
                        l.add(itemSection);
                    } else {
                        monthText = s;
                        l.add(new ItemSection(1, s, null));
                        ItemSection itemSection = new ItemSection(0, s, model);
                        l.add(itemSection);
                    }
                }
            }
            
        }
        return l;
    }
    
    /**
     * Starts the screen with no extras; the first page loads in init.
     */
    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderListActivity.class);
        activity.startActivity(intent);
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only logs the scroll position; no paging is triggered from scrolling.
        AppLog.i("xxxx firstVistitem=" + firstVisibleItem + ",vitem=" + visibleItemCount + ",totlal=" + totalItemCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent is told when the screen gains and loses focus, paired with onPause
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public String getPageName() {
        return "账单";
    }

}
