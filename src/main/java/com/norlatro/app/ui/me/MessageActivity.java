/*
 * Shows the user's messages as a paged list with pull-down refresh and pull-up loading of the next
 * page, opening a message's URL in a web view when tapped. curPageNo holds the next page to fetch:
 * a load of page 1 empties the list and resets it to 1, and each non-empty page appends its items
 * and moves it forward by one. Opening the screen also marks new messages as read and resets the
 * cached unread count and time.
 */
package com.norlatro.app.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlatro.app.JApplication;
import com.norlatro.app.R;
import com.norlatro.app.adapter.MessageAdapter;
import com.norlatro.app.model.MessageModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.MessageResponse;
import com.norlatro.app.ui.BaseActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
	
	/**
	 * Starts at 1; for example after the first load returns items it is 2, and a pull-up fetches
	 * page 2 and moves it to 3.
	 */
	private int curPageNo = 1;

	private List<MessageModel> messageList;
	private MessageAdapter adapter;
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setTitleName("我的消息");
		setTitleNameColor(R.color.color_333333);
		setLButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(mActivity);
			}
		});
		initView();
		initData();
	}
	
	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.list_view);
		messageList = new ArrayList<MessageModel>();
		adapter = new MessageAdapter(mContext);
		adapter.setList(messageList);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initPageFirst();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initPageNext();
			}
		});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view reports positions one row ahead of messageList, so position-1
				// picks the matching message.
				Log.e("TT", "##click:position:" + position + ",title="+ messageList.get(position-1).getTitle());
				WebViewActivity.goToThisActivity(mContext, messageList.get(position-1).getUrl(), "消息详情");

			}
		});
		// This runs on every creation of the screen, so merely opening it clears the unread state,
		// even if the first load then fails.
		JApplication.newMsgRead = true;
		DataCachePreference.getInstance(getApplicationContext()).setUserMsgNoticeCount(0);
		DataCachePreference.getInstance(getApplicationContext()).setUserMsgNoticeTime();
	}

	private void initPageFirst(){
		loadGoodsData(1);
	}

	private void initPageNext() {
		// Because curPageNo only moves after a non-empty page, pulling up after an empty or failed
		// page asks for the same page again.
		loadGoodsData(curPageNo);
	}
	
	private void loadGoodsData(final int pageNo){
		if(pageNo == 1){
			// The list is emptied before the request is sent, so if page 1 then fails the screen
			// stays empty until the next refresh.
			messageList.clear();
			adapter.notifyDataSetChanged();
			curPageNo = 1;
		}
		RequestApi.getMessagePage(pageNo,new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				setLoadingView();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				removeLoadingEmptyView();
				// onRefreshComplete is needed on every outcome, or the pull-to-refresh indicator
				// keeps spinning.
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				removeLoadingEmptyView();
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				removeLoadingEmptyView();
				mPullToRefreshListView.onRefreshComplete();
				Gson gson = new Gson();
				MessageResponse baseRepsonse = gson.fromJson(response.toString(), MessageResponse.class);
				if("00".equals(baseRepsonse.getCode())){
					// A null or empty result appends nothing and leaves curPageNo unchanged, which
					// is how the end of the data shows up.
					if(baseRepsonse.getResult() != null && baseRepsonse.getResult().size() > 0){
						messageList.addAll(baseRepsonse.getResult());
						adapter.notifyDataSetChanged();
						curPageNo++;
					}
				}else{
					ToastManager.showToast(baseRepsonse.getMessage());
				}
			}
		});
	}
	
	private void initData() {
		initPageFirst();
	}
	
	public static void goToThisActivity(Activity mActivity) {
		Intent intent = new Intent();
		intent.setClass(mActivity, MessageActivity.class);
		mActivity.startActivity(intent);
	}
	
	@Override
	public String getPageName() {
		return "我的消息";
	}
}
