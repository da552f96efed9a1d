/*
 * Shows the user's recharge orders as a paged pull-to-refresh list and opens the detail screen for
 * a tapped row. init binds the list, its empty view and the adapter, registers the refresh
 * listener and then loads the first page. The refresh listener and the response handlers share
 * pageIndex and mList. Pull-down resets to page 1 and clears the rows, pull-up moves to the next
 * page, and each accepted response appends its rows and hands the whole list to the adapter. A
 * rejected or failed page after the first steps pageIndex back.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlatro.app.R;
import com.norlatro.app.adapter.RechargeOrderAdapter;
import com.norlatro.app.model.RechargeOrderModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.RechargeOrderListResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RechargeOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    private RechargeOrderAdapter mAdapter;
    /**
     * Collects every page loaded since the last pull-down; the adapter is always given this full
     * list rather than only the newest page.
     */
    private List<RechargeOrderModel> mList = new ArrayList<>();

    /**
     * The 1-based page number sent with each request. Pull-down resets it to 1, and the rollbacks
     * only decrement above 1, so it stays at 1 or more.
     */
    private int pageIndex = 1;
    
    private String taskType;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_order_list);
        init();
    }

    private void init() {
        setTitleName("充值中心订单");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_order);
        TextView empty = (TextView) findViewById(R.id.tv_empty);
        // The empty view appears whenever the adapter has no rows, including before the first page
        // arrives.
        mPullToRefreshListView.setEmptyView(empty);
        mAdapter = new RechargeOrderAdapter(mContext);
        mPullToRefreshListView.setAdapter(mAdapter);

        mPullToRefreshListView.setOnItemClickListener(this);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                // Both the local list and the adapter are cleared before reloading; otherwise page
                // 1 would be appended after the old rows.
                mList.clear();
                mAdapter.clearList();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The index is advanced before the request is made. If the request returns
                // nothing, the next pull-up skips to the following page; a failure rolls it back.
                pageIndex++;
                loadData();
            }
        });

        loadData();
    }

    private void loadData() {
        RequestApi.getRechargeOrderList(pageIndex, taskType, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.i("xxx", response.toString());

                // The refresh indicator is stopped before parsing, so it stops even if the body
                // cannot be parsed.
                mPullToRefreshListView.onRefreshComplete();

                Gson gson = new Gson();
                RechargeOrderListResponse taskResponse = gson.fromJson(response.toString(), RechargeOrderListResponse.class);

                if (StringUtils.isRepsonseSuccess(mActivity, taskResponse.getCode())) {
                    List<RechargeOrderModel> list = taskResponse.getResult();

                    // A null or empty page adds nothing and leaves the adapter as it was.
                    if(list != null && list.size() > 0){
                        mList.addAll(list);
                        mAdapter.setList(mList);
                    }
                } else if (pageIndex > 1) {
                    // A rejected page is undone. For example, a pull-up from 2 to 3 that the
                    // server rejects returns pageIndex to 2, so the next pull-up asks for page 3
                    // again.
                    pageIndex--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The spinner is stopped and a pulled-up page index is rolled back. The list keeps
                // any rows it already has.
                mPullToRefreshListView.onRefreshComplete();
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            // The JSON-body failure overload repeats the same recovery, because the HTTP library
            // calls whichever onFailure matches the type of the error body.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The spinner is stopped and a pulled-up page index is rolled back. The list keeps
                // any rows it already has.
                mPullToRefreshListView.onRefreshComplete();
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    /**
     * Starts the list without extras, so it always opens at page 1.
     */
    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RechargeOrderListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "充值中心订单";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The item is taken from the parent's adapter so that any header rows added by the
            // pull-to-refresh list are counted in position.
            RechargeOrderModel model = (RechargeOrderModel) parent.getAdapter().getItem(position);

            RechargeOrderDetailActivity.goToThisActivity(mActivity, model.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
