/*
 * Shop search screen that loads hot-search words and the user's search history from the server
 * into two tag groups. A tag tap, a keyboard search action or a tap on the search text with a
 * non-empty keyword opens the shop search page in WebViewActivity. The keyword is URL-encoded onto
 * a fixed search path. Clearing history asks for confirmation, then calls the server, and empties
 * the history tags only when the server answers with code "00". Both lists are requested once,
 * when the screen is created.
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
import com.norlatro.app.model.ShopHotWord;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.ShopHotWordResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.view.AlertView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ShopSearchActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Hot-search tags, filled from each word's dictItemName.
     */
    private TagView tagGroup;
    /**
     * History tags, filled from each word's word field rather than dictItemName.
     */
    private TagView tagGroupHistory;
    private EditText etInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_search);
        initView();
        initData();
    }

    private void initView() {
        tagGroup = (TagView) findViewById(R.id.tag_group);
        // Both tag groups route taps the same way, straight to goToSearch. A tag whose text is
        // null or empty is ignored.
        tagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                String name = tag.text;
                if(!TextUtils.isEmpty(name)){
                    goToSearch(name);
                }
            }
        });
        tagGroupHistory = (TagView)findViewById(R.id.tag_group_history);
        tagGroupHistory.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {
                String name = tag.text;
                if(!TextUtils.isEmpty(name)){
                    goToSearch(name);
                }
            }
        });
        etInput = (EditText)findViewById(R.id.et_input);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. The keyboard is hidden first, then
                // a non-empty keyword is searched. Returning false leaves the action to default
                // handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { //搜索键
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                    String keyword  = etInput.getText().toString();
                    if(!TextUtils.isEmpty(keyword)){
                        goToSearch(keyword);
                    }
                }
                return false;
            }
        });
        findViewById(R.id.btn_delete_history).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

    }

    private void initData() {
        loadData();
    }

    private void loadData(){
        // The hot-word and history requests are sent together and complete independently. Each one
        // fills only its own tag group, so one can succeed while the other fails.
        RequestApi.shopHotWord(new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Gson gson = new Gson();
                    ShopHotWordResponse res = gson.fromJson(response.toString(), ShopHotWordResponse.class);
                    // A JSON syntax error is caught. A failed request leaves the tags as the layout
                    // defined them.
                    if("00".equals(res.getCode())){
                        List<ShopHotWord> list = res.getResult();
                        addTags(list);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
        // History reuses ShopHotWordResponse for parsing; its tags are built by addHistoryTags
        // from a different field than the hot list uses.
        RequestApi.shopHistoryWord(new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Gson gson = new Gson();
                    ShopHotWordResponse res = gson.fromJson(response.toString(), ShopHotWordResponse.class);
                    if("00".equals(res.getCode())){
                        List<ShopHotWord> list = res.getResult();
                        addHistoryTags(list);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    private void addTags(List<ShopHotWord> list){
        // A null or empty result keeps the current tags, and only a non-empty list replaces them.
        // For example, a result of three words clears the group and adds three tags in list order.
        if(list!=null&&list.size()>0){
            tagGroup.removeAll();
            for(ShopHotWord word :list){
                Tag tag = new Tag(word.getDictItemName());
                tagGroup.addTag(tag);
            }

        }
    }

    private void addHistoryTags(List<ShopHotWord> list){
        // Same rule as addTags: the history group is replaced only when the server returns at
        // least one word.
        if(list!=null&&list.size()>0){
            tagGroupHistory.removeAll();
            for(ShopHotWord word :list){
                Tag tag = new Tag(word.getWord());
                tagGroupHistory.addTag(tag);
            }
        }
    }

    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ShopSearchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Used by the search text button. It reads the input field, and an empty input does nothing.
     */
    private void goSearch(){
        String keyword  = etInput.getText().toString();
        if(!TextUtils.isEmpty(keyword)){
            goToSearch(keyword);
        }
    }

    private void goToSearch(String keyword){
        // Uri.encode escapes the keyword so that spaces and non-ASCII text survive in the query.
        // For example, "red shoes" becomes name=red%20shoes. The web page opens with an empty
        // title.
        String url = RequestUrlDef.WEB_REDIRECT_KQ + "/shop/category/search?name="+Uri.encode(keyword);
        WebViewActivity.goToThisActivity(this, url, "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                AppManager.getAppManager().finishActivity(mActivity);
                break;
            case R.id.tv_search:
                goSearch();
                break;
            case R.id.btn_delete_history:
                showAlert();
                break;
        }
    }
    private void showAlert(){
        // Cancel runs no code of its own. Only confirm sends the delete request.
        new AlertView.Builder(mActivity).setTitle("提示").setMessage("确定清空搜索记录吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteHistoryWords();
            }
        }).create().show();
    }
    private void deleteHistoryWords(){
        RequestApi.shopHistoryWordDelete(new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                BaseResponse res = gson.fromJson(response.toString(),BaseResponse.class);
                // History tags are removed locally only after the server confirms with "00". Any
                // other code, or a failed request, leaves them shown.
                if("00".equals(res.getCode())){
                    tagGroupHistory.removeAll();
                }
            }
        });
    }
}
