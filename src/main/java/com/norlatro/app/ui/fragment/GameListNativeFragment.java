/*
 * Builds the native game tab: a list whose header holds a banner pager, a category grid and the
 * user's balance with an exchange button. Content comes from a home-game request. A cached copy of
 * the last good response is shown first, and the network result replaces it only when there was no
 * usable cache or after a pull-down refresh. Each good response is written back to the cache.
 * Tapping a category or game opens a web page or starts a screen in the app's ui package by name.
 * The balance is fetched on creation and each time the tab becomes visible, and only for a
 * logged-in user.
 */
package com.norlatro.app.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlatro.app.R;
import com.norlatro.app.adapter.GameBannerPagerAdapter;
import com.norlatro.app.adapter.GameListAdapter;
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
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.BdExDialog;
import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;
import com.norlatro.app.view.TitleView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class GameListNativeFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{

    private PullToRefreshListView mPullToRefreshListView;
    private GridView gridCatsList;
    private InfiniteViewPager bannerPager;
    private TextView tbValue,tvValueTip;
    private Button btnEx;
    /**
     * Format string read in initData and reused by loadUserAccount to render the balance.
     */
    private String kqtip;
    /**
     * Last balance from the account response; passed to the exchange dialog.
     */
    private int kqBalance;

    private GameListAdapter mAdapter;
    private HomeItemAdapter mAdapterCats;
    private TitleView mTitleView;
    private GameBannerPagerAdapter mBannerPagerAdapter;

    /**
     * Backing lists handed to the adapters; fillData clears and refills them in place.
     */
    private List<HomeItemModel> mList = new ArrayList<>();
    private List<HomeItemModel> mlistBanner = new ArrayList<>();
    private List<HomeItemModel> mListCats = new ArrayList<>();

    /**
     * True when the cache filled the views in the current load, so the first network response does
     * not redraw them.
     */
    private boolean filledByCache = false;

    /**
     * Set on the first pull-down and never reset, so from then on every good response refills the
     * views.
     */
    private boolean refresh = false;


    /**
     * Android re-creates fragments through a public no-argument constructor.
     */
    public GameListNativeFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated here because getContentView returns null; initView must run before initData,
        // which writes to the header views.
        mContentView = inflater.inflate(R.layout.fragment_game_list, container,
                false);
        initView();
        initData();
        return mContentView;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    private void initView() {

        mPullToRefreshListView = (PullToRefreshListView)mContentView.findViewById(R.id.list);
        mTitleView = (TitleView)mContentView.findViewById(R.id.titlebar);

        // Only pull-down triggers a reload; the pull-up callback is empty.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh = true;
                loadData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // The header holds the category grid, the banner pager and the balance views, and scrolls
        // with the list.
        View header = View.inflate(getActivity(), R.layout.layout_game_header, null);
        gridCatsList = (GridView)header.findViewById(R.id.grid_list);
        mPullToRefreshListView.getRefreshableView().addHeaderView(header);

        mAdapterCats = new HomeItemAdapter(mActivity, 2);
        gridCatsList.setAdapter(mAdapterCats);

        mAdapter = new GameListAdapter(mActivity);
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(this);

        bannerPager = (InfiniteViewPager)header.findViewById(R.id.banner_pager);
        mBannerPagerAdapter = new GameBannerPagerAdapter(mActivity);
        bannerPager.setAdapter(mBannerPagerAdapter);

        View footer = View.inflate(getActivity(), R.layout.layout_footer_height, null);
        mPullToRefreshListView.getRefreshableView().addFooterView(footer);

        tbValue = (TextView)header.findViewById(R.id.tv_tb_value);
        tvValueTip = (TextView)header.findViewById(R.id.tv_tb_value_tip);
        btnEx = (Button)header.findViewById(R.id.btn_ex);
        btnEx.setOnClickListener(this);

        addListener();

    }

    private void addListener() {
        gridCatsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid taps are ignored until category data has been loaded.
                if(mListCats.size() > 0){
                    HomeItemModel item = (HomeItemModel) mAdapterCats.getItem(i);
                    // Only items with status "Enabled" react to a tap; an empty link shows a
                    // toast.
                    if (item != null && item.getStatus().equals("Enabled")) {
                        String linkUrl = item.getLinkUrl();
                        if (TextUtils.isEmpty(linkUrl)) {
                            ToastManager.showToast("即将开放");
                        } else {
                            if (StringUtils.isUrl(linkUrl)) {
                                WebViewActivity.goToThisActivity(mActivity, linkUrl,item.getTitle());
                            } else {
                                try {
                                    // A non-URL link is read as "Name#params" and resolves to the
                                    // class <package>.ui.Name. For example, "GameActivity#a=1"
                                    // starts <package>.ui.GameActivity. Extras are added only when
                                    // the link splits into exactly two parts, and the whole link,
                                    // not just the part after "#", goes to parseParams. A link
                                    // made only of "#" splits to an empty array and does nothing.
                                    // Any exception shows the update toast.
                                    String[] arr = linkUrl.split("#");
                                    if (arr.length > 0) {
                                        String act = arr[0];
                                        Intent intent = new Intent();
                                        intent.setClassName(getActivity().getPackageName(), getActivity().getPackageName() + ".ui." + act);
                                        if (arr.length == 2) {
                                            String param = arr[1];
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

    private void initData() {
        try {
            // A user id of 0 is treated as logged out, and the header shows a zero balance;
            // resource lookups are guarded by the catch.
            mTitleView.setTitle("娱乐");
            int userId = UserPreferences.getInstance(getActivity()).getUserId();
            kqtip = getResources().getString(R.string.str_kq_value);
            if(userId == 0){
                tbValue.setText(Html.fromHtml(String.format(kqtip, "巴豆", 0)));
                tvValueTip.setText("100通宝=100巴豆");
                btnEx.setText("兑换");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // loadHomeGameCache itself calls loadData, so the cache fill always comes before the
        // network request starts.
        loadHomeGameCache();
        loadUserAccount();
    }


    private void loadHomeGameCache() {
        String cache = DataCachePreference.getInstance(mContext).getHomeGameCache();
        // Reset on each call so a stale true from an earlier load cannot suppress the network
        // fill.
        filledByCache = false;
        if (!TextUtils.isEmpty(cache)) {
            Gson gson = new Gson();
            // The cache holds the raw JSON of an earlier response, so it parses with the same type
            // as the network reply.
            GameItemResponse res = gson.fromJson(cache.toString(), GameItemResponse.class);
            if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                if (null != res.getResult()) {
                    filledByCache = true;
                    fillData(res.getResult().getModuleDataMap());
                }
            }
        }
        // The network request always follows, whether or not the cache filled the views.
        loadData();
    }

    private void loadData() {
        RequestApi.homeGameItem(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                AppLog.i("xxx:json="+response.toString());
                // onRefreshComplete is called on success and in both failure overloads, so the
                // pull indicator always stops.
                mPullToRefreshListView.onRefreshComplete();
                Gson gson = new Gson();
                GameItemResponse res = gson.fromJson(response.toString(), GameItemResponse.class);
                if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                    if (null != res.getResult()) {
                        // With a cache fill and no pull-down yet, the fresh data is only stored
                        // and appears on the next launch.
                        if(!filledByCache || refresh) {
                            fillData(res.getResult().getModuleDataMap());
                        }
                        // Written on every good response, even when the views were not refilled.
                        DataCachePreference.getInstance(mContext).setHomeGameCache(response.toString());
                    }
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                mPullToRefreshListView.onRefreshComplete();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mPullToRefreshListView.onRefreshComplete();
            }

        });
    }


    /**
     * Each module replaces its view only when it is non-empty; a missing or empty module keeps
     * what is already shown. mod_game_2 feeds the grid, mod_game_1 the banner and mod_game_3 the
     * game list, in that order. An exception skips the remaining modules.
     */
    private void fillData(GameItemResponse.ModelDataMap dataMap){
        if(dataMap!=null){
            try {
                List<HomeItemModel> catList = dataMap.getMod_game_2();
                if(catList!=null&&catList.size()>0){
                    mListCats.clear();
                    mListCats.addAll(catList);
                    mAdapterCats.setList(mListCats);
                }
                List<HomeItemModel> bannerList = dataMap.getMod_game_1();
                if(bannerList!=null&&bannerList.size()>0){
                    mBannerPagerAdapter.setDataList(bannerList);
                    // Auto-scroll starts only when there are two or more banners.
                    if (bannerList.size() > 1) {
                        bannerPager.startAutoScroll();
                    }
                }
                List<HomeItemModel> gamelist = dataMap.getMod_game_3();
                if(gamelist!=null&&gamelist.size()>0){
                    mList.clear();
                    mList.addAll(gamelist);
                    mAdapter.setList(mList);

                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Skips the request when the stored user id is 0. A good response caches the raw account JSON,
     * keeps the kq balance for the dialog and shows the bd balance in the header. Failures only
     * call super, so the header keeps its previous text.
     */
    public void loadUserAccount() {
        int userId = UserPreferences.getInstance(getActivity()).getUserId();
        if(userId!=0) {
            RequestApi.getUserAccount(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    AppLog.d(response.toString());

                    Gson gson = new Gson();
                    AccountResponse res = gson.fromJson(response.toString(), AccountResponse.class);
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                        AccountModel account = res.getResult();
                        if (null != account) {
                            try {
                                DataCachePreference.getInstance(mContext).setAccount(response.toString());
                                kqBalance = account.getKqBalance();
                                int bdBalance = account.getBdBalance();
                                tbValue.setText(Html.fromHtml(String.format(kqtip, "巴豆", bdBalance)));
                                btnEx.setText("兑换");
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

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
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, the balance is fetched again.
        if (isVisibleToUser) {
            loadUserAccount();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking start and end are paired across onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart( "积分游戏" );
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd( "积分游戏" );
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // The position counts the rows above the games; subtracting two turns it into an index
            // in mAdapter. The link handling below is the same as for grid taps.
            HomeItemModel item = (HomeItemModel) mAdapter.getItem(i - 2);
            if (item != null && item.getStatus().equals("Enabled")) {
                String linkUrl = item.getLinkUrl();
                if (TextUtils.isEmpty(linkUrl)) {
                    ToastManager.showToast("即将开放");
                } else {
                    if (StringUtils.isUrl(linkUrl)) {
                        WebViewActivity.goToThisActivity(mActivity, linkUrl,item.getTitle());
                    } else {
                        try {
                            String[] arr = linkUrl.split("#");
                            if (arr.length > 0) {
                                String act = arr[0];
                                Intent intent = new Intent();
                                intent.setClassName(getActivity().getPackageName(), getActivity().getPackageName() + ".ui." + act);
                                if (arr.length == 2) {
                                    String param = arr[1];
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showBdExDialog(){
        // The dialog receives the last loaded kq balance. Its bd button exchanges the chosen value
        // through doChangeBd, and its other button opens the charge page.
        new BdExDialog.Builder(mActivity).setKqBalance(kqBalance).setButtonClick(new BdExDialog.OnBdExBtnClickListener() {
            @Override
            public void onBdButtonClick(int value) {
                doChangeBd(value);
            }

            @Override
            public void onKqButtonClick() {
                WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEBVIEW_USER_CHARGE_ADD,"");
            }
        }).create().show();
    }

    private void doChangeBd(final int value){
        // A success code shows a toast and reloads the account so the header shows the new
        // balance. Any other code shows the failure toast, and a network failure shows nothing.
        RequestApi.doChangeBd(value,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                BaseResponse res = gson.fromJson(response.toString(), BaseResponse.class);
                if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                    ToastManager.showToast("兑换成功");
                    loadUserAccount();
                } else {
                    ToastManager.showToast("兑换失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The exchange button opens the game charge page in a web view with its own title.
            case R.id.btn_ex:
                WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEB_GAME_CHARGE,"兑换");
                break;
        }
    }
}
