/*
 * Shows a grid of filter options fetched from the server and opens the results screen for the
 * tapped one. onCreate wires the back button and the grid, then loadData requests the keyword
 * list. On success the models go into mList and their titles go into the adapter in the same
 * order, so a grid position indexes mList directly. A tap passes that model's linkUrl to
 * OrderFilterResultsActivity and closes this screen.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.FilterKeywordModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.FilterKeywordResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 账单筛选: 列出筛选项, 点一项用它的 linkUrl 打开筛选结果.
 */
public class OrderFilterActivity extends BaseActivity {

    /**
     * Models behind the grid; replaced as a whole on each successful load and kept in the same
     * order as the adapter's titles.
     */
    private List<FilterKeywordModel> mList = new ArrayList<FilterKeywordModel>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_filter);
        setTitleName("筛选");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        // Each cell inflates item_adapter_choice and puts the title string into its tv_title view;
        // the adapter stays empty until the request succeeds.
        mAdapter = new ArrayAdapter<String>(this, R.layout.item_adapter_choice, R.id.tv_title);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for mList because the adapter holds one title per model,
                // added in list order.
                OrderFilterResultsActivity.goToThisActivity(mActivity, mList.get(position).getLinkUrl());
                // Finishing here means going back from the results screen skips this filter list.
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        loadData();
    }

    private void loadData() {
        RequestApi.getOrderFilterKeyWords(new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadding();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                FilterKeywordResponse res = new Gson().fromJson(response.toString(), FilterKeywordResponse.class);
                // When the response code is not accepted, the server message is toasted and the
                // current list stays as it is.
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    // A missing result or list leaves both mList and the grid unchanged, with no
                    // toast.
                    if (res.getResult() != null && res.getResult().getMod_filter_android() != null) {
                        mList = res.getResult().getMod_filter_android();
                        mAdapter.clear();
                        for (FilterKeywordModel m : mList) {
                            mAdapter.add(m.getTitle());
                        }
                    }
                } else {
                    ToastManager.showToast(res.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or failure, so the loading indicator is dismissed
                // either way.
                dismissLoadding();
            }
        });
    }

    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, OrderFilterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        return "账单筛选项";
    }
}
