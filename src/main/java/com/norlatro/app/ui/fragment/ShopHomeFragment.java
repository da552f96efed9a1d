/*
 * Shows a shop home screen as a two-column grid of paged shop items below a header that holds
 * category shortcuts, two banner pagers, five fixed ad images and a pulsing image. Items come from
 * a paged list request keyed by the page counter and the category read from the arguments. Header
 * content comes from a separate module request that fills the category grid, the banners and the
 * ads. Pull-to-refresh resets to page 1, clears the items and reloads both requests; load-more
 * bumps the page and appends. Taps on items open a web detail page, taps on ads and categories
 * pass the model's link to CommonUtils.parseLinkUrl, and add-to-cart posts a request and
 * broadcasts an EventBus message on success.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norlatro.app.R;
import com.norlatro.app.adapter.BaseRecyclerAdapter;
import com.norlatro.app.adapter.GameBannerPagerAdapter;
import com.norlatro.app.adapter.HomeItemAdapter;
import com.norlatro.app.adapter.RecyclerViewItemDecoration;
import com.norlatro.app.adapter.ShopItemRvAdapter;
import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.model.MessageEvent;
import com.norlatro.app.model.ShopItemModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.ShopItemListResponse;
import com.norlatro.app.response.ShopModalResponse;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.CommonUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.ixladex.lib.ptr.OnLoadMoreListener;
import com.ixladex.lib.ptr.OnRefreshListener;
import com.ixladex.lib.ptr.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ShopHomeFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener<ShopItemModel>, View.OnClickListener, ShopItemRvAdapter.OnAddCartClickListener {
    /**
     * Argument key under which newInstance(int) stores the category that onCreate copies into
     * category.
     */
    private static final String ARG_PARAM1 = "param1";

    /*
    * item容器
    * */
    private RecyclerView mRecyclerView;

    private SwipeToLoadLayout swipeToLoadLayout;
    private ShopItemRvAdapter mAdapter;
    /**
     * 1-based page number sent with each item request; set to 1 by initView and onRefresh and
     * incremented by onLoadMore.
     */
    private int page = 1;
    /**
     * Stays 0 when the fragment is built with the no-argument newInstance.
     */
    private int category = 0;

    /**
     * Cached so the layout is inflated only once, even when the fragment's view is destroyed and
     * created again.
     */
    private View mRootView;

    /**
     * Backing list for the category grid, replaced in full whenever the module response carries
     * categories.
     */
    private List<HomeItemModel> mListCats = new ArrayList<>();
    private HomeItemAdapter mAdapterCats;
    private GridView gridCatsList;

    // 固定广告
    private ImageView ivAd1;
    /**
     * ivAd1 shows the instant-kill module, ivAd2 the bcprice module and ivAd3 to ivAd5 the first
     * three act entries; each view's tag holds its HomeItemModel, which onClick reads.
     */
    private ImageView ivAd2;
    private ImageView ivAd3;
    private ImageView ivAd4;
    private ImageView ivAd5;

    private ImageView imgAnim;
    /**
     * Infinite pulse animation on imgAnim; cancelled and cleared in onDestroyView.
     */
    private ValueAnimator mAnimator;
    /**
     * Kept on the fragment so initView adds it only once to the reused RecyclerView.
     */
    private RecyclerViewItemDecoration mItemDecoration;

    private GameBannerPagerAdapter mBannerPagerAdapter;
    private InfiniteViewPager bannerPager;
    private GameBannerPagerAdapter mBannerPagerAdapterBelow;
    private InfiniteViewPager ivBannerBelowAds;

    public static ShopHomeFragment newInstance(int param1) {
        ShopHomeFragment fragment = new ShopHomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public static ShopHomeFragment newInstance() {
        ShopHomeFragment fragment = new ShopHomeFragment();
        return fragment;
    }

    public ShopHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created with the no-argument newInstance, so category keeps
        // its default.
        if (getArguments() != null) {
            category = getArguments().getInt(ARG_PARAM1);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a second onCreateView the same root is returned, so initView later runs again against
        // views that already hold earlier state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_shop_item_list, container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because it assigns the views and adapters that the request
        // callbacks use; it also starts the module request.
        initView();
        initData();

    }

    private void initView() {
        page = 1;
        swipeToLoadLayout = (SwipeToLoadLayout) mRootView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.swipe_target);

        mRecyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // The cached root keeps the same RecyclerView across view recreation, so a second
        // decoration would stack its spacing on the first; the null check adds it once.
        if (mItemDecoration == null) {
            mItemDecoration = new RecyclerViewItemDecoration(2);
            mRecyclerView.addItemDecoration(mItemDecoration);
        }

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Direction 1 means downward, so false here means the list is at its bottom
                    // once scrolling has stopped; the swipe layout is then switched into its
                    // loading-more state.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

        mAdapter = new ShopItemRvAdapter();
        // Inflated with no parent, so its views are looked up on header rather than on mRootView.
        View header = View.inflate(getActivity(), R.layout.layout_shop_header, null);
        mAdapter.addHeaderView(header);
        mAdapter.setOnAddCartClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        gridCatsList = (GridView) header.findViewById(R.id.grid_list);
        mAdapterCats = new HomeItemAdapter(getActivity(), 6);
        gridCatsList.setAdapter(mAdapterCats);
        gridCatsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Any failure in casting or following the link is caught and only logged, so a
                    // bad category entry does nothing on tap.
                    HomeItemModel model = (HomeItemModel) parent.getAdapter().getItem(position);
                    String linkUrl = model.getLinkUrl();
                    CommonUtils.parseLinkUrl(getActivity(), linkUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ivAd1 = (ImageView) header.findViewById(R.id.iv_ad1);
        ivAd2 = (ImageView) header.findViewById(R.id.iv_ad2);
        ivAd3 = (ImageView) header.findViewById(R.id.iv_ad3);
        ivAd4 = (ImageView) header.findViewById(R.id.iv_ad4);
        ivAd5 = (ImageView) header.findViewById(R.id.iv_ad5);

        ivAd1.setOnClickListener(this);
        ivAd2.setOnClickListener(this);
        ivAd3.setOnClickListener(this);
        ivAd4.setOnClickListener(this);
        ivAd5.setOnClickListener(this);

        imgAnim = (ImageView) header.findViewById(R.id.img_anim);
        // Started on every view creation; onDestroyView cancels it so an old animator does not
        // keep running.
        playImgAnim();

        ivBannerBelowAds = (InfiniteViewPager) header.findViewById(R.id.iv_shop_banner_below_ads);
        mBannerPagerAdapterBelow = new GameBannerPagerAdapter(getActivity());
        ivBannerBelowAds.setAdapter(mBannerPagerAdapterBelow);

        bannerPager = (InfiniteViewPager) header.findViewById(R.id.banner_pager);
        mBannerPagerAdapter = new GameBannerPagerAdapter(getActivity());
        bannerPager.setAdapter(mBannerPagerAdapter);

        // Header modules load here on each view creation, while the first item page loads from
        // onActivityCreated.
        loadShopMoudleData();
    }

    private void initData() {


    }

    private void playImgAnim() {
        // With REVERSE mode, infinite repeats and a 1000 ms duration, the image grows from 1.0 to
        // 1.2 over one second and shrinks back over the next, without end.
        PropertyValuesHolder mPropertyValuesHolderScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f);
        PropertyValuesHolder mPropertyValuesHolderScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f);

        mAnimator = ValueAnimator.ofPropertyValuesHolder(mPropertyValuesHolderScaleX, mPropertyValuesHolderScaleY);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Both named values are read on each frame and applied to imgAnim by hand, so the
                // scale follows the animator through this listener.
                float animatorValueScaleX = (float) animation.getAnimatedValue("scaleX");
                float animatorValueScaleY = (float) animation.getAnimatedValue("scaleY");
                imgAnim.setScaleX(animatorValueScaleX);
                imgAnim.setScaleY(animatorValueScaleY);
            }
        });

        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setTarget(imgAnim);
        mAnimator.start();
    }

    @Override
    public void onDestroyView() {
        // An infinite animator would otherwise keep calling back into a view that is gone;
        // clearing the field lets playImgAnim build a fresh one next time.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so swipeToLoadLayout and mAdapter are already set when the
        // response arrives.
        loadShopData();
    }

    private void loadShopData() {
        RequestApi.getShopItemList(page, category, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The refresh indicator is stopped before parsing, so it ends even when the
                    // body cannot be parsed; both failure callbacks stop it as well.
                    swipeToLoadLayout.setRefreshComplete();
                    Gson gson = new Gson();
                    ShopItemListResponse res = gson.fromJson(response.toString(), ShopItemListResponse.class);
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {

                        // addAll appends, so a refresh relies on onRefresh clearing the adapter
                        // first; a failed code leaves the list as it was.
                        mAdapter.addAll(res.getResult());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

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

    private void loadShopMoudleData() {
        RequestApi.getShopMoudleData(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Gson gson = new Gson();
                    ShopModalResponse res = gson.fromJson(response.toString(), ShopModalResponse.class);
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                        // A null result raises an exception inside the try, and the catch below
                        // only logs it, so the header keeps its current content.
                        displayModuleUi(res.getResult().getModuleDataMap());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Each module is applied only when its list is non-empty, so a missing or empty module leaves
     * that part of the header as it was; the one-key pager alone is hidden instead.
     */
    private void displayModuleUi(ShopModalResponse.ShopModuleDataMap dataMap) {
        if (dataMap != null) {
            try {
                // 分类入口
                List<HomeItemModel> catList = dataMap.getMod_shopIndex2();
                if (catList != null && catList.size() > 0) {
                    mListCats.clear();
                    mListCats.addAll(catList);
                    mAdapterCats.setList(mListCats);
                }

                // 轮播图模块
                List<HomeItemModel> bannerList = dataMap.getMod_b1();
                if (bannerList != null && bannerList.size() > 0) {
                    mBannerPagerAdapter.setDataList(bannerList);
                    // Auto-scroll starts only when there are at least two banners, because one
                    // banner has nothing to scroll to.
                    if (bannerList.size() > 1) {
                        bannerPager.startAutoScroll();
                    }
                }
                // 广告模块 秒杀
                List<HomeItemModel> miaosha = dataMap.getMod_instantkill();
                if (miaosha != null && miaosha.size() > 0) {
                    String url = miaosha.get(0).getImageUrl();
                    ivAd1.setTag(miaosha.get(0));
                    AsyncImage.displayImage(url, ivAd1);
                }

                // 广告模块 保存最低价格
                List<HomeItemModel> bcprice = dataMap.getMod_bcprice();
                if (bcprice != null && bcprice.size() > 0) {
                    String url = bcprice.get(0).getImageUrl();
                    ivAd2.setTag(bcprice.get(0));
                    AsyncImage.displayImage(url, ivAd2);
                }
                // 广告模块 活动专场
                List<HomeItemModel> act = dataMap.getMod_act();
                if (act != null && act.size() > 0) {
                    AsyncImage.displayImage(act.get(0).getImageUrl(), ivAd3);
                    ivAd3.setTag(act.get(0));

                    // Fills up to three slots in order; for example an act list of size 2 sets
                    // ivAd3 and ivAd4 and leaves ivAd5 untouched.
                    if (act.size() > 1) {
                        AsyncImage.displayImage(act.get(1).getImageUrl(), ivAd4);
                        ivAd4.setTag(act.get(1));
                    }
                    if (act.size() > 2) {
                        AsyncImage.displayImage(act.get(2).getImageUrl(), ivAd5);
                        ivAd5.setTag(act.get(2));
                    }
                }
                // 广告模块 一键采购
                List<HomeItemModel> onkey = dataMap.getMod_onekey();
                if (onkey != null && onkey.size() > 0) {
                    mBannerPagerAdapterBelow.setDataList(onkey);
                } else {
                    // Hidden when the module is empty, so the header does not show a blank pager.
                    ivBannerBelowAds.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Page is reset and the adapter cleared before the request, so the appended page 1
        // replaces the old items instead of following them.
        page = 1;
        mAdapter.clearList();
        loadShopData();
        loadShopMoudleData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so the response is appended as the next page after those
        // already shown.
        page++;
        loadShopData();
    }

    @Override
    public void onItemClick(ShopItemModel object, int position) {
        try {
            String itemSku = object.getItemSku();
            if (!TextUtils.isEmpty(itemSku)) {
                // The SKU is formatted into the detail URL template; items with an empty or null
                // SKU open nothing.
                String itemUrl = String.format(RequestUrlDef.WEB_SHOP_ITEM_DETAIL, itemSku);
                WebViewActivity.goToThisActivity(getActivity(), itemUrl, object.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad1:
            case R.id.iv_ad2:
            case R.id.iv_ad3:
            case R.id.iv_ad4:
            case R.id.iv_ad5:
                try {
                    // The tag stays null until the module response fills that slot, so a tap
                    // before then or on an unfilled slot is ignored.
                    HomeItemModel tag = (HomeItemModel) v.getTag();
                    if (tag != null) {
                        String linkUrl = tag.getLinkUrl();
                        CommonUtils.parseLinkUrl(getActivity(), linkUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAddCart(ShopItemModel item) {
        doAddToCart(item.getItemSku());
    }

    private void doAddToCart(String itemSku) {
        // A null or empty SKU sends no request and gives the user no feedback.
        if (!TextUtils.isEmpty(itemSku)) {
            RequestApi.shopAddToCart(itemSku, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Gson gson = new Gson();
                    BaseResponse res = gson.fromJson(response.toString(), BaseResponse.class);

                    // Three outcomes: success shows a toast and posts "shopaddeditemtocart" on the
                    // default EventBus; code "01" opens the login screen; any other code shows the
                    // server's message.
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                        ToastManager.showToast("商品已添加至购物车");
                        EventBus.getDefault().post(new MessageEvent("shopaddeditemtocart"));
                    } else if ("01".equals(res.getCode())) {
                        // 未登录
                        LoginActivity.goToThisActivityForResult(getActivity());
                    } else {
                        ToastManager.showToast(res.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        }
    }
}
