/*
 * Lists the bills returned for a filter link passed in the intent, page by page, grouped under
 * month headers in a pinned-section list. Pull-down resets the page to 1, clears mList and the
 * adapter, and reloads; pull-up requests the next page. Each successful page is appended to mList,
 * and the whole list is regrouped by paraseList and handed to the adapter, so the adapter holds
 * headers and rows for every page loaded so far. Tapping an order row opens its detail screen;
 * month headers do nothing.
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

/**
 * 账单筛选结果.
 */
public class OrderFilterResultsActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private ListView mListView;
    private OrderListAdapter mAdapter;
    private PullToRefreshPinnedSectionListView mPullToRefreshListView;

    /**
     * A 1-based page number sent with each request; the onFailure handlers lower it again so a
     * failed page can be requested again.
     */
    private int pageIndex = 1;
    /**
     * All orders loaded so far across pages; only a pull-down empties it.
     */
    private List<OrderModel> mList = new ArrayList<OrderModel>(); // 账单表
    /**
     * The filter link from the intent; when it is null or empty, loadData sends nothing.
     */
    private String linkUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_list);
        init();
    }

    private void init() {
        setTitleName("账单");
        setRButtonGone(); // 隐藏筛选
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        setRButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderFilterActivity.goToThisActivity(mActivity);
            }
        });

        linkUrl = getIntent().getStringExtra("intent_extra_value");

        mPullToRefreshListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.list);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                mList.clear();
                // The adapter is emptied at once so old rows do not stay visible while the first
                // page loads.
                mAdapter.setList(new ArrayList<ItemSection>());
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is increased before the request. If the request fails it is
                // stepped back; if it comes back empty, it still stays increased.
                pageIndex++;
                loadData();
            }
        });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // List positions are one ahead of adapter indexes, and position 0 has no adapter
                // item; for example, tapping position 3 reads adapter item 2.
                if (position > 0) {
                    ItemSection item = (ItemSection) mAdapter.getItem(position - 1);
                    // Type 0 is an order row and type 1 is a month header (see paraseList), so
                    // tapping a header opens nothing.
                    if (item.getType() == 0) {
                        OrderModel orderModel = item.getOrderModel();
                        if (orderModel != null) {
                            OrderDetailActivity.goToThisActivity(mActivity, orderModel);
                        }
                    }
                }
            }
        });

        // The adapter is set on the inner ListView, while the item click listener is set on the
        // pull-to-refresh wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        mAdapter = new OrderListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);

        // The first page loads as soon as the screen opens.
        loadData();
    }

    private void loadData() {
        if (!TextUtils.isEmpty(linkUrl)) {
            RequestApi.getOrderFilterResults(linkUrl, pageIndex, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Called before the code is checked, so the refresh indicator stops whatever
                    // the reply says.
                    mPullToRefreshListView.onRefreshComplete();
                    AppLog.i("xxxx:json" + response.toString());

                    Gson gson = new Gson();
                    OrderListResponse res = gson.fromJson(response.toString(), OrderListResponse.class);

                    if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) { // 请求成功
                        List<OrderModel> list = res.getResult();

                        if (list != null && list.size() > 0) {
                            // The whole list is regrouped, not only the new page, so a month split
                            // across two pages keeps a single header.
                            mList.addAll(list);
                            List<ItemSection> itemSections = paraseList(mList);
                            mAdapter.setList(itemSections);
                        } else {
                            // An empty first page shows no message.
                            if (pageIndex > 1) { // 第一页之后没数据了
                                ToastManager.showToast("没数据了");
                            }
                        }
                    } else {
                        // On a failed code the page number is not stepped back, unlike in the
                        // onFailure handlers.
                        ToastManager.showToast(res.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    mPullToRefreshListView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    mPullToRefreshListView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * convert orderList to itemSection
     */
    private List<ItemSection> paraseList(List<OrderModel> list) {
        // Walks the orders in list order and adds a type-1 header each time monthText differs from
        // the previous kept order's; for example, months A, A, B, A give header A, A, A, header B,
        // B, header A, A. A month that reappears later therefore gets a second header.
        List<ItemSection> sections = new ArrayList<ItemSection>();
        String sectionName = null;
        for (int i = 0; i < list.size(); i++) {
            OrderModel orderModel = list.get(i);
            String monthText = orderModel.getMonthText();
            // Orders with a null monthText are dropped and produce neither a header nor a row.
            if (monthText != null) {
                // sectionName is null only before the first kept order; an empty monthText also
                // lands here every time, adding a header before each such order.
                if (TextUtils.isEmpty(sectionName)) {
                    sectionName = monthText;
                    ItemSection itemSection = new ItemSection(1, monthText, null);
                    sections.add(itemSection);

                    itemSection = new ItemSection(0, monthText, orderModel);
                    sections.add(itemSection);
                } else {
                    if (monthText.equals(sectionName)) { // same section, no header added
                        ItemSection itemSection = new ItemSection(0, monthText, orderModel);
                        sections.add(itemSection);
                    } else {
                        sectionName = monthText;
                        ItemSection itemSection = new ItemSection(1, monthText, null);
                        sections.add(itemSection);

                        itemSection = new ItemSection(0, monthText, orderModel);
                        sections.add(itemSection);
                    }
                }
            }
        }
        return sections;
    }

    public static void goToThisActivity(Activity activity, String linkUrl) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderFilterResultsActivity.class);
        // Stores the link under the key that init reads back.
        intent.putExtra("intent_extra_value", linkUrl);
        activity.startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Logs every scroll callback; this listener does nothing else.
        AppLog.i("xxxx firstVistitem="+firstVisibleItem+",vitem="+visibleItemCount+",totlal="+totalItemCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can record the time spent on this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public String getPageName() {
        return "账单筛选";
    }
}
