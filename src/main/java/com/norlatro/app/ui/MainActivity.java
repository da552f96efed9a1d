/*
 * Runs the app's main screen: a bottom tab bar built from the TabsValue entries drives a ViewPager
 * of four fragments, and onCreate chains the startup work around them. That work covers location
 * upload, a 30-day login expiry, JPush alias registration, deep-link and push-notification
 * routing, a cached splash page with a countdown, per-tab pop-up messages and an unread-message
 * badge. Tab changes go through showViewPager, which sets the tab overlay alphas at once and posts
 * the page switch; a tab tap can also show that tab's pop-up from mPopMsgTab. Separate Handlers
 * carry the delayed work: the two-press exit window, the splash countdown and JPush retries.
 * Persistent state lives in DataCachePreference and UserPreferences, and link strings use a
 * "class#params" form that is resolved by reflection.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlatro.app.JApplication;
import com.norlatro.app.R;
import com.norlatro.app.iface.ResultCallBack;
import com.norlatro.app.model.AppPageLead;
import com.norlatro.app.model.KQwinModel;
import com.norlatro.app.model.MessageEvent;
import com.norlatro.app.model.PopMsgModel;
import com.norlatro.app.model.TabsValue;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.request.SettingHostEnums;
import com.norlatro.app.request.Settings;
import com.norlatro.app.request.UpdateManager;
import com.norlatro.app.response.KQwinResponse;
import com.norlatro.app.response.PagerLeadeResponse;
import com.norlatro.app.response.PopMsgResponse;
import com.norlatro.app.response.ResultResponse;
import com.norlatro.app.ui.fragment.DiscoverFragment;
import com.norlatro.app.ui.fragment.HomeFragment;
import com.norlatro.app.ui.fragment.JfbFragment;
import com.norlatro.app.ui.fragment.KqFragment;
import com.norlatro.app.ui.fragment.MeFragment;
import com.norlatro.app.ui.fragment.TbShopFragment;
import com.norlatro.app.utils.AmpUtils;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ConnectityUtils;
import com.norlatro.app.utils.DialogManager;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.PopMsgDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 应用主界面
 * 
 */
public class MainActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Key into each tabViews map for a tab's unselected overlay; setTabSelectedState gives it
     * alpha 1 on every tab except the current one.
     */
    private static final String ALPHA_NORMAL = "normal";

    /**
     * Key for a tab's selected overlay, the mirror of ALPHA_NORMAL: it gets alpha 1 only on the
     * current tab and 0 elsewhere.
     */
    private static final String ALPHA_SELECTED = "selected";
    /**
     * Assigned in onCreate, so it points at the most recently created MainActivity and gives other
     * classes a handle on it.
     */
    public static MainActivity instance = null;
    private View layoutTabs;
    private LinearLayout ll_tabs = null;
    /**
     * Badge views indexed by tab position and filled by createTabs, one per TabsValue entry, in
     * five fixed slots. Slot 3 is shared by the unread-message count and the cart count.
     * red_points and red_points1 are parallel, and every writer updates both together.
     */
    private View[] red_points = new View[5];
    private View[] red_points1 = new View[5];
    /**
     * One map per tab, in TabsValue order, holding the normal and selected overlays under
     * ALPHA_NORMAL and ALPHA_SELECTED, so list index equals tab index.
     */
    private List<Map<String, View>> tabViews = new ArrayList<Map<String, View>>();
    private ViewPager mViewPager;
    /**
     * Fragments in page order; the adapter returns them by position, so an index here matches the
     * tab index passed to showViewPager.
     */
    private List<Fragment> mTabs = new ArrayList<Fragment>();
    /**
     * 当前选中的页卡
     */
    private int curIndex = 0;
    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient = null;
    /**
     * Current image of the three-step overlay guide, from 1 to 3; onGuideImageClick advances it
     * and shouldShowGuide resets it to 1.
     */
    private int guideStep = 1;
    private ImageView guideImage;
    private ViewGroup layoutLeadPage;
    private TextView tvLeadPageTimer;
    ImageView ivLeadPage;
    /**
     * Splash data parsed from the cached JSON in processLeadPage and read by showLeadPage, its
     * click handler and the countdown.
     */
    AppPageLead mLeadPage;
    /**
     * Read once in onCreate; checkKQwin tests it to skip logged-out users.
     */
    private int userId;
    /***
     * 弹窗
     */
    private PopMsgResponse.PopMsgTab mPopMsgTab;
    /**
     * Pop-up set from the previous run, loaded from DataCachePreference; its timestamp goes into
     * the request, and syncPopMsgTab fills gaps from its unshown entries.
     */
    private PopMsgResponse.PopMsgTab popMsgCache;
    /**
     * Tab requested by the "page" extra or a deep link; at startup it is honored only when a user
     * is logged in.
     */
    private int pageTab;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The location client is built from the application context and needs no views, so it can
        // start before setContentView.
        initLocation();
        instance = this;

        // The extra is a string because goToThisActivity stores the tab with ""+page. Non-numeric
        // text makes Integer.valueOf throw NumberFormatException, which is caught so startup goes
        // on with pageTab 0. Values of 0 or less also leave pageTab at 0.
        try {
            String page = intent.getStringExtra("page");
            if(!TextUtils.isEmpty(page)) {
                int tab = Integer.valueOf(page);
                if(tab > 0) {
                    pageTab = tab;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_main);
        // checkLoginTime may open LoginActivity and finish this activity, but the remaining steps
        // of onCreate still run after it returns.
        checkLoginTime();
        // initView looks views up, so it must follow setContentView, and logicDispose must follow
        // initView because createTabs fills ll_tabs and the adapter is set on mViewPager.
        initView();
        logicDispose();
        UpdateManager.getInstance(mActivity).initVersion(mContext, false);
        // 注册极光
        initJpush();
        // Both calls read getIntent(), so a launching notification or link opens its target before
        // the first tab is chosen; onNewIntent repeats them for later intents.
        checkJPushNotifyOpened();
        openFromOut();
        // 判断是否已登录
        userId = UserPreferences.getInstance(mContext).getUserId();
        // Logged-out users always land on tab 0. For example, "page" = "2" with userId 0 still
        // shows tab 0.
        if (userId > 0){
            showViewPager(pageTab);
        }else {
            showViewPager(0);
        }
        checkPopMsg();
        // 处理启动引导页
        processLeadPage();
        // 获取用户未读消息数
        userMsgNoticeRequest();
        // 缓存外链跳转路由表
        RequestApi.appRouteTable(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                DataCachePreference.getInstance(mContext).setAppRouteTable(response.toString());
            }
        });
    }

    //处理外链跳转
    private void openFromOut() {
        // Acts only on ACTION_VIEW intents with data. The "linkUrl" query parameter is checked
        // before "game". A URL value opens WebViewActivity; otherwise the text before '#' is a
        // full class name. For MainActivity itself the "page" key picks a tab, and any other class
        // is started with the parameters as extras. Example:
        // linkUrl=com.norlatro.app.ui.MainActivity with URI fragment page=3 calls
        // showViewPager(3).
        Intent intent = getIntent();
        String action = intent.getAction();
        //当前的Intent是被外部调起的，不是通过点击应用程序图标进入app的
        if("android.intent.action.VIEW".equals(action)) {
            Uri uri = intent.getData(); // 获取的就是uri:
            //进入逻辑
            if(uri != null) {
                String host = uri.getHost();
                String dataString = intent.getDataString();
                String linkUrl = uri.getQueryParameter("linkUrl");
                String gameUrl = uri.getQueryParameter("game");
                String path = uri.getPath();
                String path1 = uri.getEncodedPath();
                String queryString = uri.getQuery();
                String fragment = uri.getFragment();
                AppLog.d("xxx", "host:" + host);
                AppLog.d("xxx", "dataString:" + dataString);
                AppLog.d("xxx", "id:" + linkUrl);
                AppLog.d("xxx", "path:" + path);
                AppLog.d("xxx", "path1:" + path1);
                AppLog.d("xxx", "queryString:" + queryString);
                AppLog.d("xxx", "fragment:" + fragment);
                if(!TextUtils.isEmpty(linkUrl)) {
                    if(StringUtils.isUrl(linkUrl)) {
                        WebViewActivity.goToThisActivity(mActivity,linkUrl,"");
                    } else {
                        try {
                            String[] arr = linkUrl.split("#");
                            if(arr.length > 0) {
                                String act = arr[0];
                                // The parameters are parsed from the URI's own fragment by
                                // parseFilterParams, not from the text after '#' inside linkUrl.
                                Map<String,String> map = StringUtils.parseFilterParams(fragment);
                                if(act.equals("com.norlatro.app.ui.MainActivity")) {
                                    if(map.containsKey("page")) {
                                        String page = map.get("page");
                                        if(!TextUtils.isEmpty(page)) {
                                            pageTab = Integer.valueOf(page);
                                            // Tab 1 is gated on login. ifLogin, from BaseActivity,
                                            // gets a callback that switches tabs when it reports
                                            // success, and when ifLogin returns true the switch
                                            // happens at once.
                                            if(pageTab != 1) {
                                                showViewPager(pageTab);
                                            } else {
                                                boolean isLogin = ifLogin(new ResultCallBack() {
                                                    @Override
                                                    public void callBackResult(boolean bOk) {
                                                        if(bOk) {
                                                            showViewPager(pageTab);
                                                        }
                                                    }
                                                });
                                                if(isLogin) {
                                                    showViewPager(pageTab);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // An unknown class name throws ClassNotFoundException and a
                                    // non-numeric page throws NumberFormatException; both are
                                    // caught below, so nothing opens and the current tab stays.
                                    Class<?> className = Class.forName(act);
                                    Intent it = new Intent();
                                    it.setClass(this,className);
                                    for(Map.Entry<String, String> entry : map.entrySet()){
                                        it.putExtra(entry.getKey(), entry.getValue());
                                    }

                                    startActivity(it);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else if(!TextUtils.isEmpty(gameUrl)) {
                    parseGameUrl(gameUrl);
                }
            }
        }
    }

    // 从分享链接中解析
    private void parseGameUrl(String gameUrl) {
        // Only the two game keys "laba" and "guaguaka" open a screen; any other value is ignored.
        if(gameUrl.equals("laba")) {
            LapaActivity.goToThisActivity(mActivity);
        }else if(gameUrl.equals("guaguaka")) {
            GGCActivity.goToThisActivity(mActivity);
        }
    }

    // 检查登录时间
    private void checkLoginTime() {
        // Runs only for a logged-in user with a recorded login time; a stored time of 0 means no
        // time was recorded and skips the check.
        int userId = UserPreferences.getInstance(mContext).getUserId();
        if(userId > 0) {

            long lastTime = DataCachePreference.getInstance(mContext).getLoginTime();
            if(lastTime > 0) {
                long now = new Date().getTime();
                // The integer division yields whole days, and logout needs strictly more than 30.
                // Example: 30.9 days gives 30 and the session is kept; 31 days gives 31, so the
                // user data is cleared, the login time is reset to 0, LoginActivity opens and this
                // activity is finished. The product 86,400,000 fits in an int.
                if((now - lastTime) / (1000 * 3600 * 24) > 30) {
                    UserPreferences.getInstance(mContext).clear();
                    DataCachePreference.getInstance(mContext).setLoginTime(0);
                    LoginActivity.goToThisActivity(mActivity);
                    AppManager.getAppManager().finishActivity(mActivity);
                }
            }
        }
    }
    // 检查应用是否有弹窗信息
    private void checkPopMsg() {
        // Sends the cached set's timestamp, or 0 when nothing is cached. On success the new set is
        // stamped, merged with the old cache and saved in its place.
        popMsgCache = DataCachePreference.getInstance(mContext).getPopMsgCache();
        long timestamp = 0;
        if(popMsgCache != null) {
            timestamp = popMsgCache.getTimestamp();
        }

        RequestApi.popMsgList(timestamp, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.i("xxxxpop:"+response.toString());
                Gson gson = new Gson();
                PopMsgResponse res = gson.fromJson(response.toString(), PopMsgResponse.class);
                if(StringUtils.isRepsonseSuccess(mActivity,res.getCode())) {
                    mPopMsgTab = res.getResult();
                    if(mPopMsgTab != null) {
                        // The new set is stamped before it is saved, so the next launch sends this
                        // value.
                        mPopMsgTab.setTimestamp();
                        if(popMsgCache != null) {
                            // Merging has to happen before the save, because the save overwrites
                            // popMsgCache's stored copy and any unshown cached pop-ups would
                            // otherwise be lost.
                            syncPopMsgTab();
                        }
                        DataCachePreference.getInstance(mContext).setPopMsgCache(mPopMsgTab);

                        if(curIndex == 0) {
                        }
                    }
                }
            }
        });
    }

    /**
     * For each of the four slots, a slot the server left null takes the cached model only if that
     * model has not been shown yet. A slot with a new model always keeps the new one. Example:
     * server tab1 null and cached tab1 with shown=false leaves the cached one in place, so it
     * still pops up on the next tap of tab 1.
     */
    private void syncPopMsgTab() {
        if(mPopMsgTab != null && popMsgCache != null) {
            PopMsgModel tab0 = mPopMsgTab.getTab0();
            if(tab0 == null) {
                PopMsgModel tabcache = popMsgCache.getTab0();
                if(tabcache != null) {
                    if(!tabcache.isShown()) {
                        mPopMsgTab.setTab0(tabcache);
                    }
                }
            }
            PopMsgModel tab1 = mPopMsgTab.getTab1();
            if(tab1 == null) {
                PopMsgModel tabcache = popMsgCache.getTab1();
                if(tabcache != null) {
                    if(!tabcache.isShown()) {
                        mPopMsgTab.setTab1(tabcache);
                    }
                }
            }
            PopMsgModel tab2 = mPopMsgTab.getTab2();
            if(tab2 == null) {
                PopMsgModel tabcache = popMsgCache.getTab2();
                if(tabcache != null) {
                    if(!tabcache.isShown()) {
                        mPopMsgTab.setTab2(tabcache);
                    }
                }
            }
            PopMsgModel tab3 = mPopMsgTab.getTab3();
            if(tab3 == null) {
                PopMsgModel tabcache = popMsgCache.getTab3();
                if(tabcache != null) {
                    if(!tabcache.isShown()) {
                        mPopMsgTab.setTab3(tabcache);
                    }
                }
            }
        }

    }


    private void initJpush() {
        // Nothing is registered for a logged-out user. The alias is the user id, with "_prev01"
        // appended when the API host is host_api_prev01: user 42 becomes "42" or "42_prev01". It
        // is sent through mJpushHandler, the same path the timeout retry uses.
        int userId = UserPreferences.getInstance(mContext).getUserId();
        if (userId > 0) {
            String alias = String.valueOf(userId);
            if (Settings.API_DEFAULT_HOST == SettingHostEnums.host_api_prev01) {
                alias += "_prev01";
            }

            mJpushHandler.sendMessage(mJpushHandler.obtainMessage(MSG_SET_ALIAS, alias));
        }
    }

    public void initView() {
        layoutTabs = findViewById(R.id.layout_tabs);
        ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        layoutLeadPage = (ViewGroup) findViewById(R.id.lead_page);
        tvLeadPageTimer = (TextView) findViewById(R.id.tv_leadpage_timer);
        ivLeadPage = (ImageView) findViewById(R.id.iv_lead_page);
        guideImage = (ImageView) findViewById(R.id.iv_guide);
        // Guide clicks go to this activity's onClick, which dispatches on the view id.
        guideImage.setOnClickListener(this);
    }

    public void logicDispose() {
        // The tab bar is built first, then the fragments are added in the same order as the tabs,
        // so that tab positions and page positions line up.
        createTabs();
        // 第一个fragment
        HomeFragment homeFragment = new HomeFragment();
        mTabs.add(homeFragment);
        // 第二个fragment
        JfbFragment jfb = new JfbFragment();
        mTabs.add(jfb);
        // 第三个fragment
        TbShopFragment shopframent = new TbShopFragment();
        mTabs.add(shopframent);
        // 第四个fragment
        MeFragment meFragment = new MeFragment();
        mTabs.add(meFragment);

        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }

        };
        mViewPager.setAdapter(mAdapter);
        // Keeps pages up to two positions on each side of the current one alive; from page 0,
        // pages 0 to 2 stay created.
        mViewPager.setOffscreenPageLimit(2);
    }

    private void createTabs() {
        // Builds one indicator per TabsValue entry, each with weight 1, so the tabs share the
        // width equally. The normal and selected overlays are stacked, starting at alpha 1 and 0.
        TabsValue[] tabs = TabsValue.values();
        for (int i = 0; i < tabs.length; i++) {
            // Final copies let the click listener use this tab's position and value after the loop
            // has moved on.
            final int pos = i;
            final TabsValue tab = tabs[i];
            View tabIndicator = LayoutInflater.from(this).inflate(
                    R.layout.menu_tab, null);
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            tabIndicator.setLayoutParams(childParams);
            TextView normal_tv = (TextView) tabIndicator
                    .findViewById(R.id.normal_tv);
            TextView red_point = (TextView) tabIndicator
                    .findViewById(R.id.red_point);
            TextView red_point1 = (TextView) tabIndicator
                    .findViewById(R.id.red_point1);
            red_points[i] = red_point;
            red_points1[i] = red_point1;
            // The badges on tab 0 start hidden; on the other tabs they keep the visibility set by
            // the layout until setTabRedPoint or the message code changes it.
            if (i == 0) {
                red_point.setVisibility(View.INVISIBLE);
                red_point1.setVisibility(View.INVISIBLE);
            }
            TextView selected_tv = (TextView) tabIndicator
                    .findViewById(R.id.selected_tv);
            normal_tv.setText(tab.getResName());
            selected_tv.setText(tab.getResName());

            ImageView normal_iv = (ImageView) tabIndicator
                    .findViewById(R.id.normal_iv);
            ImageView selected_iv = (ImageView) tabIndicator
                    .findViewById(R.id.selected_iv);
            normal_iv.setImageResource(tab.getResIconOfNormal());
            selected_iv.setImageResource(tab.getResIconOfSelected());
            View normal_layout = tabIndicator
                    .findViewById(R.id.normal_layout);
            ViewHelper.setAlpha(normal_layout, 1);
            View selected_layout = tabIndicator
                    .findViewById(R.id.selected_layout);
            ViewHelper.setAlpha(selected_layout, 0);
            Map<String, View> map = new HashMap<String, View>();
            map.put(ALPHA_NORMAL, normal_layout);
            map.put(ALPHA_SELECTED, selected_layout);
            tabViews.add(map);

            tabIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ResultCallBack callback = new ResultCallBack() {
                        @Override
                        public void callBackResult(boolean bOk) {
                            if (bOk) {
                                showViewPager(pos);
                                checkPopTab(pos);
                            }
                        }
                    };
                    // Tabs that need login go through ifLogin; the page switch and the pop-up
                    // check then run either at once or from the callback after login succeeds.
                    if (tabs[pos].isNeedLogin()) {

                        boolean isLogin = ifLogin(callback);
                        if (isLogin) {
                            showViewPager(pos);
                            checkPopTab(pos);
                        }
                    } else {
                        showViewPager(pos);
                        checkPopTab(pos);
                    }
                }
            });

            ll_tabs.addView(tabIndicator);
        }
    }

    public void updateCartTab() {
    }

    /**
     * 切换页卡
     *
     * @param pos
     */
    public void showViewPager(final int pos) {
        // The tab overlays change at once, while the page switch is posted to mHandler. It
        // therefore runs after the current main-thread work, such as the rest of onCreate. Passing
        // false to setCurrentItem skips the scroll animation.
        setTabSelectedState(pos);
        if (pos == 3) {
            updateCartTab();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(pos, false);
            }
        });
    }

    private void checkPopTab(int pos) {
        // Does nothing until checkPopMsg has fetched a set; positions 0 to 3 map to the four
        // slots, and any other position is ignored.
        if(mPopMsgTab != null) {
            switch (pos) {
                case 0:
                    PopMsgModel popMsgModel1 = mPopMsgTab.getTab0();
                    showPopMsgDialog(popMsgModel1);
                    break;
                case 1:
                    PopMsgModel popMsgModel2 = mPopMsgTab.getTab1();
                    showPopMsgDialog(popMsgModel2);
                    break;
                case 2:
                    PopMsgModel popMsgModel3 = mPopMsgTab.getTab2();
                    showPopMsgDialog(popMsgModel3);
                    break;
                case 3:
                    PopMsgModel popMsgModel4 = mPopMsgTab.getTab3();
                    showPopMsgDialog(popMsgModel4);
                    break;
                default:
                    break;
            }
        }
    }

    private void showPopMsgDialog(final PopMsgModel model) {
        // Only unshown models are shown. The dialog is not cancelable, so it closes through its
        // buttons.
        if(model != null && !model.isShown()) {
            new PopMsgDialog.Builder(this)
                    .setModel(model)
                    .setCancelable(false)
                    .setBtnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Any button marks the model as shown and saves the whole set again,
                            // so syncPopMsgTab will not bring it back on a later launch.
                            if (model != null) {
                                model.setShown(true);
                            }
                            DataCachePreference.getInstance(mContext).setPopMsgCache(mPopMsgTab);
                            if (i == DialogInterface.BUTTON_POSITIVE) {
                                if (model != null) {
                                    String linkUrl = model.getAndroidLinkUrl();

                                    if (!TextUtils.isEmpty(linkUrl)) {
                                        if (StringUtils.isUrl(linkUrl)) {
                                            WebViewActivity.goToThisActivity(mActivity, linkUrl, "");
                                        } else {
                                            try {
                                                // The text before '#' must be a full class name.
                                                // Extras are added only when there is exactly one
                                                // '#', and they come from parseParams applied to the
                                                // whole linkUrl. Example: "a.b.FooActivity#id=5"
                                                // gives two parts and adds extras, while "a#b#c"
                                                // gives three parts and adds none.
                                                String[] arr = linkUrl.split("#");
                                                if (arr.length > 0) {
                                                    String act = arr[0];
                                                    Class<?> className = Class.forName(act);
                                                    Intent intent = new Intent();
                                                    intent.setClass(MainActivity.this, className);
                                                    if (arr.length == 2) {
                                                        String s = arr[1];
                                                        Map<String, String> map = StringUtils.parseParams(linkUrl);
                                                        for (Map.Entry<String, String> entry : map.entrySet()) {
                                                            intent.putExtra(entry.getKey(), entry.getValue());
                                                        }
                                                    }
                                                    startActivity(intent);
                                                }
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }



    /**
     * 设置页卡状态
     */
    private void setTabSelectedState(int index) {

        // An index inside the tab count selects that tab and updates curIndex. An index at or past
        // the count shows every tab as normal and leaves curIndex unchanged. A negative index
        // matches no tab, so all tabs also show as normal.
        if (index < TabsValue.values().length) {
            for (int i = 0; i < tabViews.size(); i++) {
                if (i == index) {
                    curIndex = index;
                    ViewHelper.setAlpha(tabViews.get(i).get(ALPHA_NORMAL), 0);
                    ViewHelper
                            .setAlpha(tabViews.get(i).get(ALPHA_SELECTED), 1);
                } else {
                    ViewHelper.setAlpha(tabViews.get(i).get(ALPHA_NORMAL), 1);
                    ViewHelper
                            .setAlpha(tabViews.get(i).get(ALPHA_SELECTED), 0);
                }
            }
        } else {
            for (int i = 0; i < tabViews.size(); i++) {
                ViewHelper.setAlpha(tabViews.get(i).get(ALPHA_NORMAL), 1);
                ViewHelper.setAlpha(tabViews.get(i).get(ALPHA_SELECTED), 0);
            }
        }
    }

    /**
     * 如果有新数据，显示小红点，无新数据，则不显示
     *
     * @param index 显示的index
     * @param visibility  红点的可见性，如 View.VISIBLE、View.GONE
     */

    public void setTabRedPoint(int index, int visibility) {
        // Indexes above 4 are ignored. A negative index or an unfilled slot raises an exception
        // inside the try, which is caught and printed. The visibility value is passed straight to
        // View.setVisibility, so 0 means View.VISIBLE.
        if (index <= red_points.length - 1) {
            try {
                red_points[index].setVisibility(visibility);
                red_points1[index].setVisibility(visibility);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * True during the two seconds after the first back press; mHandler clears it.
     */
    private boolean isExit = false;

    public void exit() {
        // The first press shows a toast and schedules message 20000 two seconds later to clear
        // isExit. A second press within that window resets leadPageShowed, so the splash can show
        // again on the next start, resets the check-in notify flag and finishes all activities.
        if (!isExit) {
            isExit = true;
            ToastManager.showToast("再按一次返回键退出聚积宝App");
            mHandler.sendEmptyMessageDelayed(20000, 2000);
        } else {
            JApplication.getInstance().leadPageShowed = false;
            HomeFragment.closeCheckinNotify = false;
            AppManager.getAppManager().finishAllActivity();

        }
    }

    /**
     * Handles only message 20000, which clears the exit window; showViewPager also posts its page
     * switches here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20000:
                    isExit = false;
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟
        MobclickAgent.onResume(this);
        // 判断消息通知红点
        updateMsgPoint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops UpdateManager's static reference to an activity and then releases the location
        // client.
        UpdateManager.mActivity = null;
        AppLog.i("vvvonDestroy");
        destroyLocation();
    }

    private void initCartCount() {
        // Applies only to logged-out users. It writes the number of cached cart entries into both
        // tab 3 badges and passes 0 (View.VISIBLE), so even a count of 0 is shown.
        int userId = UserPreferences.getInstance(JApplication.getInstance())
                .getUserId();
        if (userId <= 0) {
            int cartCount = DataCachePreference.getInstance(mContext).getCartMap().size();
            ((TextView) red_points[3]).setText(String.valueOf(cartCount));
            ((TextView) red_points1[3]).setText(String.valueOf(cartCount));
            setTabRedPoint(3, 0);
        }
    }

    public void initCartCount(int count) {
        // Negative counts are ignored; 0 and above are written to tab 3's badges and made visible.
        if (count >= 0) {
            ((TextView) red_points[3]).setText(String.valueOf(count));
            ((TextView) red_points1[3]).setText(String.valueOf(count));
            setTabRedPoint(3, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super.onKeyDown is skipped and exit() runs instead, so the default back
        // handling does not start from here; other keys keep the default behavior.
        boolean bRet = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bRet = false;
            exit();
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }

        return bRet;
    }

    public static void goToThisActivity(Activity activity, int page) {
        Intent intent = new Intent();
        // The tab is stored as a string extra; onCreate and onNewIntent parse it back with
        // Integer.valueOf.
        intent.putExtra("page",""+page);
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void getLocation(int [] end_location)
    {
        // Fills the caller's array with the window coordinates of tab 3's badge;
        // getLocationInWindow needs an array of at least two ints.
        red_points[3].getLocationInWindow(end_location);
    }

    public void getKQUrl(int pos) {
        // Fetches a URL and loads it into the fragment at index 1, titled "游戏", only when the URL
        // is non-empty and that fragment is attached. Exceptions from the lookup or the refresh
        // are caught and printed.
        RequestApi.getKQUrl(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.i(response.toString());
                Gson gson  = new Gson();
                ResultResponse res = gson.fromJson(response.toString(), ResultResponse.class);
                if(StringUtils.isRepsonseSuccess(mActivity,res.getCode())) {
                    String kqUrl = res.getResult();
                    try {
                        if (!TextUtils.isEmpty(kqUrl)) {
                            KqFragment fragment = (KqFragment) mTabs.get(1);
                            if (fragment.isAdded()) {
                                fragment.refreshWebView(kqUrl,"游戏");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }



    private void getKQUrl2() {
        try {
            // Loads the fixed WEB_GAME_KQ_JFB address into the fragment at index 1, with no
            // network request first.
            String url = RequestUrlDef.WEB_GAME_KQ_JFB;
            KqFragment fragment = (KqFragment) mTabs.get(1);
            if (fragment != null) {
                fragment.refreshWebView(url,"积分宝");
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    private void getDiscoverUrl() {
        try {
            // Loads the fixed free-activity list address into the fragment at index 2.
            String url = RequestUrlDef.WEB_REDIRECT_KQ_FREE_ACTLIST;
            DiscoverFragment fragment = (DiscoverFragment) mTabs.get(2);
            if (fragment != null) {
                fragment.refreshWebView(url,"发现");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 处理新的Intent：外链、极光推送及页卡跳转
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because openFromOut and checkJPushNotifyOpened read
        // getIntent() and would otherwise see the launching intent again.
        setIntent(intent);

        try {
            openFromOut();
            checkJPushNotifyOpened();
            String page = intent.getStringExtra("page");
            if(!TextUtils.isEmpty(page)) {
                // Unlike onCreate, a tab of 0 or more is switched to without checking login, so
                // "page" = "3" opens tab 3 even for a logged-out user.
                int tab = Integer.valueOf(page);
                if(tab >= 0) {

                    showViewPager(tab);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkJPushNotifyOpened() {
        // Reads the JPush extra JSON and follows its "linkUrl". A URL opens WebViewActivity;
        // otherwise the text before '#' is a full class name. Extras come from parseParams on the
        // whole linkUrl whatever the number of '#'. Invalid JSON is logged as a warning and
        // nothing opens.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if(TextUtils.isEmpty(extras)){
                return;
            }
            try {
                JSONObject extraJson = new JSONObject(extras);
                String linkUrl = extraJson.optString("linkUrl");
                AppLog.i("linkUrl:"+linkUrl);
                if(!TextUtils.isEmpty(linkUrl)) {
                    if(StringUtils.isUrl(linkUrl)) {
                        WebViewActivity.goToThisActivity(mActivity,linkUrl,"");
                    } else {
                        String[] params = linkUrl.split("#");
                        if(params.length > 0) {
                            try {
                                String actName = params[0];

                                Class<?> className = Class.forName(actName);
                                Intent intent =new Intent();
                                Map<String,String> map = StringUtils.parseParams(linkUrl);
                                if(map.size() > 0) {
                                    for(Map.Entry<String, String> entry : map.entrySet()){
                                        intent.putExtra(entry.getKey(), entry.getValue());
                                    }
                                }
                                intent.setClass(mActivity,className);
                                startActivity(intent);

                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.w("Unexpected: extras is not a valid json", e.toString());
            }
        }
    }


    /********************************************************************
     * 引导页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, not only request 1000 from the splash click, hides the splash container and
        // removes its child views.
        if(layoutLeadPage != null) {
            layoutLeadPage.setVisibility(View.GONE);
            layoutLeadPage.removeAllViews();
        }
    }

    /**
     * Holds the loaded splash bitmap until the countdown recycles it.
     */
    private Bitmap mBitmap;


    private void processLeadPage() {
        // With no cached splash and a network connection, it fetches and caches one for the next
        // launch and calls onLeadPageFinish at once, before any response. The cache is kept only
        // when the result is non-null. With no cache and no network nothing runs, so the guide
        // check is not reached.
        String json = DataCachePreference.getInstance(mContext).getPageLead();
        if(TextUtils.isEmpty(json)) {
            if(ConnectityUtils.isNetworkConnected(mContext)) {
                RequestApi.doPageLead(new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Gson gson = new Gson();
                        PagerLeadeResponse model = gson.fromJson(response.toString(), PagerLeadeResponse.class);
                        if(StringUtils.isRepsonseSuccess(mActivity,model.getCode())) {
                            if(model.getResult() != null) {
                                DataCachePreference.getInstance(mContext).setPageLead(response.toString());
                            } else {
                                DataCachePreference.getInstance(mContext).clearPageLead();
                            }
                        }
                    }
                });
                onLeadPageFinish();
            }
        } else {
            try {
                Gson gson = new Gson();
                PagerLeadeResponse model = gson.fromJson(json, PagerLeadeResponse.class);
                // A cached entry with a null result is cleared. Otherwise the cached splash is
                // shown now, and the cache is refreshed in the background, being cleared when the
                // fresh response is not a success.
                if(model.getResult() == null) {
                    DataCachePreference.getInstance(mContext).clearPageLead();
                } else {
                    mLeadPage = model.getResult();
                    showLeadPage();
                    RequestApi.doPageLead(new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Gson gson = new Gson();
                            PagerLeadeResponse model = gson.fromJson(response.toString(), PagerLeadeResponse.class);
                            if(StringUtils.isRepsonseSuccess(mActivity,model.getCode())) {
                                DataCachePreference.getInstance(mContext).setPageLead(response.toString());
                            }else {
                                DataCachePreference.getInstance(mContext).clearPageLead();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the splash at most once per process through JApplication.leadPageShowed, which is set
     * before the image loads. With an empty image URL nothing is shown and onLeadPageFinish is not
     * called from here. With no data, or when it was already shown, the container is hidden and
     * the guide check runs.
     */
    private void showLeadPage() {
        AppLog.i("vvvshowLeadPage:"+JApplication.getInstance().leadPageShowed);
        if(mLeadPage != null && !JApplication.getInstance().leadPageShowed) {
            String photo = mLeadPage.getImg();
            if(!TextUtils.isEmpty(photo)) {
                // 显示界面
                layoutLeadPage.setVisibility(View.VISIBLE);
                JApplication.getInstance().leadPageShowed = true;
                // 设置click
                ivLeadPage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mLeadPage != null) {
                            // A URL opens WebViewActivity for request 1000. Otherwise the name
                            // before '#' is relative and resolved as getPackageName() + ".ui." +
                            // name: with package com.norlatro.app, "LoginActivity#from=lead"
                            // resolves to com.norlatro.app.ui.LoginActivity. Extras are added only
                            // when there is exactly one '#'.
                            try {
                                String linkUrl = mLeadPage.getAndroidLinkUrl();
                                if(StringUtils.isUrl(linkUrl)) {
                                    WebViewActivity.goToThisActivityForResult(mActivity,linkUrl,"",1000);
                                } else {
                                    try {
                                        String[] arr = linkUrl.split("#");
                                        if(arr.length > 0) {
                                            String act = arr[0];
                                            // 全类名：包名 + ".ui." + 类名
                                            Class<?> className = Class.forName(getPackageName() + ".ui." + act);

                                            Intent intent = new Intent();
                                            intent.setClass(MainActivity.this,className);
                                            if(arr.length == 2) {
                                                String s = arr[1];
                                                Map<String,String> map = StringUtils.parseParams(linkUrl);
                                                for(Map.Entry<String, String> entry : map.entrySet()){
                                                    intent.putExtra(entry.getKey(), entry.getValue());
                                                }
                                            }
                                            MainActivity.this.startActivityForResult(intent,1000);

                                        }
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // -1 is MATCH_PARENT for both width and height, so the image fills the splash
                // container.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,-1);
                ivLeadPage.setLayoutParams(params);
                // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. IN_SAMPLE_INT decodes
                // at an integer downscale, and the image is cached on disk for later launches.
                DisplayImageOptions option = new DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(false)
                        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new SimpleBitmapDisplayer())
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .build();
                ImageLoader.getInstance().displayImage(photo, ivLeadPage,option, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {
                        // A failed load hides the splash; onLeadPageFinish is not called on this
                        // path.
                        layoutLeadPage.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap bitmap) {
                        mBitmap = bitmap;
                        tvLeadPageTimer.setVisibility(View.VISIBLE);
                        // The countdown starts from the server's wait seconds. The skip label
                        // removes the pending tick before it hides the splash, so the runnable
                        // cannot finish it a second time.
                        time = mLeadPage.getWaitSecond();
                        String txt = mContext.getResources().getString(R.string.txt_skip_time_countdown,time);
                        tvLeadPageTimer.setText(Html.fromHtml(txt));
                        tvLeadPageTimer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 跳过：清除定时器并隐藏引导页
                                mHander.removeCallbacks(timerRannable);
                                layoutLeadPage.setVisibility(View.GONE);
                                onLeadPageFinish();
                            }
                        });
                        // The first tick runs at once; each later tick reposts itself one second
                        // after the one before.
                        mHander.post(timerRannable);
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });

            }
        } else {
            layoutLeadPage.setVisibility(View.GONE);
            onLeadPageFinish();
        }
    }

    /**
     * Handler used only for the splash countdown, separate from mHandler's exit messages.
     */
    private Handler mHander = new Handler();
    /**
     * Default countdown start; onLoadingComplete replaces it with the splash's wait seconds before
     * the first tick.
     */
    private int time = 3;
    /**
     * Each tick shows time and then decrements it, and the splash ends on the tick after 0 is
     * shown. Example: a wait of 3 shows 3, 2, 1 and 0 one second apart, then on the fifth tick,
     * about four seconds in, hides the splash, recycles the bitmap and calls onLeadPageFinish.
     */
    private Runnable timerRannable = new Runnable() {
        @Override
        public void run() {
            if(time < 0) {
                // 倒计时结束，隐藏引导页
                mHander.removeCallbacks(timerRannable);
                layoutLeadPage.setVisibility(View.GONE);
                mBitmap.recycle();
                onLeadPageFinish();
            }else {
                String txt = mContext.getResources().getString(R.string.txt_skip_time_countdown,time);
                tvLeadPageTimer.setText(Html.fromHtml(txt));
                time --;
                mHander.postDelayed(timerRannable, 1000);
            }
        }
    };

    /**
     * Every path that ends the splash comes through here, so the guide check always runs after the
     * splash is gone.
     */
    private void onLeadPageFinish() {
        shouldShowGuide();
    }


    // 高德定位
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (loc != null) {
                String result = AmpUtils.getLocationStr(loc);
                AppLog.i(result);
                int userId = UserPreferences.getInstance(mContext).getUserId();
                if(userId > 0 && loc.getErrorCode() == 0) {
                    // 上传地址
                    double lng = loc.getLongitude();
                    double lat = loc.getLatitude();
                    if(lng > 0 && lat > 0) {
                        try {
                            DataCachePreference.getInstance(mContext).setLng(String.valueOf(lng));
                            DataCachePreference.getInstance(mContext).setLat(String.valueOf(lat));
                            RequestApi.doSetLocation(String.valueOf(lng), String.valueOf(lat), new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    AppLog.i("xxxx doSetLocation=" + response.toString());
                                    stopLocation();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    private void initLocation() {
        // Uses the application context, so the client does not hold a reference to this activity;
        // startLocation applies the default option again before it starts.
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        startLocation();

    }
    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);// 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);// 可选，设置网络请求超时时间。在仅设备模式下无效
        mOption.setInterval(5000);// 可选，设置定位间隔
        mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息
        mOption.setOnceLocationLatest(false);// 可选，设置单次定位时是否等待精度最高的结果
        // setLocationProtocol is a static call, so it sets the protocol for every location client
        // in the process, not only for this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 可选，
        // 设置网络请求的协议。可选HTTP或者HTTPS
        return mOption;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The null checks here and in stopLocation turn calls made after destroyLocation into
        // no-ops.
        if(locationClient!=null){
            locationClient.setLocationOption(getDefaultOption());
            locationClient.startLocation();
        }
    }


    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        if(locationClient!=null){
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        if(locationClient!=null){
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public String getPageName() {
        return "首页";
    }

    long lastClickTime = 0;
    /**
     * Requests only for a stored user, only when lastClickTime is already above 0 and more than 5
     * seconds old. Example: a last time of t and a current time of t+6 s sends the request and
     * records t+6 s. Code "00" with a non-null result shows the dialog, and malformed JSON is
     * caught.
     */
    private void checkKQwin() {
        if(userId != 0) {
            long curtime = System.currentTimeMillis();
            if (lastClickTime > 0 && curtime - lastClickTime > 5*1000) {

                lastClickTime = curtime;
                RequestApi.userKQwinPop(new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            Gson gson = new Gson();
                            KQwinResponse res = gson.fromJson(response.toString(), KQwinResponse.class);
                            if ("00".equals(res.getCode())) {
                                KQwinModel model = res.getResult();

                                if (model != null) {
                                    DialogManager.showKQwinDialog(MainActivity.this, model);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /*************************************************************************
     * 用户消息计数
     */
    private void userMsgNoticeRequest() {
        // Code "00" with an empty result stores a count of 0. A non-zero count fills and shows
        // both tab 3 badges, sets newMsgRead to false, stores the count and posts a "newmsg"
        // EventBus event with it. A count of 0 changes nothing, and non-numeric text is caught by
        // the generic handler.
        RequestApi.userMsgNotice(getApplicationContext(), new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    Gson gson = new Gson();
                    ResultResponse res = gson.fromJson(response.toString(), ResultResponse.class);
                    if("00".equals(res.getCode())) {
                        String result = res.getResult();
                        if (!TextUtils.isEmpty(result)) {
                            int count = Integer.valueOf(result);
                            if (count != 0) {
                                TextView tv1 = (TextView) red_points[3];
                                TextView tv2 = (TextView) red_points1[3];
                                if (tv1 != null && tv2 != null) {
                                    tv1.setText("" + count);
                                    tv2.setText("" + count);
                                    tv1.setVisibility(View.VISIBLE);
                                    tv2.setVisibility(View.VISIBLE);
                                }
                                // 设置应用全局变量
                                JApplication.newMsgRead = false;
                                DataCachePreference.getInstance(getApplicationContext()).setUserMsgNoticeCount(count);
                                // 通知订阅者
                                List<Object> params = new ArrayList<Object>();
                                params.add(Integer.valueOf(count));
                                EventBus.getDefault().post(new MessageEvent("newmsg",params));
                            }
                        } else {
                            DataCachePreference.getInstance(getApplicationContext()).setUserMsgNoticeCount(0);
                        }
                    }
                }  catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 更新消息通知点
    private void updateMsgPoint() {
        // Never shows a badge. It hides tab 3's badges when messages are marked read, or when the
        // stored count is 0.
        try {
            TextView tv1 = (TextView) red_points[3];
            TextView tv2 = (TextView) red_points1[3];
            if (tv1 != null && tv2 != null) {
                if (JApplication.newMsgRead) {
                    tv1.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                } else {
                    int count = DataCachePreference.getInstance(this).getUserMsgNoticeCount();
                    if (count == 0) {
                        tv1.setVisibility(View.GONE);
                        tv2.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the guide image is routed here; clicks on other views are ignored.
        switch (v.getId()) {
            case R.id.iv_guide:
                onGuideImageClick();
                break;
            default:
                break;
        }

    }

    private void onGuideImageClick() {
        // Each tap moves to the next of three images; the third tap hides the guide and stores the
        // shown flag, so shouldShowGuide skips it from then on.
        switch (guideStep) {
            case 1:
                guideImage.setImageResource(R.drawable.int2);
                guideStep = 2;
                break;
            case 2:
                guideImage.setImageResource(R.drawable.int3);
                guideStep = 3;
                break;
            case 3:
                guideImage.setVisibility(View.GONE);
                DataCachePreference.getInstance(getApplicationContext()).setHomeGuideShownFlag(true);
                break;
            default:
                break;
        }
    }

    private void shouldShowGuide() {
        // Shows the first guide image and resets the step only while the stored flag is false.
        boolean shown = DataCachePreference.getInstance(getApplicationContext()).getHomeGuideShownFlag();
        if (!shown) {
            guideImage.setImageResource(R.drawable.int1);
            guideImage.setVisibility(View.VISIBLE);
            guideStep = 1;
        }

    }

    /************************************************************************************************
     * 极光
     ***********************************************************************************************/

    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Message ids for mJpushHandler: MSG_SET_ALIAS carries a String alias and MSG_SET_TAGS a Set
     * of tags in msg.obj.
     */
    private static final int MSG_SET_TAGS = 1002;
    /**
     * Both the first alias registration and the delayed retries go through this handler, so every
     * setAliasAndTags call is made from the same place.
     */
    private final Handler mJpushHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    // The MSG_SET_TAGS message is built only by mTagsCallback's retry, with the
                    // Set it received, which is what the unchecked cast expects.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
            }
        }
    };
    /**
     * Code 0 means success. Code 6002, a timeout, re-sends the alias from the callback after 60
     * seconds when a network is connected, and repeats on every further 6002. Any other code is
     * only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    AppLog.i(logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    AppLog.i(logs);
                    if (ConnectityUtils.isNetworkConnected(getApplicationContext())) {
                        mJpushHandler.sendMessageDelayed(mJpushHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        AppLog.i("No network");
                    }

                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    AppLog.e(logs);
            }

        }

    };
    /**
     * Follows the same rules as mAliasCallback for the tag set: success is silent, 6002 retries
     * the returned tags after 60 seconds while a network is connected, and other codes are logged.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
                case 6002:
                    if (ConnectityUtils.isNetworkConnected(getApplication())) {
                        mJpushHandler.sendMessageDelayed(mJpushHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        AppLog.i("No network");
                    }
                    break;
                default:
                    String logs = "Failed with errorCode = " + code;
                    AppLog.e(logs);
            }
        }
    };
}
