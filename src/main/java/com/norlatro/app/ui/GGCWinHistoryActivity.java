/*
 * Shows the GGC win list in a ListView backed by WinHistoryAdapter, fetched once when the page is
 * created. The request shows a loading overlay in onStart and hides it in onFinish, which runs
 * after both success and failure. A response that fails the success check shows its message as a
 * toast, while a network failure leaves the list on its empty view with no message.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.adapter.WinHistoryAdapter;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.GGCWinListResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 刮刮卡中奖记录 (第一页, 最多 50 条).
 */
public class GGCWinHistoryActivity extends BaseActivity {

    private WinHistoryAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ggc_win_history);
        setTitleName("中奖记录");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        mAdapter = new WinHistoryAdapter(this);
        listView.setAdapter(mAdapter);
        // Loaded only here, so coming back to the page does not refresh the list.
        loadData();
    }

    private void loadData() {
        RequestApi.ggcGameList(new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadding();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Gson maps the whole JSON into GGCWinListResponse; its code decides between
                // filling the adapter and showing the message.
                GGCWinListResponse res = new Gson().fromJson(response.toString(), GGCWinListResponse.class);
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    mAdapter.setList(res.getResult());
                } else {
                    ToastManager.showToast(res.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadding();
            }
        });
    }

    /**
     * Plain startActivity with no extras, since the page needs no input.
     */
    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, GGCWinHistoryActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getPageName() {
        // Fixed page name for this screen.
        return "刮刮卡中奖记录";
    }
}
