/*
 * Lists the user's linked third-party accounts and lets each row be bound or unbound. Opening the
 * screen requests the bind list into the adapter. Tapping a bound row asks for confirmation, sends
 * an unbind request and reloads the list. Tapping an unbound row runs Umeng OAuth for WeChat, QQ
 * or Weibo, reads the platform profile, sends a bind request and reloads the list on success. QQ
 * needs an extra HTTP step whose unionid is kept in qUnionid for getPlatformInfo, and mShareAPI
 * must be set by thirdOauthVerify before onActivityResult can forward OAuth results.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.adapter.ThirdBindAdapter;
import com.norlatro.app.model.ThirdBindItem;
import com.norlatro.app.request.HttpHelper;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.ThirdBindResponse;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.AlertView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 第三方账户绑定
 *
 */
public class ThirdBindActivity extends BaseActivity implements ThirdBindAdapter.OnBindClickListener{

    private ListView mListView;
    private ThirdBindAdapter mAdapter;
    /**
     * Null until the first bind attempt; thirdOauthVerify assigns it, and both onActivityResult
     * and getPlatformInfo use it after that.
     */
    UMShareAPI mShareAPI;
    /**
     * QQ unionid parsed from the QQ OAuth reply; written in getQQUnionid's success handler and
     * read by getPlatformInfo for QQ, so it keeps the last value until the next QQ attempt
     * overwrites it.
     */
    private String qUnionid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_bind);
        // initView must run before initData, because the bind-list response writes into mAdapter,
        // which initView creates.
        initView();
        initData();
    }

    private void initView() {
        setTitleName("第三方账户绑定");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes this screen through AppManager rather than plain
                // finish().
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ThirdBindAdapter(this);
        mAdapter.setOnBindclickListener(this);
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
          requestBindList();
    }

    /**
     * Plain explicit intent with no extras; the screen loads everything it needs itself.
     */
    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ThirdBindActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void OnBindClick(ThirdBindItem item) {
        // getIsBind must be non-null here; "Y" means bound, and any other value is treated as
        // unbound.
        if(item.getIsBind().equals("Y")) {
            // 解绑
            int id = item.getId();
            showUnbindAlertDialog(id);

        }else {
            // 绑定
            int type = item.getType();
            // Type codes 3, 5 and 6 are WeChat, QQ and Weibo, the same codes getPlatformInfo sends
            // back through doBind; any other type does nothing.
            switch (type) {
                case 3:
                    //绑定微信
                    thirdOauthVerify(SHARE_MEDIA.WEIXIN);
                    break;
                case 5:
                    //绑定QQ
                    thirdOauthVerify(SHARE_MEDIA.QQ);
                    break;
                case 6:
                    //绑定微博
                    thirdOauthVerify(SHARE_MEDIA.SINA);
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to Umeng so the OAuth listeners fire; before any bind attempt
        // mShareAPI is null and nothing is forwarded.
        if(mShareAPI != null) {
            mShareAPI.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Weibo needs its client installed, else a toast is shown and nothing more happens; an
     * existing Weibo authorization is deleted first so doOauthVerify runs a fresh one. isAuthor is
     * read before these checks, so it reflects the state before any deletion. Errors and cancels
     * leave the screen as it is.
     */
    private void thirdOauthVerify(final SHARE_MEDIA media) {
        mShareAPI = UMShareAPI.get(ThirdBindActivity.this);
        final SHARE_MEDIA platform = media;
        boolean isAuthor = mShareAPI.isAuthorize(ThirdBindActivity.this, platform);
        if(media == SHARE_MEDIA.SINA) {
            boolean isInstall = mShareAPI.isInstall(this,media);
            if(!isInstall) {
                ToastManager.showToast("请安装微博客户端");
                return;
            }

            if(isAuthor) {
                UMShareAPI.get(ThirdBindActivity.this).deleteOauth(ThirdBindActivity.this, SHARE_MEDIA.SINA, null);
            }
        }

        AppLog.i("xxxxisauthor:"+isAuthor);
        mShareAPI.doOauthVerify(ThirdBindActivity.this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                String unionid = data.get("unionid");
                // Only the QQ branch uses the token, passing it to getQQUnionid; the unionid read
                // here is not used.
                String accessToken = data.get("access_token");
                if(media == SHARE_MEDIA.QQ) {
                    getQQUnionid(accessToken);
                }else {
                    getPlatformInfo(media);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    /**
     * Posts the QQ access token with unionid=1 to the QQ me endpoint. Loading is shown on start
     * but dismissed only on failure; on success it stays up while the chain continues into
     * getPlatformInfo and doBind, whose onFinish dismisses it.
     */
    private void getQQUnionid(String accessToken) {
        String url = "https://graph.qq.com/oauth2.0/me";

        RequestParams params = new RequestParams();
        params.put("unionid", 1);
        params.put("access_token", accessToken);

        HttpHelper.doPost(url, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadding();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissLoadding();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                qUnionid = parseUnionid(responseString);
                getPlatformInfo(SHARE_MEDIA.QQ);
            }
        });
    }

    /**
     * Takes the last "unionid":"..." match in the reply. For a body containing
     * "openid":"A","unionid":"B" it returns B; a non-empty body with no match returns ""; an empty
     * or null body is returned unchanged.
     */
    private String parseUnionid(String text) {
        if(!TextUtils.isEmpty(text)) {
            String url = null;
            try {
                url = "";
                String regex = "\"unionid\":\"(.*?)\"";
                Pattern pattern = Pattern.compile(regex);
                java.util.regex.Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    url = matcher.group(1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            text = url;
        }
        return text;
    }

    /**
     * Builds the bind values per platform. WeChat keeps type 3 with the profile's own openid and
     * unionid. QQ becomes type 5 with unionid replaced by qUnionid. Weibo becomes type 6 with uid
     * used as both unionid and openid, so uid "123" sends openid "123" and unionid "123". Only the
     * nickname is sent among the profile fields; the image URL is logged.
     */
    private void getPlatformInfo(final SHARE_MEDIA shareMedia) {
        mShareAPI.getPlatformInfo(ThirdBindActivity.this, shareMedia, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                String nickname = data.get("screen_name");
                String headImgUrl = data.get("profile_image_url");
                String gender = data.get("gender");
                String unionid = data.get("unionid");
                String openid = data.get("openid");
                String uid = data.get("uid");
                int type = 3;
                if(shareMedia == SHARE_MEDIA.QQ) {
                    unionid = qUnionid;
                    type = 5;
                }else if(shareMedia == SHARE_MEDIA.SINA) {
                    unionid = data.get("uid");
                    openid = unionid;
                    type = 6;
                }

                doBind(type, openid, unionid, nickname);
                AppLog.i("xxxxxxgetWxUserInfo:"+nickname+","+headImgUrl);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    /**
     * Gson turns the JSON into ThirdBindResponse; the adapter is updated only when the code passes
     * isRepsonseSuccess and the list is non-empty, so an empty or missing list leaves the previous
     * rows showing.
     */
    private void requestBindList() {
        RequestApi.userThirdBindList(new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                ThirdBindResponse res = gson.fromJson(response.toString(), ThirdBindResponse.class);
                if(StringUtils.isRepsonseSuccess(ThirdBindActivity.this, res.getCode())) {
                    List<ThirdBindItem> list = res.getResult();
                    if(list != null && list.size() > 0) {
                        mAdapter.setList(list);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * On a success code the list is reloaded to show the new binding; otherwise a non-empty server
     * message is shown in a dialog. Parse exceptions are caught, and onFinish dismisses the
     * loading indicator in every case.
     */
    private void doBind(int type, String openid, String unionid, String nickname) {
        RequestApi.userThirdBind(type, openid, unionid, nickname, new JsonHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                showLoadding();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                try {
                    BaseResponse res = gson.fromJson(response.toString(), BaseResponse.class);
                    if(StringUtils.isRepsonseSuccess(ThirdBindActivity.this, res.getCode())) {
                        requestBindList();
                    }else {
                        String message = res.getMessage();
                        if(!TextUtils.isEmpty(message)) {
                            showAlertDialog(message);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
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
     * Reloads the list on any HTTP success without reading the response code; loading is shown for
     * the request and dismissed in onFinish.
     */
    private void doUnbind(final int id) {
        RequestApi.userThirdUnbind(id, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                requestBindList();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadding();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadding();
            }
        });
    }

    /**
     * Only the confirm button unbinds: it dismisses the dialog first, then calls doUnbind with the
     * row id. The cancel listener adds nothing of its own.
     */
    private void showUnbindAlertDialog(final int id) {
        new AlertView.Builder(ThirdBindActivity.this)
                .setTitle("提示")
                .setMessage("是否解绑")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                )
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doUnbind(id);
                            }
                        }
                )
                .create().show();
    }

    /**
     * Shows a server message; neither button adds any action of its own.
     */
    private void showAlertDialog(String message) {
        new AlertView.Builder(ThirdBindActivity.this)
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                )
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                )
                .create().show();
    }
}
