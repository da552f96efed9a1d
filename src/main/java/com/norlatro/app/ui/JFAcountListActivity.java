/*
 * Shows the user's points accounts in a vertical RecyclerView, with a footer button that opens
 * JFAddAcountActivity. The list is fetched in onResume, so it refreshes each time the screen comes
 * back, for example after an account is added. The right title button toggles an edit state and
 * pushes it to the adapter, which redraws every row.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.adapter.JFAcountAdapter;
import com.norlatro.app.model.JFAcountModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.JFAcountListResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class JFAcountListActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    JFAcountAdapter mJFAcountAdapter;
    /**
     * 0 means normal view and 1 means edit mode; the right button reads "完成" while editing.
     */
    private int state = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfaccount_list);
        initView();
        initData();
    }

    private void initView() {
        setTitleName("我的积分账户");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        setRTitleText("编辑");
        setRButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClick();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mJFAcountAdapter = new JFAcountAdapter(this);
        View footer = View.inflate(mActivity, R.layout.footer_jfaccount, null);
        footer.findViewById(R.id.btn_add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JFAddAcountActivity.goToThisActivity(mActivity);
            }
        });
        // The footer is attached before setAdapter, so it is part of the list from the first
        // layout.
        mJFAcountAdapter.addFootView(footer);
        mRecyclerView.setAdapter(mJFAcountAdapter);
    }

    private void initData() {
    }

    /**
     * Loading here rather than in onCreate means every return to the screen fetches a fresh list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Flips state between 0 and 1 and updates the button text to match. A full
     * notifyDataSetChanged makes all rows redraw for the new state.
     */
    private void onEditClick() {
        if (state == 0) {
            state = 1;
            setRTitleText("完成");
        } else {
            state = 0;
            setRTitleText("编辑");
        }
        mJFAcountAdapter.setState(state);
        mJFAcountAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        // The loading dialog is shown in onStart and hidden in onFinish, which runs after success
        // or failure. The adapter is cleared and refilled only on a success code with a non-null
        // result; otherwise the previous rows stay. After a refill the list scrolls smoothly back
        // to the first row.
        RequestApi.jfAccountList(new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadding();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadding();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                JFAcountListResponse res = gson.fromJson(response.toString(), JFAcountListResponse.class);
                if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
                    List<JFAcountModel> list = res.getResult();
                    if (list != null) {
                        mJFAcountAdapter.clearList();
                        mJFAcountAdapter.addAll(list);
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }
            }
        });
    }

    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, JFAcountListActivity.class);
        activity.startActivity(intent);
    }
}
