/*
 * Shows one shop category as a two-column grid of items that loads page by page, with a header
 * holding sub-category tiles and an ad banner. The category id comes from the argument bundle that
 * newInstance fills. onViewCreated builds the views and requests the header data, and
 * onActivityCreated requests the first page of items. Pull-to-refresh sets the shared page counter
 * back to 1, clears the list and reloads both requests, while load-more advances the counter and
 * appends the next page. Tapping an item opens its detail web page, and the add-to-cart button
 * posts to the cart endpoint, then shows a toast and posts an event, or opens login, depending on
 * the response code.
 */
package com.norlatro.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.adapter.BaseRecyclerAdapter;
import com.norlatro.app.adapter.GameBannerPagerAdapter;
import com.norlatro.app.adapter.RecyclerViewItemDecoration;
import com.norlatro.app.adapter.ShopCategoryAdapter;
import com.norlatro.app.adapter.ShopItemRvAdapter;
import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.model.MessageEvent;
import com.norlatro.app.model.ShopCategoryModel;
import com.norlatro.app.model.ShopItemModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.ShopItemListResponse;
import com.norlatro.app.response.ShopSubCategoryResponse;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixladex.lib.ptr.OnLoadMoreListener;
import com.ixladex.lib.ptr.OnRefreshListener;
import com.ixladex.lib.ptr.SwipeToLoadLayout;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class ShopItemListFragment extends Fragment implements
        OnRefreshListener, OnLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener<ShopItemModel>, ShopItemRvAdapter.OnAddCartClickListener {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Page of the latest item request, starting at 1. loadShopData sends it, and a failed or
     * rejected load lowers it by one only while it is above 1, so page 1 never drops to 0.
     */
    private int page = 1;
    /**
     * Category id read from the arguments in onCreate. It stays 0 when no arguments were set, and
     * both the item request and the sub-category request send it.
     */
    private int category = 0;
    /**
     * Item adapter, replaced by a new instance each time initView runs.
     */
    ShopItemRvAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ShopCategoryAdapter shopCategoryAdapter;
    private GridView gridCatsList;
    /**
     * Banner container inside the list header; displayHeader hides it when the response has no
     * ads.
     */
    private View layoutBanenr;
    private InfiniteViewPager bannerPager;
    private GameBannerPagerAdapter mBannerPagerAdapter;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerViewItemDecoration mItemDecoration;

    /**
     * The category goes into the argument bundle rather than a field, because the platform
     * re-creates fragments through the empty constructor and restores only their arguments.
     */
    public static ShopItemListFragment newInstance(int category) {
        ShopItemListFragment fragment = new ShopItemListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, category);
        fragment.setArguments(args);
        return fragment;
    }

    private View mRootView;

    public ShopItemListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getInt(ARG_PARAM1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated only once per instance, so when the view is created again the
        // same view tree comes back and initView runs on it again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_shop_item_list,
                    container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // The page is reset together with the new adapter made below, so a rebuilt view lists from
        // the first page.
        page = 1;
        swipeToLoadLayout = (SwipeToLoadLayout) mRootView
                .findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        mRecyclerView = (RecyclerView) mRootView
                .findViewById(R.id.swipe_target);

        mRecyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(
                getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration field outlives the view, so this check stops a reused RecyclerView from
        // getting another decoration stacked on it each time initView runs.
        if (mItemDecoration == null) {
            mItemDecoration = new RecyclerViewItemDecoration(2);
            mRecyclerView.addItemDecoration(mItemDecoration);
        }

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                // Direction 1 means downward: once scrolling stops and the grid cannot move
                // further down, the swipe layout is set to its loading-more state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });

        mAdapter = new ShopItemRvAdapter();
        View header = View.inflate(getActivity(),
                R.layout.layout_shop_category_header, null);
        mAdapter.addHeaderView(header);
        mAdapter.setOnAddCartClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(this);

        //subcategory list
        gridCatsList = (GridView) header
                .findViewById(R.id.grid_sub_cat_list);
        shopCategoryAdapter = new ShopCategoryAdapter(getActivity());
        gridCatsList.setAdapter(shopCategoryAdapter);

        gridCatsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the sub-category page URL from the redirect base and the tapped model's
                // id, so id 12 ends in childItem?child_id=12. The page opens with an empty title.
                ShopCategoryModel model = (ShopCategoryModel) parent.getAdapter().getItem(position);
                String url = RequestUrlDef.WEB_REDIRECT_KQ + "/shop/category/childItem?child_id=" + model.getId();
                WebViewActivity.goToThisActivity(getActivity(), url, "");
            }
        });

        layoutBanenr = header
                .findViewById(R.id.layout_banner_pager);
        bannerPager = (InfiniteViewPager) header
                .findViewById(R.id.banner_pager);
        mBannerPagerAdapter = new GameBannerPagerAdapter(getActivity());
        bannerPager.setAdapter(mBannerPagerAdapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // Only the header data is requested here; the first item page is requested in
        // onActivityCreated.
        loadSubCategory();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first item request goes out here, after initView has set up the adapter and swipe
        // layout that its handler uses.
        loadShopData();
    }

    private void loadShopData() {
        RequestApi.getShopItemList(page, category, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The refresh indicator is stopped before parsing, so a response that fails to
                    // parse still ends it.
                    swipeToLoadLayout.setRefreshComplete();
                    Gson gson = new Gson();
                    ShopItemListResponse res = gson.fromJson(response.toString(), ShopItemListResponse.class);
                    // A success code appends the result to the list already shown, which is how
                    // load-more grows it. A rejected code gets the same page rollback as a network
                    // failure, so page 3 rejected by the server goes back to 2.
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                        mAdapter.addAll(res.getResult());
                    } else if (page > 1) {
                        page--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Both failure overloads do the same rollback. The library calls this one when the
            // error body is not JSON and the next one when it is, so each kind of failure is
            // covered.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (page > 1) {
                    page--;
                }
                swipeToLoadLayout.setRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (page > 1) {
                    page--;
                }
                swipeToLoadLayout.setRefreshComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                swipeToLoadLayout.setRefreshComplete();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The list is emptied before the request, so the response fills an empty list instead of
        // adding to old items. The header is requested again as well.
        page = 1;
        mAdapter.clearList();
        loadShopData();
        loadSubCategory();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and is rolled back on failure, so a failed
        // load retries that page on the next attempt.
        page++;
        loadShopData();
    }

    private void loadSubCategory() {
        RequestApi.getShopSubCategoryList(category, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Gson gson = new Gson();
                    ShopSubCategoryResponse res = gson.fromJson(response.toString(), ShopSubCategoryResponse.class);
                    // Only a success code changes the header; a failure or parse error leaves the
                    // current tiles and banner as they were.
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                        displayHeader(res.getResult());
                    }
                } catch (Exception e) {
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

    /**
     * 显示子分类列表和广告横幅
     */
    private void displayHeader(
            ShopSubCategoryResponse.ShopSubCategory dataMap) {
        // A null result changes nothing. A null or empty child list hides the sub-category grid,
        // and a null or empty ad list hides the banner.
        if (dataMap != null) {
            List<ShopCategoryModel> childList = dataMap.getChildList();
            if (childList != null && childList.size() > 0) {
                // The old tiles are cleared before the new list is set, so a refresh replaces the
                // tiles instead of adding to them.
                shopCategoryAdapter.clearList();
                shopCategoryAdapter.setList(childList);
            } else {
                gridCatsList.setVisibility(View.GONE);
            }

            List<HomeItemModel> adList = dataMap.getAd();
            if (adList != null && adList.size() > 0) {
                mBannerPagerAdapter.setDataList(adList);
                if (adList.size() > 1) {
                }
            } else {
                layoutBanenr.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(ShopItemModel object, int position) {
        try {
            String itemSku = object.getItemSku();
            // Items without a SKU do nothing when tapped. Otherwise the SKU is put into the detail
            // URL template, and the item title becomes the page title.
            if (!TextUtils.isEmpty(itemSku)) {
                String itemUrl = String.format(RequestUrlDef.WEB_SHOP_ITEM_DETAIL, itemSku);
                WebViewActivity.goToThisActivity(getActivity(), itemUrl, object.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddCart(ShopItemModel item) {
        // Only the SKU is passed on; doAddToCart checks it and sends the request.
        doAddToCart(item.getItemSku());
    }

    private void doAddToCart(String itemSku) {
        // A null or empty SKU sends no request and gives no feedback.
        if (!TextUtils.isEmpty(itemSku)) {
            RequestApi.shopAddToCart(itemSku, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Gson gson = new Gson();
                    BaseResponse res = gson.fromJson(response.toString(), BaseResponse.class);
                    // There are three outcomes. A success code shows a confirmation toast and
                    // posts a "shopaddeditemtocart" event on the default EventBus for any
                    // subscribers. Code "01" opens the login screen for a result. Any other code
                    // shows the server's message in a toast.
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                        ToastManager.showToast("商品已添加至购物车");
                        EventBus.getDefault().post(new MessageEvent("shopaddeditemtocart"));
                    } else if ("01".equals(res.getCode())) {
                        LoginActivity.goToThisActivityForResult(getActivity());
                    } else {
                        ToastManager.showToast(res.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A failed request shows no message and does not change the screen.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        }
    }
}
