/*
 * Shows the list of available tasks from getTbTaskList with an empty flag, loaded once each time
 * the view is created. Tapping a task opens its link in a web page when a user is signed in;
 * otherwise it opens the login screen.
 */
package com.norlatro.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlatro.app.R;
import com.norlatro.app.adapter.TbTaskListAdapter;
import com.norlatro.app.model.TaskModel;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.TaskResponse;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 任务列表
 */

public class TbTaskListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    private TbTaskListAdapter mAdapter;

    /**
     * Holds the latest non-empty server result; it is replaced wholesale, not appended to.
     */
    private List<TaskModel> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View tView = inflater.inflate(R.layout.fragment_list, container, false);
        mPullToRefreshListView = (PullToRefreshListView) tView.findViewById(R.id.list);
        initData();
        return tView;
    }

    /**
     * The adapter must be attached before loadData runs, because the response callback pushes
     * results into it.
     */
    private void initData() {
        mAdapter = new TbTaskListAdapter(getActivity());

        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);

        loadData();
    }

    /**
     * A failed code, a null result or an empty result keeps the previous list on screen. A network
     * failure is ignored.
     */
    private void loadData() {

        RequestApi.getTbTaskList("", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                AppLog.i("xxx", response.toString());

                Gson gson = new Gson();
                TaskResponse taskResponse = gson.fromJson(response.toString(), TaskResponse.class);
                if (StringUtils.isRepsonseSuccess(getActivity(), taskResponse.getCode())) {
                    List<TaskModel> list = taskResponse.getResult();
                    if (list != null && list.size() > 0) {
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.setList(mList);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * A stored user id above 0 counts as signed in. List positions are one ahead of adapter items:
     * position 1 opens item 0, and position 0 opens nothing. Tasks without a link URL are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int userId = UserPreferences.getInstance(getActivity()).getUserId();
        boolean isLogin = userId > 0;
        if (isLogin) {
            if (i > 0) {
                TaskModel task = mAdapter.getItem(i - 1);
                if (task != null) {
                    String linkUrl = task.getLinkUrl();
                    if (!TextUtils.isEmpty(linkUrl)) {
                        WebViewActivity.goToThisActivity(getActivity(), linkUrl, task.getTaskName());
                    }
                }
            }
        } else {
            LoginActivity.goToThisActivity(getActivity());
        }
    }
}
