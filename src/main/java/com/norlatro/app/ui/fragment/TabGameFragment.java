/*
 * Runs the game tab: a pull-to-refresh list whose header holds a category grid, a banner pager, a
 * points panel and a recommended grid, with a footer after the items. On view creation it first
 * draws the last cached game response, then requests fresh data. The fresh response redraws the
 * screen only when no cache was drawn or the user pulled to refresh, and it always overwrites the
 * cache. The account balance loads separately when a user id is stored, and again each time the
 * tab becomes visible. Taps on items with a link open either a web page or an in-app activity
 * named by the link.
 */
package com.norlatro.app.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.adapter.BaseRecyclerAdapter;
import com.norlatro.app.adapter.GameBannerPagerAdapter;
import com.norlatro.app.adapter.GameListAdapter;
import com.norlatro.app.adapter.GameRvAdapter;
import com.norlatro.app.adapter.HomeItemAdapter;
import com.norlatro.app.model.AccountModel;
import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.AccountResponse;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.GameItemResponse;
import com.norlatro.app.ui.BaseFragment;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.CommonUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.BdExDialog;
import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;
import com.norlatro.app.view.TitleView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixladex.lib.ptr.OnRefreshListener;
import com.ixladex.lib.ptr.SwipeToLoadLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TabGameFragment extends BaseFragment implements OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener<HomeItemModel>, View.OnClickListener {

    /**
     * Pull-to-refresh container; each outcome of loadData calls setRefreshComplete on it so the
     * spinner always stops.
     */
    private SwipeToLoadLayout swipeToLoadLayout;
    private TitleView mTitleView;

    private GameListAdapter mAdapter;

    /**
     * Category grid adapter, fed from mod_game_2 through mListCats.
     */
    private HomeItemAdapter mAdapterCats;

    private List<HomeItemModel> mList = new ArrayList<>();

    private List<HomeItemModel> mlistBanner = new ArrayList<>();

    /**
     * Holds the categories last drawn; the category click handler ignores taps while it is empty.
     */
    private List<HomeItemModel> mListCats = new ArrayList<>();

    /**
     * Holds the recommended games from mod_game_4 that were last handed to mGameRecommendAdapter.
     */
    private List<HomeItemModel> mListRecommend = new ArrayList<>();

    RecyclerView mRecyclerView;

    private GridView gridCatsList;
    private InfiniteViewPager bannerPager;


    private GameBannerPagerAdapter mBannerPagerAdapter;

    private GameRvAdapter mGameRvAdapter;
    private HomeItemAdapter mGameRecommendAdapter;

    private TextView tbValue;
    private TextView tvValueTip;
    private Button btnEx;
    private GridView gridGameRmd;


    /**
     * True only when loadHomeGameCache parsed a cached response with a success code and a non-null
     * result; together with refresh it decides whether a network response is drawn.
     */
    private boolean filledByCache = false;
    /**
     * Set by onRefresh; nothing in this class sets it back to false, so after the first pull every
     * later response redraws the screen.
     */
    private boolean refresh = false;

    /**
     * Last points balance from the account response, handed to the exchange dialog; it stays 0
     * until an account load succeeds.
     */
    private int kqBalance;
    /**
     * Resource format string taking a label and a number; initData loads it before its own
     * loadUserAccount call, which formats it again with the real balance.
     */
    private String kqtip;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so the layout is inflated
        // only once while onViewCreated still runs initView each time.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_tab_game, container, false);
        }

        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because initData writes into header views that initView looks
        // up.
        initView();
        initData();
    }

    private void initView() {

        swipeToLoadLayout = (SwipeToLoadLayout) mContentView.findViewById(R.id.ptr_layout);
        swipeToLoadLayout.setOnRefreshListener(this);

        mTitleView = (TitleView) mContentView.findViewById(R.id.titlebar);

        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.swipe_target);
        // The header is inflated without a parent and passed to addHeaderView so it scrolls
        // together with the game items.
        View header = View.inflate(getActivity(), R.layout.layout_game_header, null);


        // Four columns per row for the game items.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(layoutManager);

        mGameRvAdapter = new GameRvAdapter();
        mGameRvAdapter.addHeaderView(header);

        mRecyclerView.setAdapter(mGameRvAdapter);


        mGameRvAdapter.setOnItemClickListener(this);


        // The header's child views are found on the header itself, since it is not part of
        // mContentView's hierarchy at inflation time.
        gridCatsList = (GridView) header.findViewById(R.id.grid_list);
        mAdapterCats = new HomeItemAdapter(mActivity, 2);//gridCatsList 适配器
        gridCatsList.setAdapter(mAdapterCats);

        bannerPager = (InfiniteViewPager) header.findViewById(R.id.banner_pager);
        mBannerPagerAdapter = new GameBannerPagerAdapter(mActivity);
        bannerPager.setAdapter(mBannerPagerAdapter);


        //加一个脚部view
        View footer = View.inflate(getActivity(), R.layout.layout_footer_height, null);
        // The footer is appended after the items, giving blank space at the end of the list.
        mGameRvAdapter.addFootView(footer);

        //用户兑换积分模块
        tbValue = (TextView) header.findViewById(R.id.tv_tb_value);
        tvValueTip = (TextView) header.findViewById(R.id.tv_tb_value_tip);
        btnEx = (Button) header.findViewById(R.id.btn_ex);
        btnEx.setOnClickListener(this);

        //推荐游戏模块
        gridGameRmd = (GridView) header.findViewById(R.id.grid_list_rmd);
        mGameRecommendAdapter = new HomeItemAdapter(mActivity, 5);//gridGameRmd 适配器
        gridGameRmd.setAdapter(mGameRecommendAdapter);


        // addListener needs gridCatsList, gridGameRmd and mGameRvAdapter, so it runs only after
        // all are assigned above.
        addListener();


    }


    private void addListener() {
        gridCatsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps that arrive before any category data was drawn do nothing.
                if (mListCats.size() > 0) {

                    HomeItemModel item;
                    Intent intent;
                    item = (HomeItemModel) mAdapterCats.getItem(position);

                    // Only items whose status is exactly "Enabled" respond to taps.
                    if (item == null || !item.getStatus().equals("Enabled"))
                        return;

                    String linkUrl = item.getLinkUrl();
                    // An empty link shows a toast instead of navigating.
                    if (TextUtils.isEmpty(linkUrl)) {
                        ToastManager.showToast("即将开放");
                    } else {
                        // Links that StringUtils.isUrl accepts open in WebViewActivity with the
                        // item title as its title.
                        if (StringUtils.isUrl(linkUrl)) {
                            WebViewActivity.goToThisActivity(mActivity, linkUrl, item.getTitle());
                        } else {
                            try {
                                // Example: "GameActivity#id=3" splits into ["GameActivity",
                                // "id=3"], so the target class is the app package plus
                                // ".ui.GameActivity"; a link with no '#' yields one element and
                                // starts the activity with no extras.
                                String[] arr = linkUrl.split("#");
                                if (arr.length > 0) {
                                    String act = arr[0];
                                    intent = new Intent();
                                    intent.setClassName(getActivity().getPackageName(), getActivity().getPackageName() + ".ui." + act);
                                    // Extras are added only when the link has exactly one '#'; the
                                    // pairs come from StringUtils.parseParams run on the whole
                                    // link, not on the split part.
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
                                // Starting a class name that does not exist in the app throws, and
                                // the user is told to update the app instead of the tap crashing.
                                e.printStackTrace();
                                ToastManager.showToast("请更新至最新版本");
                            }

                        }
                    }


                }
            }
        });

        // Recommended games skip the status check and hand any non-empty link to
        // CommonUtils.parseLinkUrl.
        gridGameRmd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The item is read from the grid's own adapter by the tapped position.
                    HomeItemModel item = (HomeItemModel) parent.getAdapter().getItem(position);
                    String linkUrl = item.getLinkUrl();
                    if (TextUtils.isEmpty(linkUrl)) {
                        ToastManager.showToast("即将开放");
                    } else {
                        CommonUtils.parseLinkUrl(getActivity(), linkUrl);
                    }
                } catch (Exception e) {
                    // Any failure while routing a recommended item is only logged; the user sees
                    // nothing.
                    e.printStackTrace();
                }
            }
        });


        // List items route the same way as recommended games, through CommonUtils.parseLinkUrl.
        mGameRvAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object object, int position) {
                try {
                    HomeItemModel item = (HomeItemModel) object;
                    String linkUrl = item.getLinkUrl();
                    if (TextUtils.isEmpty(linkUrl)) {
                        ToastManager.showToast("即将开放");
                    } else {
                        CommonUtils.parseLinkUrl(getActivity(), linkUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Sets the title and a zero balance before any network result, so the panel has text even when
     * no user is logged in.
     */
    private void initData() {
        try {
            mTitleView.setTitle("娱乐");
            kqtip = getResources().getString(R.string.str_kq_value);
            // Example: the format string receives the label and 0 until loadUserAccount replaces
            // it with the real balance.
            tbValue.setText(Html.fromHtml(String.format(kqtip, "巴豆", 0)));
            tvValueTip.setText("100通宝=100巴豆");
            btnEx.setText("获取巴豆");

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Cached data and the account request go out in this order; the cache load also starts the
        // network game request.
        loadHomeGameCache();

        loadUserAccount();
    }


    private void loadHomeGameCache() {


        // Holds the raw JSON of the last successful game response saved by loadData.
        String cache = DataCachePreference.getInstance(mContext).getHomeGameCache();
        filledByCache = false;
        if (!TextUtils.isEmpty(cache)) {
            Gson gson = new Gson();
            GameItemResponse res = gson.fromJson(cache.toString(), GameItemResponse.class);
            // A cached response is drawn only if its stored code still counts as success.
            if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                if (res.getResult() != null) {
                    filledByCache = true;
                    fillData(res.getResult().getModuleDataMap());
                }
            }
        }

        // The network request always follows, even when the cache was drawn, so the cache is
        // replaced with fresh data.
        loadData();
    }


    private void loadData() {
        RequestApi.homeGameItem(new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.i("xxx:json=" + response.toString());
                // Refresh is marked complete before parsing, so the spinner stops even if parsing
                // throws.
                swipeToLoadLayout.setRefreshComplete();
                Gson gson = new Gson();
                GameItemResponse res = gson.fromJson(response.toString(), GameItemResponse.class);
                if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                    if (res.getResult() != null) {

                        // Cases: with no cache the response is drawn; with cache and no pull it is
                        // only saved, so it shows on the next load; after a pull it is drawn. The
                        // cache is overwritten in every case whose result is non-null.
                        if (!filledByCache || refresh) {
                            //无缓存数据或下拉刷新时填充
                            fillData(res.getResult().getModuleDataMap());
                        }
                        //更新缓存数据无论是否有缓存
                        DataCachePreference.getInstance(mContext).setHomeGameCache(response.toString());
                    }
                }


            }


            // Both failure overloads only stop the refresh spinner and leave the current content
            // as is.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                swipeToLoadLayout.setRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                swipeToLoadLayout.setRefreshComplete();
            }
        });
    }

    /**
     * Each module replaces its section only when its list is non-empty, so a missing or empty
     * module keeps what was drawn before, whether from cache or an earlier response.
     */
    private void fillData(GameItemResponse.ModelDataMap dataMap) {
        if (dataMap == null)
            return;
        try {


            // mod_game_2 feeds the category grid; it is copied into mListCats rather than kept by
            // reference.
            List<HomeItemModel> catList = dataMap.getMod_game_2();
            if (catList != null && catList.size() > 0) {  //分类菜单模块
                mListCats.clear();
                mListCats.addAll(catList);
                mAdapterCats.setList(mListCats);
            }

            // mod_game_1 feeds the banner pager; auto scroll starts only when there is more than
            // one banner, so a single banner stays still.
            List<HomeItemModel> bannerList = dataMap.getMod_game_1();
            if (bannerList != null && bannerList.size() > 0) {

                mBannerPagerAdapter.setDataList(bannerList);
                if (bannerList.size() > 1) {
                    bannerPager.startAutoScroll();
                }

            }

            // mod_game_4 feeds the recommended grid through mListRecommend.
            List<HomeItemModel> recommendList = dataMap.getMod_game_4();
            if (recommendList != null && recommendList.size() > 0) {
                mListRecommend.clear();
                mListRecommend.addAll(recommendList);
                mGameRecommendAdapter.setList(mListRecommend);
            }

            // mod_game_5 feeds the main list; clearing first keeps a redraw from appending a
            // second copy of the items.
            List<HomeItemModel> gamelist = dataMap.getMod_game_5();
            if (gamelist != null && gamelist.size() > 0) {

                mGameRvAdapter.clearList();
                mGameRvAdapter.addAll(gamelist);
            }


        } catch (Exception e) {
            // An exception stops filling the remaining sections, but sections already filled stay
            // updated.
            e.printStackTrace();
        }

    }


    /**
     * Public so callers outside the fragment can refresh the balance; a stored user id of 0 means
     * no logged-in user, and nothing is requested.
     */
    public void loadUserAccount() {

        //判断是否登陆未登陆不处理
        int userId = UserPreferences.getInstance(getActivity()).getUserId();

        if (userId == 0) {
            return;
        }


        // On a success code with a non-null account, the raw response is cached as the account,
        // kqBalance is updated and the panel shows the second balance.
        RequestApi.getUserAccount(new JsonHttpResponseHandler() {
                                      @Override
                                      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                          super.onSuccess(statusCode, headers, response);
                                          AppLog.d(response.toString());
                                          Gson gson = new Gson();

                                          AccountResponse res = gson.fromJson(response.toString(), AccountResponse.class);
                                          if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                                              AccountModel account = res.getResult();
                                              if (account != null) {
                                                  try {

                                                      //缓存账户信息
                                                      DataCachePreference
                                                              .getInstance(mContext)
                                                              .setAccount(response.toString());
                                                      kqBalance = account.getKqBalance();
                                                      int bdBalance = account.getBdBalance();
                                                      // Example: a balance of 250 is formatted into the
                                                      // same string as initData used with 0, replacing the
                                                      // placeholder text.
                                                      tbValue.setText(Html.fromHtml(String.format(kqtip, "巴豆", bdBalance)));
                                                  } catch (Resources.NotFoundException e) {
                                                      e.printStackTrace();
                                                  }


                                              }
                                          }
                                      }

                                      // Failures leave the balance text and kqBalance at their
                                      // last values.
                                      @Override
                                      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                          super.onFailure(statusCode, headers, responseString, throwable);
                                      }

                                      @Override
                                      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                          super.onFailure(statusCode, headers, throwable, errorResponse);
                                      }

                                      @Override
                                      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                                          super.onFailure(statusCode, headers, throwable, errorResponse);
                                      }
                                  }

        );
    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each time the tab becomes visible the balance is reloaded, so exchanges or charges made
     * elsewhere show up.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            loadUserAccount();

        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket the time the tab is on screen for
        // analytics.
        MobclickAgent.onPageStart("积分游戏");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("积分游戏");
    }


    /**
     * The dialog opens with the last loaded kqBalance; one button exchanges the chosen value, the
     * other opens the charge page in a web view.
     */
    private void showBdExDialog() {
        BdExDialog.Builder builder = new BdExDialog.Builder(mActivity);

        builder.setKqBalance(kqBalance).setButtonClick(new BdExDialog.OnBdExBtnClickListener() {
            @Override
            public void onBdButtonClick(int value) {
                doChangeBd(value);
            }

            @Override
            public void onKqButtonClick() {
                //跳转充值页面

                WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEBVIEW_USER_CHARGE_ADD, "");
            }
        }).create().show();

    }


    /**
     * Sends the exchange request for the given value; on a success code it shows a toast and
     * reloads the account so the panel shows the new balance.
     */
    private void doChangeBd(int value) {
        RequestApi.doChangeBd(value, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Gson gson = new Gson();
                        BaseResponse res = gson.fromJson(response.toString(), BaseResponse.class);
                        if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                            ToastManager.showToast("兑换成功");
                            loadUserAccount();
                        } else {
                            // A response whose code is not a success shows a failure toast;
                            // network failures only reach onFailure and show nothing.
                            ToastManager.showToast("兑换失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                }

        );
    }

    @Override
    public void onClick(View v) {

        // Only the exchange button is handled; it opens the game charge page in a web view.
        switch (v.getId()) {
            case R.id.btn_ex:

                WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEB_GAME_CHARGE, "兑换");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Marks the load as a user pull so loadData redraws the screen even though the cache was
        // drawn.
        refresh = true;
        loadData();
    }

    @Override
    public void onItemClick(HomeItemModel item, int position) {
        // Routes the tapped item the same way as the category grid, but shows a link-error toast
        // when the activity cannot be started; the outer try swallows anything thrown before
        // routing, such as from getStatus.
        try {
            if (item != null && item.getStatus().equals("Enabled")) {

                String linkUrl = item.getLinkUrl();
                if (TextUtils.isEmpty(linkUrl)) {
                    ToastManager.showToast("即将开放");
                } else {

                    if (StringUtils.isUrl(linkUrl)) {
                        WebViewActivity.goToThisActivity(mActivity, linkUrl, item.getTitle());
                    } else {
                        try {
                            // Example: "GameActivity#id=3" starts the app's ".ui.GameActivity"
                            // with extras parsed from the whole link; a link with no '#' starts
                            // the activity with no extras.
                            String[] arr = linkUrl.split("#");
                            if (arr.length > 0) {
                                String act = arr[0];
                                Intent intent = new Intent();
                                intent.setClassName(getActivity().getPackageName(), getActivity().getPackageName() + ".ui." + act);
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
                            ToastManager.showToast("链接错误");
                        }

                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
