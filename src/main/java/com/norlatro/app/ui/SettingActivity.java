/*
 * Settings screen that shows the app version and cache size and routes each row tap. Help,
 * feedback and about pages open in WebViewActivity, update runs through UpdateManager, cache
 * clearing runs in a background task, and logout wipes stored user data and cookies before
 * restarting at MainActivity. A floating-bubble switch mirrors the plugin status kept in
 * DataCachePreference. Tapping it sends the new status to the server and, on success, starts or
 * stops FloatingService and saves the status. The switch is read again from preferences on resume
 * and whenever a "msgfloatupdate" event arrives over EventBus while the screen is started.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;

import com.custom.view.MyRelativeLayout;
import com.custom.view.MyTextView;
import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.MessageEvent;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.request.UpdateManager;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.FileUtils;
import com.norlatro.app.utils.PackageUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.utils.UMshare;
import com.norlatro.app.view.AlertView;
import com.norlatro.app.widget.floatbubble.FloatingService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private MyRelativeLayout layoutUpdate; //更新
    private MyRelativeLayout layoutAbout; //关于我们
    private MyRelativeLayout layoutClear; //清除缓存
    private MyRelativeLayout layoutExit; //退出登录
    private MyRelativeLayout layoutQuestion; //常见问题
    private MyTextView tvVersion; //当前版本
    private MyTextView tvCacheSize; //缓存大小
    /**
     * Selected means the floating plugin is off (stored status 0 or less) and unselected means on.
     * checkStatus, switchFloat and the request callbacks all rely on this inverted mapping.
     */
    private ImageButton btnFloatSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must run before initData, because initData writes to tvCacheSize and only
        // initView looks it up.
        initView();
        initData();
    }


    /**
     * Looks up the rows and wires each one to this activity's onClick. The contact and feedback
     * rows are wired without being kept in fields. It ends with checkStatus, so the switch
     * reflects the stored status as soon as the views exist.
     */
    private void initView() {
        setTitleName("设置");
        setLButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity(mActivity);
            }
        });
        layoutUpdate = (MyRelativeLayout) findViewById(R.id.layout_update);
        layoutAbout = (MyRelativeLayout) findViewById(R.id.layout_about);
        layoutClear = (MyRelativeLayout) findViewById(R.id.layout_clear);
        layoutExit = (MyRelativeLayout) findViewById(R.id.layout_exit);
        findViewById(R.id.layout_contact).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
        layoutUpdate.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutClear.setOnClickListener(this);
        layoutExit.setOnClickListener(this);
        btnFloatSwitch = (ImageButton)findViewById(R.id.btn_float_switch);
        btnFloatSwitch.setOnClickListener(this);

        tvVersion = (MyTextView) findViewById(R.id.tv_version);
        String versionName = PackageUtils.getCurrrentVersionName(mContext);
        tvVersion.setText(versionName);
        tvCacheSize = (MyTextView)findViewById(R.id.tv_cache_size);

        checkStatus();
    }

    /**
     * getTotalCacheSize returns a ready-to-show size string. If it throws, the error is only
     * logged and the label keeps its layout text.
     */
    private void initData(){
        try {
            String mCacheSize = FileUtils.getTotalCacheSize(mContext);
            tvCacheSize.setText(mCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //检查是否开启
    private void checkStatus() {
        try {
            // Maps the stored status to the switch. A status above 0 clears selection (plugin on),
            // and 0 or a negative value sets it; for example, status 1 gives an unselected switch.
            // Any exception from the preference read is logged and leaves the switch as it was.
            int status  = DataCachePreference.getInstance(getApplicationContext()).getAppPluginStatus();
            if(status>0){
                btnFloatSwitch.setSelected(false);
            }else{
                btnFloatSwitch.setSelected(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void goToThisActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. An id not listed here falls through and does nothing.
        switch (view.getId()){
            case R.id.layout_contact://常见问题
                WebViewActivity.goToThisActivity(mActivity, RequestUrlDef.WEBVIEW_CONTACTS, "常见问题");
                break;
            case R.id.layout_feedback://意见反馈
                WebViewActivity.goToThisActivity(mActivity, RequestUrlDef.WEBVIEW_FEEDBACK, "常见问题");
                break;
            case R.id.layout_update://更新
                UpdateManager.getInstance(mActivity).initVersion(mContext, true);
                break;
            case R.id.layout_about://关于我们
                WebViewActivity.goToThisActivity(mActivity, RequestUrlDef.WEB_VIEW_ABOUT, "关于我们");
                break;
            case R.id.layout_clear://清除缓存
                // A new task instance is created on each tap, because an AsyncTask can be executed
                // only once.
                new ClearCacheTask().execute();
                break;
            case  R.id.btn_float_switch:
                switchFloat();
                break;
            case R.id.layout_exit://退出登录
                // Asks for confirmation first. Cancelling only dismisses the dialog and leaves all
                // stored data untouched.
                new AlertView.Builder(this)
                        .setCancelable(true)
                        .setTitle("提示")
                        .setMessage("确定要退出账号？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Logout order: user preferences first, then WebView cookies
                                // (synced so the removal is written out), then cached account
                                // data, with login time reset to 0, then the share authorization.
                                // Only after all of that are open activities closed and
                                // MainActivity started.
                                UserPreferences.getInstance(mContext).clear();
                                //清除cookie
                                CookieManager cookieManager = CookieManager.getInstance();
                                cookieManager.removeAllCookie();
                                CookieSyncManager.getInstance().sync();
                                DataCachePreference.getInstance(mContext).clearAccountCache();
                                DataCachePreference.getInstance(mContext).setLoginTime(0);
                                UMshare.deleteAuthor(mActivity);
                                // finishAllActivity closes the activities AppManager tracks before
                                // the restart; mActivity is still used afterwards as the launching
                                // context.
                                AppManager.getAppManager().finishAllActivity();
                                MainActivity.goToThisActivity(mActivity, 0);
                            }
                        }).create().show();
                break;
        }
    }
    /**
     * Flips the switch at once and derives the new status from its old state: selected (off)
     * becomes status 1, and unselected (on) becomes status 0. The service and the stored status
     * change only if the server accepts. Otherwise the switch keeps its flipped look until
     * checkStatus reads preferences again, for example on resume.
     */
    private void switchFloat() {
        int status;
        if (btnFloatSwitch.isSelected()){
            status = 1;
            btnFloatSwitch.setSelected(false);
        } else {
            status = 0;
            btnFloatSwitch.setSelected(true);
        }
        doAppPlugStatusSwitch(status);
    }

    /**
     * status is final so that the anonymous handler can still use it when the response arrives.
     */
    private void doAppPlugStatusSwitch(final int status){
        RequestApi.updateAppPlugStatus(status,new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                BaseResponse res = gson.fromJson(response.toString(), BaseResponse.class);
                // Only a code of "00" counts as accepted. The service is toggled before the new
                // status is saved, so the running service and preferences both follow the server's
                // answer.
                if ("00".equals(res.getCode())) {
                    tooglefloatWindow(status);
                    DataCachePreference.getInstance(getApplicationContext()).setAppPluginStatus(status);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The switch stays unclickable from request start until onFinish, which runs after
                // success or failure alike. This stops taps from sending overlapping status
                // changes.
                btnFloatSwitch.setClickable(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                btnFloatSwitch.setClickable(true);
            }
        });
    }

    private void tooglefloatWindow(int status){
        // Any positive status starts FloatingService, and 0 or below stops it.
        if(status>0){
            startService(new Intent(this, FloatingService.class));
        }else{
            stopService(new Intent(this, FloatingService.class));
        }

    }

    /**
     * 清空缓存
     */
    public class ClearCacheTask extends AsyncTask<Void, Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before the background work, so this toast appears
            // right away.
            ToastManager.showToast("正在缓存清除!");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Both image caches and the app's cache files are cleared on the background thread,
            // which keeps this file work off the UI thread.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            FileUtils.clearAllCache(mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The label is set to "0B" directly rather than measured again after clearing.
            tvCacheSize.setText("0B");
            ToastManager.showToast("缓存清除成功!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume pairs with onPause below for page analytics. checkStatus then
        // picks up any status change made while the screen was away.
        MobclickAgent.onResume(this);
        checkStatus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart pairs with unregistering in onStop, so events arrive only while
        // the screen is started. EventBus throws if a subscriber registers twice, and this pairing
        // avoids that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers events on the UI thread, which checkStatus needs because it changes a
     * view. Only the "msgfloatupdate" message triggers a refresh. A null message field throws, and
     * the exception is caught and logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        try {
            if(event!=null){
                if(event.message.equals("msgfloatupdate")){
                    checkStatus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public String getPageName() {
        return "设置";
    }
}
