/*
 * Runs the home tab: it inflates the layout, fills two grids, a row of up to three image tiles and
 * two infinite banner pagers from home-module data, and shows the user's point balance in the
 * header. Start-up runs in a fixed order: onCreateView calls initView, then initData, which calls
 * loadHomeItemCache. That draws any cached module JSON at once and then always requests fresh
 * modules and account data. The filledByCache flag decides whether a network response replaces
 * what the cache drew; a pull-down refresh clears it so fresh data is shown. Scrolling fades the
 * title bar in, and a drag at the top of the scroll view pushes the header bar down.
 */
package com.norlatro.app.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.view.MyTextView;
import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.adapter.BannerInfinitePagerAdapter;
import com.norlatro.app.adapter.HomeItemAdapter;
import com.norlatro.app.model.AccountModel;
import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.AccountResponse;
import com.norlatro.app.response.HomeItemResponse;
import com.norlatro.app.ui.BaseFragment;
import com.norlatro.app.ui.EarnTbActivity;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.OrderListActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.ui.me.AccountDetailActivity;
import com.norlatro.app.ui.me.MessageActivity;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.ConnectityUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;
import com.norlatro.app.view.InfiniteViewPager.indicator.CirclePageIndicator;
import com.norlatro.app.view.ObservableScrollView;
import com.norlatro.app.view.RBDialog;
import com.norlatro.app.view.RotateLoading;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the header buttons through onClick and fades the title bar through onScrollChanged from
 * ObservableScrollView.
 */
public class HomeFragment_bk extends BaseFragment implements View.OnClickListener ,ObservableScrollView.ScrollViewListener{

    /**
     * The second constructor argument is 2 for the first grid and 3 for the second; both adapters
     * are built in initData, so they are null until it runs.
     */
    private HomeItemAdapter mAdapterA1, mAdapterA2;
    private BannerInfinitePagerAdapter mBannerPagerAdapter1, mBannerPagerAdapter2;

    /**
     * Copies that back the grid adapters, refilled in place by fillData; the grid click handlers
     * do nothing while the matching list is empty.
     */
    private List<HomeItemModel> mListA1 = new ArrayList<HomeItemModel>();
    private List<HomeItemModel> mListA2 = new ArrayList<HomeItemModel>();
    private List<HomeItemModel> mListB1 = new ArrayList<HomeItemModel>();
    private List<HomeItemModel> mListB2 = new ArrayList<HomeItemModel>();


    private boolean refreshing;
    private boolean refreshCompleted;
    /**
     * Set during a drag once the header bar's top margin goes past 100 px, and read and cleared on
     * ACTION_UP to decide whether to refresh.
     */
    private boolean loadingShow;

    private GridView grid1;
    private GridView grid2;
    private InfiniteViewPager bannerPager1;
    private InfiniteViewPager bannerPager2;
    private CirclePageIndicator indicator1;
    private CirclePageIndicator indicator2;

    private View layoutHeader;
    private View layoutHeaderBar;
    private View layoutBanner1;
    private View layoutBanner2;
    private TextView tvBalance;
    private TextView tvTbEqValue;
    private TextView tvCardCount;
    private View layoutTbTask;
    private TextView tvEarn;
    private TextView tvBalanceSwap;
    private ObservableScrollView mScrollView;
    private RotateLoading mRotateLoading;

    private ImageView ivAvatar;// 用户头像
    private ImageView ivNotice;
    private ImageView ivCheck; // 签到
    private Button ivOrderList;
    private int userId;
    private View titleBar;
    private View layoutEarnTb;

    /**
     * Both heights are measured in a global layout callback and stay 0 until the first layout
     * pass; onScrollChanged uses their difference as the fade range.
     */
    private int headerHeight;
    private int titleBarHeight;

    /**
     * Stored in hundredths: updateTb divides by 100 for the 元 figure.
     */
    private int tbBalance;//趣豆余额
    private int tbEarn;//累计获得
    private int cardCount; // 集奖卡
    private int tbExchange;//累计兑换
    /**
     * Drag state: mScaling is true once a pull has started at the top of the scroll view, and
     * mFirstPosition is the touch Y the pull distance is measured from.
     */
    private boolean mScaling = false;
    private float mFirstPosition = 0;
    /**
     * Request code for the login screen opened from the first-launch dialog; onActivityResult
     * matches on it.
     */
    private int REQUEST_CODE_LOGIN_RB = 10018;
    /**
     * True when the current views were drawn from cached JSON; loadHomeModelItem then stores the
     * network response but does not redraw.
     */
    private boolean filledByCache = false;

    /**
     * Holds the three tiles in layout order; fillData binds module item i to entry i.
     */
    private List<ImageView> a3ImageViews = new ArrayList<ImageView>();

    /**
     * Static reference to the most recently created instance, assigned in onCreateView.
     */
    public static HomeFragment_bk instance = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        instance = this;
        mContentView = inflater.inflate(R.layout.fragment_tab_home, container, false);
        // initView must run before initData, because initData attaches adapters and listeners to
        // the views it looks up.
        initView();
        initData();
        return mContentView;
    }

    public void initView() {
        mScrollView = (ObservableScrollView) mContentView.findViewById(R.id.scrollview);
        mScrollView.setScrollViewListener(this);

        // The view is cast to MyTextView but kept in a TextView field, so only TextView methods
        // are used on it.
        tvBalance = (MyTextView) mContentView.findViewById(R.id.tv_balance);

        grid1 = (GridView) mContentView.findViewById(R.id.grid1);
        grid2 = (GridView) mContentView.findViewById(R.id.grid2);

        layoutBanner1 = mContentView.findViewById(R.id.layout_banner1);
        layoutBanner2 = mContentView.findViewById(R.id.layout_banner2);

        bannerPager1 = (InfiniteViewPager) mContentView.findViewById(R.id.banner_pager1);
        bannerPager2 = (InfiniteViewPager) mContentView.findViewById(R.id.banner_pager2);

        indicator1 = (CirclePageIndicator) mContentView.findViewById(R.id.indicator1);
        indicator2 = (CirclePageIndicator) mContentView.findViewById(R.id.indicator2);

        mRotateLoading = (RotateLoading) mContentView.findViewById(R.id.rotateloading);

        titleBar = mContentView.findViewById(R.id.titlebar);

        // 个人信息相关
        ivAvatar = (ImageView) mContentView.findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);
        ivCheck = (ImageView) mContentView.findViewById(R.id.iv_check);
        ivCheck.setOnClickListener(this);
        ivNotice = (ImageView) mContentView.findViewById(R.id.iv_notice);
        ivNotice.setOnClickListener(this);
        ivOrderList = (Button)mContentView.findViewById(R.id.iv_order_list);
        ivOrderList.setOnClickListener(this);
        tvEarn = (TextView) mContentView.findViewById(R.id.tv_earn);
        layoutEarnTb = mContentView.findViewById(R.id.layout_earntb);
        layoutEarnTb.setOnClickListener(this);


        layoutHeader = mContentView.findViewById(R.id.layout_header);
        layoutHeaderBar = mContentView.findViewById(R.id.layout_header_bar);

        // The listener is never removed, so the two heights are re-read on every layout pass and
        // stay current if the header resizes.
        layoutHeader.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerHeight = layoutHeader.getMeasuredHeight();
                        titleBarHeight = titleBar.getMeasuredHeight();
                    }
                });

        layoutTbTask = mContentView.findViewById(R.id.layout_tb_task); // 趣豆任务

        tvCardCount = (TextView) mContentView.findViewById(R.id.tv_card_count);
        mContentView.findViewById(R.id.layout_card_count).setOnClickListener(this);

        tvTbEqValue = (TextView) mContentView.findViewById(R.id.tb_eq_value);


        tvBalanceSwap = (TextView) mContentView.findViewById(R.id.tv_balance_swap);

        // Tiles are added in order a31, a32, a33 so that list index matches module index in
        // fillData.
        ImageView a31=(ImageView)mContentView.findViewById(R.id.iv_a31);
        ImageView a32=(ImageView)mContentView.findViewById(R.id.iv_a32);
        ImageView a33=(ImageView)mContentView.findViewById(R.id.iv_a33);
        a3ImageViews.add(a31);
        a3ImageViews.add(a32);
        a3ImageViews.add(a33);

        // The drag and the release animation both change the header bar's top margin through
        // layout parameters, then set them back on the bar.
        final LinearLayout.LayoutParams lp2 ;
        lp2 = (LinearLayout.LayoutParams) layoutHeaderBar.getLayoutParams();
        // Turns a downward drag at the top of the scroll view into a pull-to-refresh. Returning
        // true from ACTION_MOVE consumes the event, so the scroll view does not scroll while
        // pulling. Every other path returns false, so normal scrolling keeps working.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_MOVE :
                        // The first move while scrollY is 0 records the start Y, gives a distance
                        // of 0 and starts the pull. A move while scrolled down breaks out of the
                        // switch and is left to the scroll view.
                        if(!mScaling){
                            if (mScrollView.getScrollY() == 0) {
                                mFirstPosition = motionEvent.getY();// 滚动到顶部时记录位置，否则正常返回
                            } else{
                                break;
                            }
                        };
                        // Damped pull distance. For example, a finger 300 px below the start gives
                        // (int)(300 * 0.3) = 90, and a top margin of 90 * 15 / 16 = 84.
                        final int distance = (int)((motionEvent.getY() - mFirstPosition ) * 0.3);// 滚动距离乘以一个系数
                        // Moving above the start point, or so far that the distance exceeds 400
                        // (about 1337 px of finger travel), hands the event back unconsumed and
                        // leaves the margin as it was.
                        if (distance < 0 ||distance>400) { // 当前位置比记录位置要小，正常返回
                            break;
                        }
                        mScaling = true;
                        lp2.topMargin =  (distance*15)/16;
                        AppLog.i("xxxx:distance"+lp2.topMargin);
                        // A margin over 100 needs a distance of at least 108, which is about 360
                        // px of finger travel; only then does release start a refresh.
                        if(lp2.topMargin>100&&loadingShow == false){
                            loadingShow = true;
                        }
                        layoutHeaderBar.setLayoutParams(lp2);
                        return true;
                    // Release always animates the bar back to its normal margin; a refresh runs
                    // only when the threshold was passed during this drag.
                    case MotionEvent.ACTION_UP :
                        mScaling = false;
                        resetLayout();
                        AppLog.i("xxxOnTouchListener");
                        if (loadingShow) {
                            refreshing();
                            loadingShow = false;
                        }
                        break;
                }
                return false;
            }
        });

    }
    /**
     * Marks a refresh as running and starts it; the flags are reset by refreshComplete when the
     * module request finishes.
     */
    private void refreshing() {
        refreshing = true;       /*状态加载视图 */
        refreshCompleted = false;   /*数据刷新完成或者失败标志 */
        refreshData();
    }

    /**
     * Called from both the success and the failure callbacks of loadHomeModelItem; the spinner is
     * stopped only if it is running.
     */
    private void refreshComplete() {
        refreshCompleted = true;
        refreshing = false;      /*关掉加载视图 */
        if(mRotateLoading.isStart()) {
            mRotateLoading.stop();
        }
    }
    /**
     * With no network, only a toast is shown and the spinner is not started. Otherwise clearing
     * filledByCache makes the coming module response redraw the views. The spinner started here is
     * stopped only by the module request's callbacks, not by the account request.
     */
    private  void refreshData(){
        if (!ConnectityUtils.isNetworkConnected(mContext)) {
            ToastManager.showToast("无法连接网络");
        } else {
            filledByCache = false;
            mRotateLoading.start();
            updateUserTb(); // 更新用户趣豆信息
            loadHomeModelItem(); // 加载首页模块
        }
    }

    /**
     * Animates the header bar's top margin from its current value back to 0 over 200 ms. For
     * example, from 120 the margin is 60 halfway through and 0 at the end.
     */
    public void resetLayout() { // 下拉后松手动画效果
        final LinearLayout.LayoutParams lp2;
        lp2 = (LinearLayout.LayoutParams) layoutHeaderBar.getLayoutParams();
        final int margintop = lp2.topMargin;
        ValueAnimator animators = ObjectAnimator.ofFloat(0f, 1f).setDuration(200);
        animators.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                lp2.topMargin = (int)(margintop * (1f - cVal));
                AppLog.i("xxx:lp2.topMargin"+lp2.topMargin);
                layoutHeaderBar.setLayoutParams(lp2);
            }
        });
        animators.start();
    }

    /**
     * Returns null: the view is inflated directly in onCreateView.
     */
    @Override
    protected View getContentView() {
        return null;
    }

    /**
     * Sets up the adapters before loading the cache, because fillData writes into them. After
     * that, a logged-out user sees the login dialog only while the stored flag is still 0; the
     * flag is set to 1 right after, so the dialog appears at most once.
     */
    public void initData() { // 初始化数据


        userId = UserPreferences.getInstance(mContext).getUserId();

        mAdapterA1 = new HomeItemAdapter(mContext, 2);
        mAdapterA2 = new HomeItemAdapter(mContext, 3);

        // 设置数据源
        grid1.setAdapter(mAdapterA1);
        grid2.setAdapter(mAdapterA2);

        mBannerPagerAdapter1 = new BannerInfinitePagerAdapter(mActivity);
        mBannerPagerAdapter2 = new BannerInfinitePagerAdapter(mActivity);
        bannerPager1.setAdapter(mBannerPagerAdapter1);
        bannerPager2.setAdapter(mBannerPagerAdapter2);

        /*
         * 缓存读取
         */
        loadHomeItemCache();

        /*
         * 加监听
         */
        addListener();

        // This local shadows the userId field and re-reads the stored id.
        int userId = UserPreferences.getInstance(getActivity()).getUserId();
        if (userId <= 0) {
            int flag = DataCachePreference.getInstance(mContext).getRBFlag();
            if (flag == 0) {
                showRbDialog();
            }
            DataCachePreference.getInstance(mContext).setRBFlag(1);
        }

    }

    /**
     * Draws cached module JSON only if it parses with a success code and a non-null result, and
     * marks filledByCache in that case. The network module request and the account load run
     * whether or not the cache was used.
     */
    private void loadHomeItemCache() {
        String cache = DataCachePreference.getInstance(mContext).getHomeItemCache();
        if (!TextUtils.isEmpty(cache)) {
            Gson gson = new Gson();
            HomeItemResponse res = gson.fromJson(cache.toString(), HomeItemResponse.class);
            if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                if (res.getResult() != null) { // 缓存读取数据源
                    fillData(res.getResult().getModuleDataMap());
                    filledByCache = true;
                }
            }
        }

        loadHomeModelItem();
        getUserAccount();
    }

    /**
     * The dialog button opens the login screen with a startForResult extra, using
     * REQUEST_CODE_LOGIN_RB. onActivityResult then opens a redirect web page after a successful
     * login.
     */
    private void showRbDialog() {
        RBDialog.Builder builder = new RBDialog.Builder(getActivity());
        builder.setBtnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                intent.putExtra("startForResult", true);
                startActivityForResult(intent, REQUEST_CODE_LOGIN_RB);
            }
        }).create().show();
    }

    /**
     * Each grid item routes through its link. Items whose status is not "Enabled" are ignored. An
     * empty link shows a toast, and a URL opens the web view. Any other link is read as
     * "Name#params": the package name plus ".ui." plus Name becomes the target class, and the
     * extras come from parsing the whole link. A link of exactly "#" splits to an empty array and
     * does nothing. Any exception, for example from starting a class that does not exist, shows
     * the toast asking for an update.
     */
    private void addListener() {


        grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                if (mListA1.size() > 0) {
                    HomeItemModel item = (HomeItemModel) mAdapterA1.getItem(index);
                    if (item != null) {
                        String status = item.getStatus();
                        if (status.equals("Enabled")) {
                            String linkUrl = item.getLinkUrl();

                            if (TextUtils.isEmpty(linkUrl)) {// 即将开放
                                ToastManager.showToast("即将开放");
                            } else if (StringUtils.isUrl(linkUrl)) {
                                WebViewActivity.goToThisActivity(mActivity, linkUrl, item.getTitle());
                            } else {
                                try {
                                    String[] arr = linkUrl.split("#");
                                    if (arr.length > 0) {
                                        String act = arr[0];
                                        Intent intent = new Intent();
                                        intent.setClassName(getActivity().getPackageName(), getActivity()
                                                .getPackageName() + ".ui." + act);
                                        // Extras are added only when the link has exactly one '#';
                                        // a bare "Name" starts the activity with no extras.
                                        if (arr.length == 2) {
                                            String s = arr[1];
                                            Map<String, String> map = StringUtils.parseParams(linkUrl);
                                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                                intent.putExtra(entry.getKey(), entry.getValue());
                                            }
                                        }
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastManager.showToast("请更新至最新版本");
                                }
                            }

                        }
                    }
                }
            }
        });

        // Same routing as the first grid, read from the second grid's adapter and list.
        grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                if (mListA2.size() > 0) {
                    HomeItemModel item = (HomeItemModel) mAdapterA2.getItem(index);
                    if (item != null) {
                        String status = item.getStatus();
                        if (status.equals("Enabled")) {
                            String linkUrl = item.getLinkUrl();

                            if (TextUtils.isEmpty(linkUrl)) {// 即将开放
                                ToastManager.showToast("即将开放");
                            } else if (StringUtils.isUrl(linkUrl)) {
                                WebViewActivity.goToThisActivity(mActivity, linkUrl, item.getTitle());
                            } else {
                                try {
                                    String[] arr = linkUrl.split("#");
                                    if (arr.length > 0) {
                                        String act = arr[0];
                                        Intent intent = new Intent();
                                        intent.setClassName(getActivity().getPackageName(), getActivity()
                                                .getPackageName() + ".ui." + act);
                                        if (arr.length == 2) {
                                            String s = arr[1];
                                            Map<String, String> map = StringUtils.parseParams(linkUrl);
                                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                                intent.putExtra(entry.getKey(), entry.getValue());
                                            }
                                        }
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastManager.showToast("请更新至最新版本");
                                }
                            }

                        }
                    }
                }
            }
        });

    }

    /**
     * 加载首页子模块的信息
     */
    private void loadHomeModelItem() {
        // On success the spinner is stopped before parsing. Views are redrawn only if the cache
        // did not already fill them. The raw response is always saved as the new cache, so data
        // that was not shown now appears on the next launch. Both failure callbacks only stop the
        // spinner, and the current content stays.
        RequestApi.getHomeModelItem(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.i("xxxxx:homemodelitem" + response.toString());
                refreshComplete(); // 刷新完毕
                Gson gson = new Gson();
                HomeItemResponse res = gson.fromJson(response.toString(), HomeItemResponse.class);
                if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                    if (res.getResult() != null) {
                        if (!filledByCache) {  // 本地没有读取缓存
                            fillData(res.getResult().getModuleDataMap());
                        }
                        DataCachePreference.getInstance(mContext).setHomeItemCache(response.toString());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                AppLog.i("xxxxx:网络超时1" + throwable.getMessage());
                refreshComplete(); // 刷新完毕
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                AppLog.i("xxxxx:网络超时" + errorResponse);
                refreshComplete(); // 刷新完毕

            }

        });
    }

    /**
     * Null or empty lists for the grids and banners leave their previous content in place. An
     * empty or missing tile module hides the task row instead. Banner rows are made visible here
     * but never hidden.
     */
    private void fillData(HomeItemResponse.ModelDataMap dataMap) {
        if (dataMap != null) {
            List<HomeItemModel> list1 = dataMap.getMod_android_new_a1();
            if (list1 != null && list1.size() > 0) {
                mListA1.clear();
                mListA1.addAll(list1);
                mAdapterA1.setList(mListA1);
            }

            List<HomeItemModel> list2 = dataMap.getMod_android_new_a2();
            if (list2 != null && list2.size() > 0) {
                mListA2.clear();
                mListA2.addAll(list2);
                mAdapterA2.setList(mListA2);
            }

            List<HomeItemModel> mod3 = dataMap.getMod_android_new_a3();
            if (mod3 != null && mod3.size() > 0) {
                layoutTbTask.setVisibility(View.VISIBLE);
                int count = mod3.size();
                // Binds at most three tiles. For example, five tile items fill all three views,
                // and one item fills only the first and leaves the other two as they were.
                count = Math.min(count,a3ImageViews.size());
                for (int i = 0; i < count; i++) {
                    final HomeItemModel item = mod3.get(i);
                    // A null entry ends fillData at once, so later tiles and both banners keep
                    // whatever they showed before.
                    if (item == null) {
                        return;
                    }
                    ImageView imageView = a3ImageViews.get(i);
                    String imageUrl = item.getImageUrl();
                    AsyncImage.displayImage(imageUrl, imageView);
                    // The listener is replaced on each fill and captures this item, so a click
                    // always uses the latest bound data. Routing follows the same rules as the
                    // grid clicks.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String status = item.getStatus();
                            String linkUrl = item.getLinkUrl();
                            if (status.equals("Enabled")) {
                                if (TextUtils.isEmpty(linkUrl)) {// 即将开放
                                    ToastManager.showToast("即将开放");
                                } else if (StringUtils.isUrl(linkUrl)) {
                                    WebViewActivity.goToThisActivity(mActivity, linkUrl, item.getTitle());
                                } else {
                                    try {
                                        String[] arr = linkUrl.split("#");
                                        if (arr.length > 0) {
                                            String act = arr[0];
                                            Intent intent = new Intent();
                                            intent.setClassName(getActivity().getPackageName(), getActivity()
                                                    .getPackageName() + ".ui." + act);
                                            if (arr.length == 2) {
                                                String s = arr[1];
                                                Map<String, String> map = StringUtils.parseParams(linkUrl);
                                                for (Map.Entry<String, String> entry : map.entrySet()) {
                                                    intent.putExtra(entry.getKey(), entry.getValue());
                                                }
                                            }
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastManager.showToast("请更新至最新版本");
                                    }
                                }
                            }
                        }
                    });

                }
            } else {
                layoutTbTask.setVisibility(View.GONE);
            }

            List<HomeItemModel> b1 = dataMap.getMod_android_new_b1();
            if (b1 != null && b1.size() > 0) {
                layoutBanner1.setVisibility(View.VISIBLE);
                mBannerPagerAdapter1.setDataList(b1);
                // Auto-scroll starts only with at least two banners; a single banner stays still.
                if (b1.size() > 1) {
                    bannerPager1.startAutoScroll();
                }

            }

            List<HomeItemModel> b2 = dataMap.getMod_android_new_b2();
            if (b2 != null && b2.size() > 0) {
                layoutBanner2.setVisibility(View.VISIBLE);
                mBannerPagerAdapter2.setDataList(b2);
                if (b2.size() > 1) {
                    bannerPager2.startAutoScroll();
                }
            }

        }
    }

    /**
     * 账户信息
     */
    private void getUserAccount() {
        int userId = UserPreferences.getInstance(mContext).getUserId();
        if (userId > 0) {
            AccountModel account = DataCachePreference.getInstance(mContext).getAccount();
            if (account != null) {
                tbBalance = account.getTbBalance();
                tbEarn = account.getTbEarn();
                tbExchange = account.getTbExchange();
                cardCount = account.getCardCount();
                updateTb();
            } else {
                loadUserAccount();
            }
        } else {
            tbBalance = 0;
            tbEarn = 0;
            cardCount = 0;
            updateTb();
        }
    }

    //更新趣豆界面
    public void updateTb() {
        if (tvBalance != null) {
            tvBalance.setText(tbBalance + "");
            if (tvBalanceSwap != null) {
                tvBalanceSwap.setText("余额:" + tbBalance);
            }
        }

        if (tvTbEqValue != null) {
            float v = ((float) tbBalance) / 100f;
            tvTbEqValue.setText(v + " 元");
        }

        if (tvCardCount != null) {
            tvCardCount.setText(cardCount + " 个");
        }
    }

    /**
     * 请求用户账户
     */
    public void loadUserAccount() {
        RequestApi.getUserAccount(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.d(response.toString());
                Gson gson = new Gson();
                AccountResponse res = gson.fromJson(response
                        .toString(), AccountResponse.class);
                if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                    AccountModel account = res.getResult();
                    if (account != null) {


                        tbBalance = account.getTbBalance();
                        tbEarn = account.getTbEarn();
                        tbExchange = account.getTbExchange();
                        cardCount = account.getCardCount();

                        updateTb();

                        DataCachePreference.getInstance(mContext).setAccount(response.toString());
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is current after the user returns from login or
        // other screens.
        updateUserTb();
    }

    /**
     * Unlike getUserAccount, it skips the cached account and always asks the network when logged
     * in.
     */
    private void updateUserTb() {

        int userId = UserPreferences.getInstance(mContext).getUserId();
        if (userId > 0) {// 已登陆 获取账户信息
            loadUserAccount();
        } else {// 未登录
            tbBalance = 0;
            tbEarn = 0;
            cardCount = 0;
            updateTb();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs the visibility change; nothing starts or stops here.
        AppLog.i("xxxx setUserVisibleHint mainactiviy" + isVisibleToUser);

    }



    @Override
    public void onStop() {
        super.onStop();
        // Auto-scroll is started again only when fillData next runs with two or more banners.
        if (bannerPager1 != null) {
            bannerPager1.stopAutoScroll();
        }

        if (bannerPager2 != null) {
            bannerPager2.stopAutoScroll();
        }
    }

    @Override
    public void onClick(View v) {
        // Every target except the check-in icon requires login. isLogin opens the login screen
        // itself and the click then does nothing more.
        switch (v.getId()) {
            case R.id.layout_earntb:
                if (isLogin()) {
                    EarnTbActivity.goToThisActivity(mActivity);
                }
                break;

            case R.id.iv_avatar:
                if (isLogin()) {
                    AccountDetailActivity.goToThisActivity(mActivity);
                }

                break;
            case R.id.iv_notice:
                if (isLogin()) {
                    MessageActivity.goToThisActivity(mActivity);
                }
                break;
            case R.id.iv_order_list:
                if (isLogin()) {
                    OrderListActivity.goToThisActivity(mActivity);
                }
                break;
            case R.id.layout_card_count:
                if (isLogin()) {
                    WebViewActivity.goToThisActivity(mContext, RequestUrlDef.WEBVIEW_JF_CHANNEL, "");
                }
                break;
            case R.id.iv_check:
                WebViewActivity.goToThisActivity(mActivity, RequestUrlDef.WEBVIEW_TASK_SCRATCH, "");
                break;
        }
    }

    /**
     * Refreshes the userId field as a side effect. When no user is logged in, it also starts the
     * login screen before returning false.
     */
    private boolean isLogin() {
        userId = UserPreferences.getInstance(mContext).getUserId();
        if (userId > 0) {
            return true;
        } else {
            // 跳登录
            LoginActivity.goToThisActivityForResult(mActivity);
        }
        return false;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Clamps the scroll offset to the fade range and turns it into a 0 to 1 ratio. For
        // example, with a 400 px header and a 100 px title bar, y = 150 gives r = 0.5, so the
        // title background and swap text reach alpha 127 while the balance text drops to 127.
        // Before layout both heights are 0, r becomes NaN and every alpha casts to 0.
        int scrollY = Math.min(Math.max(y, 0), headerHeight - titleBarHeight);
        float r = ((float) scrollY) / (headerHeight - titleBarHeight);

        // The title bar fades in with the fixed RGB 207, 41, 40. The large balance fades out while
        // the small "余额" line fades in.
        titleBar.setBackgroundColor(Color.argb((int) (r * 255), 207, 41, 40));
        tvBalance.setTextColor(Color.argb((int) ((1 - r) * 255), 255, 255, 255));
        tvBalanceSwap.setTextColor(Color.argb((int) (r * 255), 255, 255, 255));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with the dialog's request code does anything here; any other
        // result is ignored.
        if (resultCode == Activity.RESULT_OK) { // 登录成功
            if (requestCode == REQUEST_CODE_LOGIN_RB) {
                WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEB_REDIRECT_KQ_RB, "");
                return;
            }
        }
    }

    @Override
    public String getFragmentPageName() {
        // Name of this page as given to the base fragment.
        return "首页";
    }
}
