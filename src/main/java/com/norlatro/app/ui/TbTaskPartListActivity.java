/*
 * Task record list that reads a display title and a task type from the launching intent, titles
 * the screen with them, and requests one page of records of that type. Records from a successful
 * response are appended to mList, and the whole list is handed to the adapter shown in the
 * pull-to-refresh list. goToThisActivity is the launcher that writes both extras under the keys
 * init reads.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlatro.app.R;
import com.norlatro.app.adapter.TbTaskPartListAdapter;
import com.norlatro.app.model.TaskPartModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.TaskPartResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TbTaskPartListActivity extends BaseActivity{

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Accumulates every record received; the adapter is given this full list each time.
     */
    private List<TaskPartModel> mList = new ArrayList<>();
    private TbTaskPartListAdapter mAdapter;
    /**
     * Page number sent with the request, starting at 1.
     */
    private int pageIndex = 1;
    private String taskType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tb_task_part);
        init();
    }

    private void init() {
        // These extra keys must match the ones written in goToThisActivity, or the type and title
        // arrive as null.
        taskType = getIntent().getStringExtra("intent_extra_value");
        String title = getIntent().getStringExtra("intent_extra_NAME");
        setTitleName(title+"任务记录");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.list);
        mAdapter = new TbTaskPartListAdapter(mContext);
        mPullToRefreshListView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData(){
        // The current pageIndex and the taskType from the intent are sent together with the
        // request.
        RequestApi.getTbTaskPartList(pageIndex, taskType, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.i("xxx",response.toString());
                Gson gson = new Gson();
                TaskPartResponse taskResponse = gson.fromJson(response.toString(),TaskPartResponse.class);
                // Success is decided by StringUtils.isRepsonseSuccess, which receives the activity
                // along with the code. A null or empty result list leaves the adapter untouched.
                if(StringUtils.isRepsonseSuccess(mActivity,taskResponse.getCode())){
                    List<TaskPartModel> list = taskResponse.getResult();
                    if(list!=null&&list.size()>0){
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
     * title becomes the prefix of the screen title, and type selects which records are requested.
     */
    public static void goToThisActivity(Activity activity, String title,String type) {
        Intent intent = new Intent();
        intent.setClass(activity, TbTaskPartListActivity.class);
        intent.putExtra("intent_extra_NAME", title);
        intent.putExtra("intent_extra_value", type);
        activity.startActivity(intent);
    }
    @Override
    public String getPageName() {
        return "任务列表";
    }
}
