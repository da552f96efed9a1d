/*
 * Drives the home tab, showing the account balance, grids of entry items, a scrolling banner, a
 * check-in notice and an unread-message dot. onCreateView runs initView, which binds views and
 * installs a pull-down gesture on the scroll view, and then initData, which sets adapters, paints
 * home items from cached JSON and starts a network fetch and an account load. When the cache has
 * already painted the grids, the startup fetch only rewrites the cache; a pull-down refresh clears
 * filledByCache so that its response repaints them. onStart and onStop pair the EventBus
 * registration, onResume refreshes the balance, check-in notice and message dot, and vertical
 * scrolling fades the title bar in over the header.
 */
package com.norlatro.app.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.JApplication;
import com.norlatro.app.R;
import com.norlatro.app.adapter.BannerInfinitePagerAdapter;
import com.norlatro.app.adapter.HomeItemAdapter;
import com.norlatro.app.adapter.ThirdPartAdapter;
import com.norlatro.app.model.AccountModel;
import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.model.MessageEvent;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.AccountResponse;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.HomeItemResponse;
import com.norlatro.app.ui.BaseFragment;
import com.norlatro.app.ui.EarnTbActivity;
import com.norlatro.app.ui.JFAcountListActivity;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.OrderListActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.ui.me.AccountDetailActivity;
import com.norlatro.app.ui.me.MessageActivity;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.ConnectityUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;
import com.norlatro.app.view.ObservableScrollView;
import com.norlatro.app.view.RBDialog;
import com.norlatro.app.view.RotateLoading;
import com.norlatro.app.zxing.ScannerActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页：余额、功能入口、广告栏
 **/

public class HomeFragment extends BaseFragment implements View.OnClickListener,
        ObservableScrollView.ScrollViewListener {
    /**
     * Static reference overwritten on every onCreateView, so it points at whichever instance
     * created its view last.
     */
    public static HomeFragment instance = null;
    private InfiniteViewPager bannerPager1, bannerPager2;
    private HomeItemAdapter mAdapterCats, mAdapterZengzhi;
    private GridView gridCatsList, gridZengzhiList, gridThirdPart;
    private int userId;
    /**
     * Backing lists for the grids and banner. fillData replaces a list's contents only when the
     * server sends a non-empty list, so an empty or missing module leaves the previous items in
     * place.
     */
    private List<HomeItemModel> mListA1 = new ArrayList<HomeItemModel>();// 快捷服务
    private List<HomeItemModel> mListA2 = new ArrayList<HomeItemModel>();// 积分兑换
    private List<HomeItemModel> mListA3 = new ArrayList<HomeItemModel>();// 第三方合作
    private List<HomeItemModel> mListB1 = new ArrayList<HomeItemModel>();// 广告栏
    private List<HomeItemModel> mListB2 = new ArrayList<HomeItemModel>();// 广告滚动栏

    private View layoutBanner1, layoutBanner2;
    private ThirdPartAdapter mThirdPartAdapter;
    private BannerInfinitePagerAdapter mBannerPagerAdapter1, mBannerPagerAdapter2;
    private TextView tvBalance;

    //下拉刷新相关
    private ObservableScrollView mScrollView;
    private RotateLoading mRotateLoading;
    /**
     * Set during a drag once the header margin passes 100 px, and consumed on finger release,
     * where it triggers one refresh.
     */
    private boolean loadingShow;
    private View layoutHeaderBar,titleBar;
    /**
     * Both flags are written only in refreshing() and refreshComplete(), and they mark whether a
     * pull-down refresh is still running.
     */
    private boolean refreshCompleted;
    private boolean refreshing;
    /**
     * True from the first qualifying move of a pull until the finger lifts. While it is true,
     * mFirstPosition is not re-anchored, so the drag distance keeps measuring from where the pull
     * began.
     */
    private boolean mScaling = false;
    private float mFirstPosition = 0.0F;
    private ImageView ivAvatar,ivNotice,ivScanSmall;
    /**
     * Request code that onActivityResult matches to open the redirect page after the login started
     * by showRbDialog returns RESULT_OK.
     */
    private int REQUEST_CODE_LOGIN_RB = 10018;
    /**
     * True when cached home items have already been painted. loadHomeModelItem then saves a fresh
     * response to the cache without repainting, and refreshData clears the flag so that a
     * pull-down refresh does repaint.
     */
    private boolean filledByCache = false;
    private TextView tvBalanceSwap;
    private View layoutCheckinNotify,layoutEarnTb;
    /**
     * Static, so a dismissal is shared by every instance and lasts for the life of the process. It
     * is set by the close button or by any check-in reply whose code is not "00".
     */
    public static boolean closeCheckinNotify = false;
    private List<ImageView> a3ImageViews = new ArrayList<ImageView>();
    /**
     * Stored as text and parsed by updateTb; "0" keeps the balance at zero until an account
     * arrives.
     */
    private String totalAsset = "0";
    private String zzbTotalAsset = "0";
    private View layoutHeader;
    private View msgNoticePoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        instance = this;
        mContentView = inflater.inflate(R.layout.fragment_tab_home, container, false);
        // initView must run before initData, because initData hands adapters to the grids and
        // pagers that initView looks up.
        initView();
        initData();
        return mContentView;
    }

    public void initView() {
        // The field is rewritten only here and in isLogin, and doCheckinNotifyRequest reads it to
        // decide whether to ask the server.
        userId = UserPreferences.getInstance(mContext).getUserId();
        mScrollView = (ObservableScrollView) mContentView
                .findViewById(R.id.scrollview);
        mScrollView.setScrollViewListener(this);

        tvBalance = (TextView) mContentView
                .findViewById(R.id.tv_balance);
        gridCatsList = (GridView) mContentView.findViewById(R.id.grid_cats_list);
        gridZengzhiList = (GridView) mContentView.findViewById(R.id.grid_zengzhi_list);
        gridThirdPart = (GridView) mContentView.findViewById(R.id.grid_biwan_list);
        layoutCheckinNotify = mContentView.findViewById(R.id.layout_checkin_notify);
        layoutCheckinNotify.findViewById(R.id.btn_checkin_notify_close).setOnClickListener(this);
        layoutCheckinNotify.findViewById(R.id.btn_go_checkin).setOnClickListener(this);
        mContentView.findViewById(R.id.tv_balance_label).setOnClickListener(this);
        layoutBanner1 = mContentView.findViewById(R.id.layout_banner1);
        layoutBanner2 = mContentView.findViewById(R.id.layout_banner2);
        bannerPager1 = (InfiniteViewPager) mContentView.findViewById(R.id.banner_pager1);
        bannerPager2 = (InfiniteViewPager) mContentView.findViewById(R.id.banner_pager2);
        mRotateLoading = (RotateLoading) mContentView.findViewById(R.id.rotateloading);
        titleBar = mContentView.findViewById(R.id.titlebar);
        ivAvatar = (ImageView) mContentView.findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);

        // Any exception while reading the stored user, such as a null user model, is only logged
        // and leaves the avatar view as inflated.
        try {
            UserModel user = UserPreferences.getInstance(mContext).getUserModel();
            if (!TextUtils.isEmpty(user.getHeadImage())) {
                ImageLoader.getInstance().displayImage(
                        user.getHeadImage(), ivAvatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivNotice = (ImageView) mContentView.findViewById(R.id.iv_notice);
        ivNotice.setOnClickListener(this);
        mContentView.findViewById(R.id.iv_scan).setOnClickListener(this);
        mContentView.findViewById(R.id.iv_order_list).setOnClickListener(this);

        layoutEarnTb = mContentView.findViewById(R.id.layout_earntb);
        layoutEarnTb.setOnClickListener(this);
        layoutHeader = mContentView.findViewById(R.id.layout_header);
        layoutHeaderBar = mContentView.findViewById(R.id.layout_header_bar);
        // The listener is never removed, so both heights are re-read after every layout pass and
        // onScrollChanged works with current sizes; before the first pass they stay zero.
        layoutHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerHeight = layoutHeader.getMeasuredHeight();
                titleBarHeight = titleBar.getMeasuredHeight();
            }
        });

        tvBalanceSwap = (TextView) mContentView.findViewById(R.id.tv_balance_swap);
        mContentView.findViewById(R.id.iv_checkin).setOnClickListener(this);
        ivScanSmall = (ImageView) mContentView.findViewById(R.id.iv_scansmall);
        ivScanSmall.setOnClickListener(this);
        msgNoticePoint = mContentView.findViewById(R.id.msg_point);

        ImageView imageA31 = (ImageView) mContentView.findViewById(R.id.iv_a31);
        ImageView imageA32 = (ImageView) mContentView.findViewById(R.id.iv_a32);
        ImageView imageA33 = (ImageView) mContentView.findViewById(R.id.iv_a33);
        a3ImageViews.add(imageA31);
        a3ImageViews.add(imageA32);
        a3ImageViews.add(imageA33);

        // One LayoutParams object is mutated on every move and set back on the header bar, and
        // resetLayout fetches it again to animate the margin back to zero.
        final LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) layoutHeaderBar.getLayoutParams();
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // While not scaling and scrolled to the top, the anchor is re-taken on
                        // each move, so the first such move yields distance 0, sets mScaling and
                        // pins the anchor. Moves made while scrolled down fall through and let the
                        // scroll view scroll normally.
                        if (!mScaling) {
                            if (mScrollView.getScrollY() == 0) {
                                mFirstPosition = event.getY();
                            } else {
                                break;
                            }
                        }
                        // Finger travel is damped to 30% and the margin gets 15/16 of that. A 300
                        // px pull gives distance 90 and topMargin 84. A refresh needs topMargin
                        // above 100, which first happens at distance 108, roughly a 360 px pull.
                        int distance = (int) ((event.getY() - mFirstPosition) * 0.3);
                        // Upward motion (negative distance) and pulls beyond distance 400 are not
                        // consumed, so the margin keeps its last value and the event goes on to
                        // the scroll view.
                        if (distance < 0) {
                            break;
                        }
                        if (distance > 400) {
                            break;
                        }
                        mScaling = true;
                        layoutParams.topMargin = distance * 15 / 16;
                        AppLog.i("xxxx:distance" + layoutParams.topMargin);

                        //判断列表移动距离
                        if (layoutParams.topMargin > 100) {
                            if (!loadingShow){
                                loadingShow = true;
                            }
                        }
                        layoutHeaderBar.setLayoutParams(layoutParams);
                        // Consuming the move keeps the scroll view from scrolling while the header
                        // is being stretched.
                        return true;

                    // Release springs the margin back and, if the pull passed the threshold,
                    // starts a single refresh. Returning false still lets the scroll view finish
                    // its own handling of the gesture.
                    case MotionEvent.ACTION_UP:
                        mScaling = false;
                        resetLayout();
                        AppLog.i("xxxOnTouchListener");
                        if (loadingShow){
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
     * 刷新数据
     */
    private void refreshing() {
        // Marks a pull-down refresh as running before refreshData sends its requests;
        // refreshComplete flips both flags back.
        refreshing = true;
        refreshCompleted = false;
        refreshData();
    }

    /**
     * 完成刷新
     */
    private void refreshComplete() {
        refreshCompleted = true;
        refreshing = false;
        // refreshComplete runs on every home-item reply, including startup ones, so stop is called
        // only when the spinner is actually running.
        if (mRotateLoading.isStart()) {
            mRotateLoading.stop();
        }
    }

    private void refreshData() {
        // Without a network only a toast appears: no spinner starts and no request is sent.
        if (!ConnectityUtils.isNetworkConnected(mContext)) {
            ToastManager.showToast("无法连接网络");
        }else{
            // Clearing filledByCache lets the coming home-item response repaint the grids even if
            // the cache painted them at startup.
            filledByCache = false;
            mRotateLoading.start();
            updateUserTb();
            loadHomeModelItem();
        }
    }

    /* 松手后头部上边距回弹到0的动画 */
    public void resetLayout() {
        final LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) layoutHeaderBar.getLayoutParams();
        // The margin at release is captured once. Over 200 ms the animated fraction v goes from 0
        // to 1 and the margin becomes start × (1 − v), so 84 becomes 42 halfway and 0 at the end.
        final int margintop = layoutParams.topMargin;
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float cuttentValue = ((Float) animation.getAnimatedValue()).floatValue();
                layoutParams.topMargin = (int) (margintop * (1.0F - cuttentValue));
                AppLog.i("xxx:lp2.topMargin" + layoutParams.topMargin);
                layoutHeaderBar.setLayoutParams(layoutParams);
            }
        });
        anim.start();
    }



    public void initData() {
        mAdapterZengzhi = new HomeItemAdapter(mContext,7);
        mThirdPartAdapter = new ThirdPartAdapter(mContext);
        gridZengzhiList.setAdapter(mAdapterZengzhi);
        gridThirdPart.setAdapter(mThirdPartAdapter);
        // Both banner pagers get adapters here, but fillData feeds only the second one.
        mBannerPagerAdapter1 = new BannerInfinitePagerAdapter(mActivity);
        mBannerPagerAdapter2 = new BannerInfinitePagerAdapter(mActivity);
        bannerPager1.setAdapter(mBannerPagerAdapter1);
        bannerPager2.setAdapter(mBannerPagerAdapter2);


        // loadHomeItemCache also starts the network fetch and the account load, and addListener
        // then attaches the grid click handlers.
        loadHomeItemCache();
        addListener();
    }

    /**
     * 加载homeitem缓存
     */
    private void loadHomeItemCache(){
        String cache = DataCachePreference.getInstance(mContext)
                .getHomeItemCache();
        filledByCache = false;
        // An empty cache goes straight to the network. A cached reply whose code fails
        // isRepsonseSuccess, or that has no result, leaves the grids empty and filledByCache
        // false, so the fetched response will paint them.
        if (!TextUtils.isEmpty(cache)) {
            Gson gson = new Gson();
            final HomeItemResponse res = gson.fromJson(cache.toString(), HomeItemResponse.class);
            if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode()) && res.getResult() != null) {
                filledByCache = true;
                fillData(res.getResult().getModuleDataMap());
            }
        }
        // Both requests start whether or not the cache was usable.
        loadHomeModelItem();
        getUserAccount();
    }

    /**显示RB弹窗*/
    private void showRbDialog() {
        new RBDialog.Builder(getActivity())
                .setBtnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        intent.putExtra("startForResult", true);
                        startActivityForResult(intent, REQUEST_CODE_LOGIN_RB);
                    }
                }).create().show();
    }

    private void addListener(){
            gridCatsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Acts only when the backing list has items, and reads the tapped item from
                    // the grid's adapter by position.
                    if (mListA1.size() > 0) {
                        HomeItemModel item = (HomeItemModel) mAdapterCats.getItem(position);
                        if (item == null) return;
                        String linkUrl = item.getLinkUrl();
                        //只处理已启用的入口
                        if (TextUtils.isEmpty(linkUrl)||!item.getStatus().equals("Enabled")) {
                            return;
                        } else if (TextUtils.isEmpty(linkUrl)) {
                            ToastManager.showToast("即将开放");
                            return;
                        }
                        // A link that StringUtils.isUrl accepts opens in WebViewActivity under the
                        // item title; any other link names a screen.
                        if (StringUtils.isUrl(linkUrl)) {
                            WebViewActivity.goToThisActivity(mActivity, linkUrl, item.getTitle());
                        } else {
                            try {
                                // A non-URL link has the form Screen or Screen#params. The part
                                // before the first '#' is appended to the package name plus
                                // ".ui.", so "OrderListActivity#x=1" targets
                                // <package>.ui.OrderListActivity. A link made only of '#'
                                // characters splits to an empty array and is ignored.
                                String[] arr = linkUrl.split("#");
                                if (arr.length > 0) {
                                    String act = arr[0];
                                    Intent intent = new Intent();
                                    intent.setClassName(getActivity().getPackageName(),
                                            getActivity().getPackageName() + ".ui." + act);

                                    // Extras are added only when the link has exactly one '#'. The
                                    // whole link goes to StringUtils.parseParams, and each
                                    // returned key and value is put in as a String extra.
                                    if (arr.length == 2) {
                                        String s = arr[1];
                                        Map<String, String> map = StringUtils.parseParams(linkUrl);
                                        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            Map.Entry<String, String> entry = iterator.next();
                                            intent.putExtra(entry.getKey(), entry.getValue());
                                        }
                                    }
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                // A target class that does not exist makes startActivity throw
                                // ActivityNotFoundException, which lands here and shows the update
                                // toast.
                                e.printStackTrace();
                                ToastManager.showToast("请更新至最新版本");
                            }
                        }
                    }
                }
            });
            // Same enabled-status check and routing as the first grid, applied to the items in
            // mListA2.
            gridZengzhiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mListA2.size() > 0) {
                        HomeItemModel item = (HomeItemModel) mAdapterZengzhi.getItem(position);
                        if (item == null) return;
                        String linkUrl = item.getLinkUrl();
                        //只处理已启用的入口
                        if (TextUtils.isEmpty(linkUrl)||!item.getStatus().equals("Enabled")) {
                            return;
                        } else if (TextUtils.isEmpty(linkUrl)) {
                            ToastManager.showToast("即将开放");
                            return;
                        }
                        if (StringUtils.isUrl(linkUrl)) {
                            WebViewActivity.goToThisActivity(mActivity, linkUrl, item.getTitle());
                        } else {
                            try {
                                String[] arr = linkUrl.split("#");
                                if (arr.length > 0) {
                                    String act = arr[0];
                                    Intent intent = new Intent();
                                    intent.setClassName(getActivity().getPackageName(),
                                            getActivity().getPackageName() + ".ui." + act);

                                    if (arr.length == 2) {
                                        String s = arr[1];
                                        Map<String, String> map = StringUtils.parseParams(linkUrl);
                                        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            Map.Entry<String, String> entry = iterator.next();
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
            // Same enabled-status check and routing again, for the partner items in mListA3.
            gridThirdPart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mListA3.size() > 0) {
                        HomeItemModel item = (HomeItemModel) mThirdPartAdapter.getItem(position);
                        if (item == null) return;
                        String linkUrl = item.getLinkUrl();
                        //只处理已启用的入口
                        if (TextUtils.isEmpty(linkUrl)||!item.getStatus().equals("Enabled")) {
                            return;
                        } else if (TextUtils.isEmpty(linkUrl)) {
                            ToastManager.showToast("即将开放");
                            return;
                        }
                        if (StringUtils.isUrl(linkUrl)) {
                            WebViewActivity.goToThisActivity(mActivity, linkUrl, item.getTitle());
                        } else {
                            try {
                                String[] arr = linkUrl.split("#");
                                if (arr.length > 0) {
                                    String act = arr[0];
                                    Intent intent = new Intent();
                                    intent.setClassName(getActivity().getPackageName(),
                                            getActivity().getPackageName() + ".ui." + act);

                                    if (arr.length == 2) {
                                        String s = arr[1];
                                        Map<String, String> map = StringUtils.parseParams(linkUrl);
                                        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                                        while (iterator.hasNext()) {
                                            Map.Entry<String, String> entry = iterator.next();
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

    private void loadHomeModelItem() {
        RequestApi.getHomeModelItem(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.i("xxxxx:homemodelitem" + response.toString());
                // The spinner stops on every reply, successful or not, before the body is parsed.
                refreshComplete();
                Gson gson = new Gson();
                final HomeItemResponse res = gson.fromJson(response.toString(), HomeItemResponse.class);
                if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                    // A null result returns before caching, so the previously cached response
                    // stays.
                    if (res.getResult() == null) return;
                    if (!filledByCache) {
                        fillData(res.getResult().getModuleDataMap());
                    }
                    // The raw JSON is cached whenever the code succeeds, even when the grids are
                    // not repainted, and loadHomeItemCache reads it the next time it runs.
                    DataCachePreference.getInstance(mContext).setHomeItemCache(response.toString());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Both failure overloads only log and stop the spinner, leaving whatever is on
                // screen.
                super.onFailure(statusCode, headers, responseString, throwable);
                AppLog.i("xxxxx:网络超时1"+throwable.getMessage());
                refreshComplete();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                AppLog.i("xxxxx:网络超时"+errorResponse);
                refreshComplete();
            }
        });
    }

    private void fillData(HomeItemResponse.ModelDataMap dataMap) {
        if (dataMap != null) {
            // Each module is applied only when it is non-null and non-empty. The lists are cleared
            // and refilled in place, so each adapter keeps receiving the same list object.
            List<HomeItemModel> jifenchaList = dataMap.getMod_wap_jifenchadui();
            if (jifenchaList != null) {
                if (jifenchaList.size() > 0) {
                    mListA2.clear();
                    mListA2.addAll(jifenchaList);
                    mAdapterZengzhi.setList(mListA2);
                }
            }
            List<HomeItemModel> thirdServiceList = dataMap.getMod_wap_thirdservice2();
            if (thirdServiceList != null) {
                if (thirdServiceList.size() > 0) {
                    mListA3.clear();
                    mListA3.addAll(thirdServiceList);
                    mThirdPartAdapter.setList(mListA3);
                }
            }
            // The banner section is shown once it has items, and auto-scroll starts only when
            // there are at least two to cycle. An empty list does not hide it again.
            List<HomeItemModel> bannerList = dataMap.getMod_wap_banner();
            if (bannerList != null) {
                if (bannerList.size() > 0) {
                    layoutBanner2.setVisibility(View.VISIBLE);
                    mBannerPagerAdapter2.setDataList(bannerList);
                    if (bannerList.size() > 1) {
                        bannerPager2.startAutoScroll();
                    }
                }
            }
        }
    }

    private void getUserAccount(){
        // Reads a fresh id from preferences into a local variable, leaving the userId field
        // unchanged.
        int userId = UserPreferences.getInstance(mContext).getUserId();
        if (userId > 0) {
            // For a logged-in user, a cached account is rendered without any request;
            // loadUserAccount is called only when none is cached.
            AccountModel account = DataCachePreference.getInstance(mContext)
                    .getAccount();
            if (account != null) {
                tbBalance = account.getTbBalance();
                tbEarn = account.getTbEarn();
                tbExchange = account.getTbExchange();
                cardCount = account.getCardCount();
                totalAsset = account.getTotalAsset();
                zzbTotalAsset = account.getZzbTotalAsset();
                updateTb();
            } else {
                loadUserAccount();
            }
        }else{
            // Logged out: the counters and both asset strings reset, so the balance renders as 0.
            tbBalance = 0;
            tbEarn = 0;
            cardCount = 0;
            totalAsset = "0";
            zzbTotalAsset = "0";
            updateTb();
        }
    }

    /**
     * Filled from the account model. updateTb renders only totalAsset, not these counters.
     */
    private int tbBalance, tbEarn,tbExchange,cardCount;

    public void updateTb() {
        try{
            // totalAsset is parsed as a float and truncated toward zero, so "1234.9" shows as 1234
            // and the collapsed label as 余额:1234. A value that is not a number throws, is caught,
            // and leaves both labels unchanged.
            if (tvBalance != null&&!TextUtils.isEmpty(totalAsset)) {
                float floatValue = Float.valueOf(totalAsset);
                String text = "" + (int) floatValue;
                tvBalance.setText(text);
                if (tvBalanceSwap != null) {
                    tvBalanceSwap.setText("余额:"+text);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    public void loadUserAccount() {
        RequestApi.getUserAccount(new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.d(response.toString());
                Gson gson = new Gson();
                AccountResponse res = gson.fromJson(response.toString(), AccountResponse.class);
                // On success the fields are updated, the balance is re-rendered and the raw JSON
                // is cached for the next getUserAccount read. A null result changes nothing.
                if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                    AccountModel account = res.getResult();
                    if (account != null) {
                        tbBalance = account.getTbBalance();
                        tbEarn = account.getTbEarn();
                        tbExchange = account.getTbExchange();
                        cardCount = account.getCardCount();
                        totalAsset = account.getTotalAsset();
                        updateTb();
                        DataCachePreference.getInstance(mContext)
                                .setAccount(response.toString());
                    }

                }
            }

            // Failures leave the shown balance and the cached account as they are.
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
    protected View getContentView() {
        // The layout is inflated in onCreateView, so this override supplies no view.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the tab. It reloads the account from the network when logged in,
        // reports the page start to the analytics agent, rechecks the check-in notice and redraws
        // the message dot.
        updateUserTb();
        MobclickAgent.onPageStart("积分钱包");
        doCheckinNotifyRequest();
        updateMsgPoint();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the page span that onResume opened with the same page name.
        MobclickAgent.onPageEnd("积分钱包");
    }

    private void updateUserTb() {
        int userId = UserPreferences.getInstance(mContext).getUserId();
        if (userId > 0) {
            loadUserAccount();
        }else{
            // Logged out: the counters reset, and the balance is re-rendered from whatever
            // totalAsset holds.
            tbBalance = 0;
            tbEarn = 0;
            cardCount = 0;
            updateTb();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Banner auto-scroll stops while the fragment is stopped. Unregistering here balances the
        // register in onStart, so each start and stop cycle registers exactly once.
        if (bannerPager1 != null)
            bannerPager1.stopAutoScroll();
        if (bannerPager2 != null)
            bannerPager2.stopAutoScroll();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_balance_label:
                JFAcountListActivity.goToThisActivity(mActivity);
                break;
            case R.id.iv_scan:
            case R.id.iv_scansmall:
                ScannerActivity.goToThisActivity(this,true);
                break;
            // For the avatar, notice, order-list and earn entries, isLogin opens the login screen
            // and returns false when no user is logged in, so these targets open only for a
            // logged-in user.
            case R.id.iv_avatar:
                if (isLogin()) {
                    AccountDetailActivity.goToThisActivity(mActivity);
                }
                break;
            case R.id.iv_checkin:
                WebViewActivity.goToThisActivity(mActivity,
                        RequestUrlDef.WEBVIEW_TASK_SCRATCH, "签到");
                break;
            case R.id.iv_notice:
                if (isLogin()) {
                    MessageActivity.goToThisActivity(mActivity);
                }
                break;
            case R.id.btn_go_checkin:
                WebViewActivity.goToThisActivity(mContext,
                        RequestUrlDef.WEBVIEW_TASK_SCRATCH, "签到");
                break;
            case R.id.btn_checkin_notify_close:
                // Dismissal sets the static flag, so later resumes hide the notice without asking
                // the server again.
                closeCheckinNotify = true;
                layoutCheckinNotify.setVisibility(View.GONE);
                break;
            case R.id.iv_order_list:
                if (isLogin()) {
                    OrderListActivity.goToThisActivity(mActivity);
                }
                break;
            case R.id.layout_earntb:
                if (isLogin()) {
                    EarnTbActivity.goToThisActivity(mActivity);
                }
                break;
            default:
                break;
        }
    }

    private boolean isLogin() {
        boolean isLoggedIn = false;
        // Rewrites the shared userId field, which doCheckinNotifyRequest also reads. A logged-out
        // user is sent to LoginActivity for a result and false is returned.
        userId = UserPreferences.getInstance(mContext).getUserId();
        if (userId > 0) {
            isLoggedIn = true;
        } else {
            LoginActivity.goToThisActivityForResult(mActivity);
        }
        return isLoggedIn;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // y is clamped to the distance the header scrolls under the title bar, then turned into a
        // 0–1 fraction. With a 600 px header and a 150 px title bar the range is 450, so y = 225
        // gives 0.5: the red title bar and both balance labels get alpha 127 and the scan icon is
        // half opaque. Past 450 the bar stays fully opaque.
        y = Math.min(Math.max(y, 0), headerHeight - titleBarHeight);
        float percentage = (float) y /(headerHeight - titleBarHeight);
        titleBar.setBackgroundColor(Color.argb((int) (255 * percentage), 239, 72, 66));
        tvBalance.setTextColor(Color.argb((int) (255 * (1 - percentage)), 255, 255, 255));
        tvBalanceSwap.setTextColor(Color.argb((int) (255 * percentage), 255, 255, 255));
        ivScanSmall.setAlpha(percentage);
    }

    private int headerHeight, titleBarHeight;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled. The login request code opens the redirect page with
        // an empty title.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOGIN_RB) {
                WebViewActivity.goToThisActivity(getActivity(),
                        RequestUrlDef.WEB_REDIRECT_KQ_RB, "");
            }
            //扫描回调
            if(requestCode == 188){
                // A scan result opens in the web view only when it is a URL that isNorlatroUrl
                // accepts. Anything else is silently dropped.
                if(data!=null){
                    String scanresult = data.getStringExtra("SCAN_RESULT");
                    if (StringUtils.isUrl(scanresult)&&isNorlatroUrl(scanresult)){
                        WebViewActivity.goToThisActivity(mActivity,scanresult,"");
                    }
                }
            }
        }
    }

    private static boolean isNorlatroUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // A URL is accepted only if it parses to an http or https scheme, compared
        // case-insensitively, and a non-empty host.
        if (scheme == null || TextUtils.isEmpty(host)) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String[] labels = host.toLowerCase(Locale.US).split("\\.");
        return labels.length >= 2 && "51jujibao".equals(labels[labels.length - 2]);
    }

    @Override
    public String getFragmentPageName() {
        return "首页";
    }

    public void doCheckinNotifyRequest() {

        // A request is sent only for a logged-in id held in the field; a dismissed notice is
        // hidden without one.
        if(userId<=0) {
            return;
        }else{
            if(closeCheckinNotify){
                layoutCheckinNotify.setVisibility(View.GONE);
                return;
            }
        }

        RequestApi.checkinNotify(new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                BaseResponse res = gson.fromJson(response.toString(), BaseResponse.class);
                // Only code "00" shows the notice. Any other code hides it and sets the static
                // flag, so no further requests are made in this process. Failures use the
                // handler's defaults and change nothing.
                if ("00".equals(res.getCode())){
                    layoutCheckinNotify.setVisibility(View.VISIBLE);
                }else{
                    layoutCheckinNotify.setVisibility(View.GONE);
                    closeCheckinNotify = true;
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so onMessageEvent receives events only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    /**更新消息中心小红点*/
    private void updateMsgPoint(){
        try{
            // The read flag on JApplication hides the dot. Otherwise the cached unread count
            // decides, and the dot shows only when the count is above zero. Any exception is
            // logged and leaves the dot as it was.
            if(JApplication.newMsgRead){
                msgNoticePoint.setVisibility(View.GONE);
            }else{
                int count = DataCachePreference.getInstance(getActivity()).getUserMsgNoticeCount();
                if(count>0){
                    msgNoticePoint.setVisibility(View.VISIBLE);
                }else{
                    msgNoticePoint.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so the view can be changed directly. Only the message "newmsg"
     * shows the dot, and an event with a null message throws inside the try and is logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        try{
            if(event!=null&&event.message.equals("newmsg")){
                msgNoticePoint.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
