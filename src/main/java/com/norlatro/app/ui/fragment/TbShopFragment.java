/*
 * Shows the shop screen as a tab pager of product categories, with a search field, cart and order
 * buttons, and a cart-count badge. Categories come from a cached list when one is stored,
 * otherwise from the server. A fixed "首页" entry with id 0 is always put first, and that id opens
 * the home page instead of an item list. A background request then refreshes the cache for the
 * next visit. The app-wide shopCategoryId lets other screens ask for a tab to be selected. It is
 * checked when tabs are built and on every resume, then reset to 0. Cart count is reloaded on
 * resume and whenever an EventBus message reports an item added to the cart.
 */
package com.norlatro.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.JApplication;
import com.norlatro.app.R;
import com.norlatro.app.model.MessageEvent;
import com.norlatro.app.model.ShopCategoryModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.ShopCartNumResponse;
import com.norlatro.app.response.ShopCategoryResponse;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.ShopSearchActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 *  寻宝购物
 */
public class TbShopFragment extends BaseViewPagerFragment implements View.OnClickListener {

    /**
     * Tab titles kept in the same order as mCategoryList; loadTabData rebuilds this list from the
     * categories.
     */
    private List<String> titleList = new ArrayList<>();
    /**
     * Categories behind the tabs; index 0 is always the "首页" entry with id 0 once the list is
     * filled.
     */
    private List<ShopCategoryModel> mCategoryList = new ArrayList<>();
    /**
     * Inflated once and reused, so later calls to onCreateView return the same view tree instead
     * of inflating again.
     */
    private View mRootView;

    private int cartNum;
    private TextView tvCartNum;
    private TextView etInput;

    @Override
    protected List<String> getTitles() {
        return titleList;
    }

    /**
     * Position is clamped to the last category, so with 3 categories position 5 uses index 2. With
     * no categories the index is -1 and get throws. The catch then leaves id at 0, and the home
     * fragment is returned. Any category with id 0, including the first entry, gets the home
     * fragment; every other id gets an item list filtered by that id.
     */
    @Override
    protected Fragment getFragment(int position) {
        int id = 0;
        try {
            int size = mCategoryList.size();
            int index = Math.min(position, size-1);
            id = mCategoryList.get(index).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (id == 0 ? ShopHomeFragmentnew.newInstance() : ShopItemListFragment.newInstance(id));
    }

    public static TbShopFragment newInstance() {
        TbShopFragment fragment = new TbShopFragment();
        return fragment;
    }

    public TbShopFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tb_shop, container, false);
        }
        return mRootView;
    }

    /**
     * Wires the buttons and the search field and binds the badge and field views. It then asks the
     * server for the total item count shown in the search hint.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRootView.findViewById(R.id.btn_bill).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_add_cart).setOnClickListener(this);
        tvCartNum = (TextView) mRootView.findViewById(R.id.tv_cart_num);
        etInput = (TextView) mRootView.findViewById(R.id.et_input);

        etInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field only acts as a button; typing happens in the search activity.
                ShopSearchActivity.goToThisActivity(getActivity());
            }
        });

        loadShopItemCount();
    }

    /**
     * Loads categories here rather than in onViewCreated, so the host activity is available for
     * the cache and network calls.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData();
    }

    /**
     * Rebuilds the titles from mCategoryList and hands them to the pager through onTabsReady. An
     * empty category list leaves the previous titles in place. If a category matches the pending
     * shopCategoryId, its tab is selected and the request is cleared. For example, an id of 12
     * held by the category at index 3 moves the pager to page 3, then resets the id to 0 so later
     * resumes do not jump again. Index 0 is never selected this way, because only indexes above 0
     * are acted on.
     */
    private void loadTabData() {
        int needSelectTab = 0;
        if (mCategoryList.size() > 0) {
            titleList.clear();
            for (int i = 0; i < mCategoryList.size(); i ++) {
                ShopCategoryModel model = mCategoryList.get(i);
                titleList.add(model.getCategoryName());
                if (model.getId() > 0 && JApplication.getInstance().shopCategoryId == model.getId()) {
                    needSelectTab = i;
                }
            }
            if (titleList.size() > 0) {
                onTabsReady();
            }
        }
        if (needSelectTab > 0) {
            viewPager.setCurrentItem(needSelectTab);
            JApplication.getInstance().shopCategoryId = 0;
        }
    }

    /**
     * Runs on resume to honour a category request made while this screen was away. It uses the
     * same matching and reset rule as loadTabData but leaves the tabs alone. Any exception from
     * the scan or the pager is caught and logged.
     */
    private void checkSelectTab() {
        int needSelectTab = 0;
        try {
            for (int i = 0; i < mCategoryList.size(); i ++) {
                ShopCategoryModel model = mCategoryList.get(i);
                if (model.getId() > 0 && JApplication.getInstance().shopCategoryId == model.getId()) {
                    needSelectTab = i;
                }
            }
            if (needSelectTab > 0) {
                viewPager.setCurrentItem(needSelectTab);
                JApplication.getInstance().shopCategoryId = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tabs already built are reused; otherwise the cached list fills them, with "首页" put first.
     * With no cache, the tabs wait for loadShopCategory(false). Then a second request always runs
     * with onlyUpdateCache set, so fresh categories reach the cache for the next visit without
     * changing the tabs on screen. With an empty cache, both requests are sent.
     */
    private void loadData() {
        if (mCategoryList.size() > 0) {
            loadTabData();
        } else {
            List<ShopCategoryModel> list = DataCachePreference.getInstance(getActivity()).getShopCategoryData();
            if (list != null && list.size() > 0) {
                mCategoryList.clear();
                mCategoryList.add(new ShopCategoryModel(0, "首页"));
                mCategoryList.addAll(list);
                loadTabData();
            } else {
                loadShopCategory(false);
            }
        }

        loadShopCategory(true);
    }

    /**
     * When onlyUpdateCache is true, a successful response is only written to the cache. When it is
     * false, the tabs are also rebuilt from the result. A failed code, an empty result or a parse
     * error leaves both the tabs and the cache unchanged.
     */
    private void loadShopCategory(final boolean onlyUpdateCache) {

        RequestApi.getShopCategoryList(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                try {
                    ShopCategoryResponse res = gson.fromJson(response.toString(), ShopCategoryResponse.class);
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                        if (res.getResult() != null && res.getResult().size() > 0) {
                            if (onlyUpdateCache) {
                                // The raw JSON is stored, and DataCachePreference parses it back
                                // on a later loadData.
                                DataCachePreference.getInstance(getActivity()).setShopCategoryData(response.toString());
                            } else {
                                mCategoryList.clear();
                                mCategoryList.add(new ShopCategoryModel(0, "首页"));
                                mCategoryList.addAll(res.getResult());
                                loadTabData();

                                DataCachePreference.getInstance(getActivity()).setShopCategoryData(response.toString());
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }


    /**
     * Refreshes the badge and applies any pending tab request each time the screen returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadCartItemNum();
        checkSelectTab();
    }

    /**
     * Both buttons open a web page when a user is signed in; otherwise they open the login screen
     * for a result instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_cart:
                if (isLogin()) {
                    WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEB_SHOP_MY_CART, "购物车");
                } else {
                    LoginActivity.goToThisActivityForResult(getActivity());
                }
                break;
            case R.id.btn_bill:
                if (isLogin()) {
                    WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEB_SHOP_USER_ORDER, "订单");
                } else {
                    LoginActivity.goToThisActivityForResult(getActivity());
                }
                break;
        }
    }

    /**
     * Any nonzero stored user id counts as signed in.
     */
    private boolean isLogin() {
        int userId = UserPreferences.getInstance(getActivity()).getUserId();
        return (userId == 0) ? false : true;
    }

    /**
     * When no user is signed in, the badge is hidden and no request is made. Otherwise the server
     * count is shown, or the badge is hidden when the count is 0 or less. A failed response leaves
     * the badge as it was.
     */
    private void loadCartItemNum() {
        int userId = UserPreferences.getInstance(getActivity()).getUserId();
        if (userId == 0) {
            tvCartNum.setVisibility(View.GONE);
        } else {
            RequestApi.shopCartNum(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Gson gson = new Gson();
                    ShopCartNumResponse res = gson.fromJson(response.toString(), ShopCartNumResponse.class);
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                        cartNum = res.getResult();
                        // The response is asynchronous, so the badge view is checked before use.
                        if (tvCartNum != null) {
                            if (cartNum > 0) {
                                tvCartNum.setVisibility(View.VISIBLE);
                                tvCartNum.setText("" + cartNum);
                            } else {
                                tvCartNum.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        }
    }

    /**
     * Subscribing only between onStart and onStop means cart events are received while the
     * fragment is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode lets the handler update views directly. Only the "shopaddeditemtocart"
     * message triggers a badge reload; other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        try {
            if (event != null) {
                if (event.message.equals("shopaddeditemtocart")) {
                    loadCartItemNum();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reuses ShopCartNumResponse because this reply also carries a single integer result. For
     * example, a count of 120 sets the hint text to "搜索商品,共120款好物".
     */
    private void loadShopItemCount() {

        RequestApi.getShopItemCount(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                ShopCartNumResponse res = gson.fromJson(response.toString(), ShopCartNumResponse.class);
                if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                    int count = res.getResult();
                    if (etInput != null) {
                        etInput.setText("搜索商品,共" + count + "款好物");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

}
