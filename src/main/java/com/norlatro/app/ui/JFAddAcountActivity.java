/*
 * Shows a server-provided channel list in a three-column sticky-header grid, and opens through the
 * static goToThisActivity. onCreate inflates the layout and calls initView before initData, so the
 * adapter and RecyclerView exist before the request starts. initData then fires the asynchronous
 * jfChannelList request, whose success callback attaches the adapter and fills it.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.adapter.JFAddAcountAdapter;
import com.norlatro.app.model.ChannelModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.ChannelResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.base.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class JFAddAcountActivity extends BaseActivity {
	JFAddAcountAdapter mJFAcountAdapter;
	RecyclerView mRecyclerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jfaddaccount);

		initView();
		initData();
	}

	private void initView() {
		setTitleName("添加积分账户");
		setLButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen through the shared AppManager, passing the mActivity
				// reference inherited from BaseActivity.
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		mJFAcountAdapter = new JFAddAcountAdapter(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new StickyHeaderGridLayoutManager(3));
		StickyHeaderGridLayoutManager layoutManager = new StickyHeaderGridLayoutManager(3);
		layoutManager.setHeaderBottomOverlapMargin(5);
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		RequestApi.jfChannelList(new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				ChannelResponse res = gson.fromJson(response.toString(),
						ChannelResponse.class);
				// The adapter is attached only when the response code passes
				// StringUtils.isRepsonseSuccess. If the code fails, the grid gets no adapter and
				// stays empty.
				if (StringUtils.isRepsonseSuccess(mActivity, res.getCode())) {
					List<ChannelModel> list = res.getResult();
					mRecyclerView.setAdapter(mJFAcountAdapter);
					// The parsed ChannelModel list goes to the adapter after it is attached, so
					// the grid draws straight from this call.
					mJFAcountAdapter.addAll(list);
				}
			}

		});
	}

	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, JFAddAcountActivity.class);
		activity.startActivity(intent);
	}
}
