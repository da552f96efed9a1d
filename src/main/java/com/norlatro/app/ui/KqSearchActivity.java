/*
 * Search screen that loads two tag groups from the server: one from a type-1 request and one from
 * a type-0 request, shown as history and cleared together by a delete button. Tapping any tag,
 * pressing the keyboard's search key or tapping the search text all lead to goToSearch, which
 * opens WebViewActivity on a search URL. Clearing history first asks for confirmation in an
 * AlertView, then sends a delete request and empties the history tags only on success. The views
 * are looked up once in initView and reused by every asynchronous callback, so initView must run
 * before loadData.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cunoraz.tagview.Tag;
import com.cunoraz.tagview.TagView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlatro.app.R;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.KqHotWordsResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.view.AlertView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 口令搜索
 */

public class KqSearchActivity extends BaseActivity implements View.OnClickListener {

	private EditText etInput;

	private TagView tagGroupHot;

	private TagView tagGroupHistory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_kq_search);

		initView();
		initData();
	}

	private void initView() {
		tagGroupHot = (TagView) findViewById(R.id.tag_group_hot);
		tagGroupHot.setOnTagClickListener(new TagView.OnTagClickListener() {
			@Override
			public void onTagClick(Tag tag, int position) {
				String name = tag.text;
				if (!TextUtils.isEmpty(name)) {
					goToSearch(name);
				}
			}
		});
		tagGroupHistory = (TagView) findViewById(R.id.tag_group_history);
		tagGroupHistory.setOnTagClickListener(new TagView.OnTagClickListener() {
			@Override
			public void onTagClick(Tag tag, int position) {
				String name = tag.text;
				if (!TextUtils.isEmpty(name)) {
					goToSearch(name);
				}

			}
		});

		etInput = (EditText) findViewById(R.id.et_input);
		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action is handled; other editor actions fall through
				// untouched.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
					String keyword = etInput.getText().toString();
					if (!TextUtils.isEmpty(keyword)) {
						goToSearch(keyword);
					}
				}
				// Returning false tells Android the action was not consumed, so the default editor
				// handling still runs after the search starts.
				return false;
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_delete_history).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		// The same request serves both groups, told apart by type: 1 fills the first tag group and
		// 0 fills the history group. The two calls run independently, and either may finish first.
		loadHotWords(1);
		loadHotWords(0);
	}

	private void loadHotWords(final int type) {
		RequestApi.kqSearchWords(type, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only JsonSyntaxException is caught. A null response body would still throw.
				try {
					Gson gson = new Gson();
					KqHotWordsResponse res = gson.fromJson(response.toString(),
							KqHotWordsResponse.class);
					// Only the literal code "00" counts as success here. Any other code leaves
					// both tag groups as they were.
					if ("00".equals(res.getCode())) {
						List<String> list = res.getResult();
						// A null or empty result list skips the update, so tags from an earlier
						// load stay on screen instead of being wiped.
						if (null != list && list.size() > 0) {
							if (type == 1) {
								addHotTags(list);
							} else {
								addHistoryTags(list);
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	private void addHotTags(List<String> list) {
		if (null != list && list.size() > 0) {
			// Removing all tags before adding keeps repeated loads from appending duplicates. For
			// example, a second response of three words shows exactly three tags.
			tagGroupHot.removeAll();
			for (String word : list) {
				Tag tag = new Tag(word);
				tagGroupHot.addTag(tag);
			}
		}
	}

	private void addHistoryTags(List<String> list) {
		if (null != list && list.size() > 0) {
			// Same replace-not-append rule as the hot tags, applied to the history group.
			tagGroupHistory.removeAll();
			for (String word : list) {
				Tag tag = new Tag(word);
				tagGroupHistory.addTag(tag);
			}
		}
	}

	public static void goToThisActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, KqSearchActivity.class);
		activity.startActivity(intent);
	}

	private void goToSearch(String keyword) {
		// The keyword is encoded as a query value, so "&", "#" or "%" stay part of it.
		String url = RequestUrlDef.WEB_GAME_KQ_SEARCH + "?title=" + Uri.encode(keyword);
		// The page is opened with an empty string as its second argument.
		WebViewActivity.goToThisActivity(this, url, "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回
			AppManager.getAppManager().finishActivity(mActivity);
			break;
		case R.id.tv_search:// 搜索
			goSearch();
			break;
		case R.id.btn_delete_history:// 删除历史
			showAlert();
			break;
		}
	}
	/**
	 * Reads the current input text, so tapping the search text behaves like the keyboard search
	 * key but without hiding the keyboard.
	 */
	private void goSearch(){
		String keyword = etInput.getText().toString();
		if (!TextUtils.isEmpty(keyword)) {
			goToSearch(keyword);
		}
	}
	
	private void showAlert(){
		// The negative button's handler does nothing, so cancelling leaves the history untouched;
		// only the positive button sends the delete request.
		new AlertView.Builder(mActivity)
        .setTitle("提示")
        .setMessage("确定清空搜索记录吗?")
        .setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            	
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            	deleteHistoryWords();
            }
        })
        .create().show();
	}

	private void deleteHistoryWords() {
		RequestApi.kqDelWords(new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Gson gson = new Gson();
				BaseResponse res = gson.fromJson(response.toString(),
						BaseResponse.class);
				// Local history tags are cleared only after the server answers "00". On any other
				// code the tags stay visible.
				if ("00".equals(res.getCode())) {
					tagGroupHistory.removeAll();
				}
			}

		});
	}

}
