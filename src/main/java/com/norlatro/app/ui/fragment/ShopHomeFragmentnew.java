/*
 * Builds a shop home screen: a two-column RecyclerView of paged shop items whose header view holds
 * a category grid, an auto-scrolling banner, three ad images, strips of new and popular items, up
 * to four brand tiles and one featured card. initView fires the header requests for module, brand,
 * new, popular and featured data, and onActivityCreated fetches the first page of items. Each
 * asynchronous response is parsed with Gson and either drawn into a header widget or appended to
 * the item adapter. Pull-to-refresh resets the page to 1, clears the list and repeats both loads,
 * while load-more raises the page and fetches again, rolling it back on failure. Taps open
 * WebViewActivity or go through CommonUtils.parseLinkUrl, and a successful add-to-cart posts a
 * MessageEvent.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.norlatro.app.model.ShopBrand;
import com.norlatro.app.model.ShopItemModel;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.request.Settings;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.ShopBrandResponse;
import com.norlatro.app.response.ShopItemListResponse;
import com.norlatro.app.response.ShopModalResponse;
import com.norlatro.app.response.ShopModuleReponse;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.CommonUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;
import com.norlatro.app.view.InfiniteViewPager.indicator.CirclePageIndicator;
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

/**
 * The fragment is its own listener for refresh, load-more, item clicks, view clicks and
 * add-to-cart, so every callback below runs on this instance and shares its fields.
 */
public class ShopHomeFragmentnew extends Fragment implements OnRefreshListener, OnLoadMoreListener,
        BaseRecyclerAdapter.OnItemClickListener<ShopItemModel>, View.OnClickListener,
        ShopItemRvAdapter.OnAddCartClickListener {

    /**
     * Bundle key under which newInstance(int) stores the value that onCreate reads back into
     * category.
     */
    private static final String ARG_PARAM1 = "param1";
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private View mRootView;
    private ShopItemRvAdapter mAdapter;
    private RecyclerViewItemDecoration mItemDecoration;
    /**
     * One-based page of the item list sent to getShopItemList. initView and onRefresh reset it to
     * 1 and onLoadMore raises it. A failed or non-success load lowers it, but only while it is
     * above 1, so rollback never takes it below 1.
     */
    private int page = 1;
    /**
     * Category passed with every item-list request; stays 0 when the fragment comes from the
     * no-argument newInstance.
     */
    private int category = 0;
    private GridView gridCatsList;
    private HomeItemAdapter mAdapterCats;
    private InfiniteViewPager bannerPager;
    private GameBannerPagerAdapter mBannerPagerAdapter;
    private GameBannerPagerAdapter mBannerPagerAdapterBelow;
    private InfiniteViewPager ivBannerBelowAds;
    private CirclePageIndicator circlePageIndicator;
    private ImageView ivAd1;
    private ImageView ivAd2;
    private ImageView ivAd3;
    private ImageView ivAd4;
    private ImageView ivAd5;
    private LinearLayout layoutItemNewContainer;
    private LinearLayout layoutItemPopularContainer;
    private RelativeLayout layoutBrand1, layoutBrand2, layoutBrand3, layoutBrand4;
    private ImageView bestChooseBanenr;
    private TextView bestChooseTitle;
    private TextView bestChooseSubTitle;
    private TextView bestChoosePrice;
    private ImageView imgAnim;
    /**
     * Kept in a field so onDestroyView can cancel the pulse, which repeats forever otherwise.
     */
    private ValueAnimator mAnimator;

    /**
     * Backing list for the category grid; displayModuleUi clears and refills it, then hands it to
     * mAdapterCats.
     */
    private List<HomeItemModel> mListCats = new ArrayList<HomeItemModel>();
    /**
     * The four brand tiles in display order. displayBrandItem gives brand i to entry i, so this
     * order decides which tile shows which brand.
     */
    private List<RelativeLayout> brandContainer = new ArrayList<RelativeLayout>();

    /**
     * For example, newInstance(3) stores 3 in the arguments, onCreate copies it to category, and
     * loadShopData then requests category 3.
     */
    public static ShopHomeFragmentnew newInstance(int param1) {
        ShopHomeFragmentnew fragment = new ShopHomeFragmentnew();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets no arguments, so getArguments() is null in onCreate and category keeps its default of
     * 0.
     */
    public static ShopHomeFragmentnew newInstance() {
        ShopHomeFragmentnew fragment = new ShopHomeFragmentnew();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and handed back on later calls. onViewCreated still
        // runs initView each time, which looks the widgets up again inside this cached root.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_shop_item_list, container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView also starts the header data requests, so the widgets have to be bound before
        // any response arrives.
        initView();
        initData();
    }

    /**
     * 初始化视图并加载模块数据
     */
    private void initView() {
        // Each new view starts paging from the first page again.
        page = 1;
        swipeToLoadLayout = (SwipeToLoadLayout) mRootView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.swipe_target);
        mRecyclerView.setHasFixedSize(true);

        // Two items per row; the decoration below is built with the same column count.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // mItemDecoration outlives the view and the root is cached, so the null check stops the
        // same RecyclerView from getting the spacing a second time.
        if (mItemDecoration == null) {
            mItemDecoration = new RecyclerViewItemDecoration(2);
            mRecyclerView.addItemDecoration(mItemDecoration);
        }
        // When scrolling stops and the list cannot move further down (direction 1), this sets
        // swipeToLoadLayout to loading-more, so the next page loads without a manual pull.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // Bottom of the list!
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
        // The header is inflated on its own and added to the adapter as a header row. Every header
        // widget below is therefore found inside header, not mRootView.
        mAdapter = new ShopItemRvAdapter();
        View header = View.inflate(getActivity(), R.layout.layout_shop_header_new, null);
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
                // A bad cast or a failing link parse is caught and printed, so a malformed grid
                // item cannot crash the screen.
                try {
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

        // The ad images and the two "see all" links go through this fragment's onClick, which
        // switches on the view id.
        ivAd1.setOnClickListener(this);
        ivAd2.setOnClickListener(this);
        ivAd3.setOnClickListener(this);
        header.findViewById(R.id.new_item_all).setOnClickListener(this);
        header.findViewById(R.id.tv_best_choose).setOnClickListener(this);

        imgAnim = (ImageView) header.findViewById(R.id.img_anim);
        // The pulse starts as soon as the image is bound and runs until onDestroyView cancels it.
        playImgAnim();

        bannerPager = (InfiniteViewPager) header.findViewById(R.id.shop_banner_pager);
        mBannerPagerAdapter = new GameBannerPagerAdapter(getActivity());
        bannerPager.setAdapter(mBannerPagerAdapter);

        // Binding the indicator to bannerPager makes its dots follow the banner's pages.
        circlePageIndicator = (CirclePageIndicator) header.findViewById(R.id.shop_indicator);
        circlePageIndicator.setViewPager(bannerPager);

        layoutItemNewContainer = (LinearLayout) header.findViewById(R.id.layout_item_new_container);
        layoutItemPopularContainer = (LinearLayout) header.findViewById(R.id.layout_popular_container);

        layoutBrand1 = (RelativeLayout) header.findViewById(R.id.brand_container1);
        layoutBrand2 = (RelativeLayout) header.findViewById(R.id.brand_container2);
        layoutBrand3 = (RelativeLayout) header.findViewById(R.id.brand_container3);
        layoutBrand4 = (RelativeLayout) header.findViewById(R.id.brand_container4);

        // Clearing first keeps the list at four entries when initView runs again for a recreated
        // view.
        brandContainer.clear();
        brandContainer.add(layoutBrand1);
        brandContainer.add(layoutBrand2);
        brandContainer.add(layoutBrand3);
        brandContainer.add(layoutBrand4);

        bestChooseBanenr = (ImageView) header.findViewById(R.id.best_img);
        bestChooseTitle = (TextView) header.findViewById(R.id.tv_best_title);
        bestChooseSubTitle = (TextView) header.findViewById(R.id.tv_best_sub_title);
        // The module requests run last because their callbacks write into every header widget
        // bound above.
        bestChoosePrice = (TextView) header.findViewById(R.id.tv_best_price);
        // 加载商城模块数据
        loadShopMoudleData();
    }

    private void initData() {
    }

    /**
     * Pulses imgAnim forever: it scales 1.0 to 1.2 over 1000 ms, then back, because the repeat
     * count is INFINITE and the mode is REVERSE. One full grow-and-shrink cycle takes 2 s.
     */
    private void playImgAnim() {
        // Both axes share the same 1.0 to 1.2 range, so the image grows evenly without distortion.
        PropertyValuesHolder mPropertyValuesHolderScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f,
                1.2f);
        PropertyValuesHolder mPropertyValuesHolderScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f,
                1.2f);
        mAnimator = ValueAnimator.ofPropertyValuesHolder(mPropertyValuesHolderScaleX,
                mPropertyValuesHolderScaleY);
        // On every frame the listener reads both named values and applies them to imgAnim itself.
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatorValueScaleX = (Float) animation.getAnimatedValue("scaleX");
                float animatorValueScaleY = (Float) animation.getAnimatedValue("scaleY");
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
        // An INFINITE animator never ends on its own, so it is cancelled here before the view is
        // torn down.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first page of items is requested here; the header module data was already requested
        // from initView.
        loadShopData();
    }

    /**
     * 加载商城的数据
     */
    private void loadShopData() {
        // Results are appended to the adapter rather than replacing it, so a refresh has to clear
        // the list before calling this.
        RequestApi.getShopItemList(page, category, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The refresh indicator is stopped before parsing, so a JsonSyntaxException
                    // caught below cannot leave it spinning.
                    swipeToLoadLayout.setRefreshComplete();
                    Gson gson = new Gson();
                    ShopItemListResponse res = gson.fromJson(response.toString(), ShopItemListResponse.class);
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                        mAdapter.addAll(res.getResult());
                    } else if (page > 1) {
                        page--;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // The library reports failures through separate overloads for text and JSON error
            // bodies. Both roll the page back and stop the refresh the same way, so either kind of
            // failure leaves paging consistent.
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
        });
    }

    /**
     * 加载模型配置的数据
     */
    private void loadShopMoudleData() {
        // Five requests go out without being chained. Each callback writes to its own part of the
        // header, so they may finish in any order.
        RequestApi.getShopMoudleData(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Gson gson = new Gson();
                    ShopModalResponse res = gson.fromJson(response.toString(), ShopModalResponse.class);
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                        // The module map feeds the category grid, the top banner and the three ad
                        // images.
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

        // Only a "00" code with a non-empty list reaches displayBrandItem; otherwise the brand
        // tiles keep what they already show.
        RequestApi.getShopBrand(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                ShopBrandResponse res = new Gson().fromJson(response.toString(), ShopBrandResponse.class);
                if ("00".equals(res.getCode())) {
                    List<ShopBrand> list = res.getResult();
                    if (list != null && list.size() > 0) {
                        displayBrandItem(list);
                    }
                }
            }
        });

        // A "00" code passes the list on, and displayShopItemNew itself ignores a null or empty
        // list.
        RequestApi.getShopItemsNew(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Gson gson = new Gson();
                    ShopItemListResponse res = gson.fromJson(response.toString(), ShopItemListResponse.class);
                    if ("00".equals(res.getCode())) {
                        List<ShopItemModel> list = res.getResult();
                        displayShopItemNew(list);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same handling as the new-items request, but the list goes to the popular strip.
        RequestApi.getShopItemsPopular(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Gson gson = new Gson();
                    ShopItemListResponse res = gson.fromJson(response.toString(), ShopItemListResponse.class);
                    if ("00".equals(res.getCode())) {
                        List<ShopItemModel> list = res.getResult();
                        displayShopItemPopular(list);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

        // Only the first element of this module's result fills the featured card; any further
        // elements are ignored.
        RequestApi.getShopMoudleData("number", "opt", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Gson gson = new Gson();
                    ShopModuleReponse res = gson.fromJson(response.toString(), ShopModuleReponse.class);
                    if ("00".equals(res.getCode())) {
                        List<HomeItemModel> list = res.getResult();
                        int count = list.size();
                        if (list != null && count > 0) {
                            HomeItemModel itemModel = list.get(0);
                            displayYouxuanUi(itemModel);
                        }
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
     * Old rows are removed only when the new list has items, so an empty response keeps the strip
     * as it was. One row is added per item, plus a trailing "more" tile, so three items give four
     * children.
     */
    private void displayShopItemNew(List<ShopItemModel> list) {
        if (list != null && list.size() > 0) {
            layoutItemNewContainer.removeAllViews();
            for (final ShopItemModel item : list) {
                View view = View.inflate(getActivity(), R.layout.item_shop_item_new, null);
                ImageView imageview = (ImageView) view.findViewById(R.id.iv_icon);
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                TextView subtitle = (TextView) view.findViewById(R.id.tv_sub_title);
                TextView pricetitle = (TextView) view.findViewById(R.id.tv_price);
                TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);

                View layoutProperty = view.findViewById(R.id.layout_property);
                TextView tvproperty = (TextView) view.findViewById(R.id.tv_porperty);

                String imgUrl = item.getThumbImageUrl();
                // Unlike the popular strip, these thumbnails load through displayRoundedImage with
                // an argument of 10.
                AsyncImage.displayRoundedImage(imgUrl, imageview,10);

                // The row is attached before its fields are filled; the local references still
                // point at the same child views, so the order has no visible effect.
                layoutItemNewContainer.addView(view);

                String property = item.getProperty();
                // The property row is only ever made visible here. An empty property leaves it as
                // the layout defines it.
                if (!TextUtils.isEmpty(property)) {
                    layoutProperty.setVisibility(View.VISIBLE);
                    tvproperty.setText(property);
                }

                String tt = item.getTitle();
                if (!TextUtils.isEmpty(tt)) {
                    title.setText(tt);
                }
                // Rows without a SKU get no click listener. Rows with one open the detail page,
                // built by formatting WEB_SHOP_ITEM_DETAIL with the SKU.
                final String itemSku = item.getItemSku();
                if (!(TextUtils.isEmpty(itemSku))) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String itemUrl = String.format(RequestUrlDef.WEB_SHOP_ITEM_DETAIL,
                                    itemSku);
                            WebViewActivity.goToThisActivity(getActivity(), itemUrl, "");
                        }
                    });

                }

                // An empty subtitle or tag is hidden with GONE so the row closes up. An empty
                // title or price leaves the layout's own text in place.
                String sbt = item.getSubTitle();
                if (!TextUtils.isEmpty(sbt)) {
                    subtitle.setText(sbt);
                } else {
                    subtitle.setVisibility(View.GONE);
                }
                String tag = item.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    tvTag.setText(tag);
                } else {
                    tvTag.setVisibility(View.GONE);
                }
                String pt = item.getSalePrice();
                if (!TextUtils.isEmpty(pt)) {
                    // The sale price is shown as given by the server, with only the ￥ sign put in
                    // front.
                    pricetitle.setText("￥" + pt);
                }
            }

            // The trailing tile opens the same all-new-items page as the header's new_item_all
            // link.
            View view = View.inflate(getActivity(), R.layout.item_shop_item_new_more, null);
            layoutItemNewContainer.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEB_SHOP_NEW_ITEM_ALL, "");
                }
            });
        }
    }

    /**
     * Follows the same rebuild rules as displayShopItemNew, except that thumbnails are not rounded
     * and no "more" tile is appended.
     */
    private void displayShopItemPopular(List<ShopItemModel> list) {
        if (list != null && list.size() > 0) {
            layoutItemPopularContainer.removeAllViews();
            for (final ShopItemModel item : list) {
                View view = View.inflate(getActivity(), R.layout.item_shop_item_popular, null);
                ImageView imageview = (ImageView) view.findViewById(R.id.iv_icon);
                TextView title = (TextView) view.findViewById(R.id.tv_title);
                TextView subtitle = (TextView) view.findViewById(R.id.tv_sub_title);
                TextView pricetitle = (TextView) view.findViewById(R.id.tv_price);
                TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);

                String imgUrl = item.getThumbImageUrl();
                AsyncImage.displayImage(imgUrl, imageview);
                layoutItemPopularContainer.addView(view);

                String tag = item.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    tvTag.setText(tag);
                } else {
                    // INVISIBLE rather than GONE keeps the tag's space, so popular rows stay
                    // aligned whether or not they have a tag.
                    tvTag.setVisibility(View.INVISIBLE);
                }
                String tt = item.getTitle();
                if (!TextUtils.isEmpty(tt)) {
                    title.setText(tt);
                }
                // As in the new-items strip, only rows with a SKU become clickable.
                final String itemSku = item.getItemSku();
                if (!(TextUtils.isEmpty(itemSku))) {
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String itemUrl = String.format(RequestUrlDef.WEB_SHOP_ITEM_DETAIL,
                                    itemSku);
                            WebViewActivity.goToThisActivity(getActivity(), itemUrl, "");
                        }
                    });

                }

                String st = item.getSubTitle();
                if (!TextUtils.isEmpty(st)) {
                    subtitle.setText(st);
                } else {
                    subtitle.setVisibility(View.GONE);
                }
                String price = item.getSalePrice();
                if (!TextUtils.isEmpty(price)) {
                    pricetitle.setText("￥" + price);
                }
            }
        }
    }

    /**
     * One listener serves all brand tiles. It reads the ShopBrand stored as the tile's tag and
     * opens the brand page on the WEBVIEW_GAME_HOST domain, with the brand name as the brand query
     * parameter. A tile clicked before any brand is tagged has a null tag; the resulting exception
     * is caught and printed.
     */
    View.OnClickListener OnBrandItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                ShopBrand brand = (ShopBrand) v.getTag();
                String title = brand.getName();
                String url = Settings.WEBVIEW_GAME_HOST.getDomain() + "/shop/brand.html?brand=" + title;
                WebViewActivity.goToThisActivity(getActivity(), url, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * At most four tiles are filled: six brands fill all four, two brands leave tiles 3 and 4
     * untouched, and a null entry skips its tile. Each tile's children are read by position (0
     * image, 1 name, 2 minimum price, 3 remark), so the layout must keep that child order.
     */
    private void displayBrandItem(List<ShopBrand> list) {
        try {
            int count = Math.min(list.size(), 4);
            for (int i = 0; i < count; i++) {
                ShopBrand brand = list.get(i);
                if (brand != null) {
                    RelativeLayout layoutBrand = brandContainer.get(i);
                    layoutBrand.setTag(brand);
                    layoutBrand.setOnClickListener(OnBrandItemClickListener);
                    ImageView ivbrand = (ImageView) layoutBrand.getChildAt(0);

                    String img = brand.getIndexImageUrl();
                    AsyncImage.displayImage(img, ivbrand);

                    TextView tvTitle = (TextView) layoutBrand.getChildAt(1);
                    String title = brand.getName();
                    if (!TextUtils.isEmpty(title)) {
                        tvTitle.setText(title);
                    }
                    TextView subTitle = (TextView) layoutBrand.getChildAt(2);
                    String price = brand.getMinPrize();
                    if (!TextUtils.isEmpty(price)) {
                        subTitle.setText(price);
                    }
                    TextView remark = (TextView) layoutBrand.getChildAt(3);
                    String mark = brand.getRemark();
                    // INVISIBLE for an empty remark keeps the tile's height the same as tiles that
                    // show one.
                    if (!TextUtils.isEmpty(mark)) {
                        remark.setVisibility(View.VISIBLE);
                        remark.setText(mark);
                    } else {
                        remark.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the featured card from one model. The banner becomes clickable only when the model has
     * a non-empty link, and empty text fields keep the text already shown.
     */
    private void displayYouxuanUi(HomeItemModel model) {
        if (model != null) {
            String imgUrl = model.getImageUrl();
            AsyncImage.displayImage(imgUrl, bestChooseBanenr);
            String title = model.getTitle();
            if (!TextUtils.isEmpty(title)) {
                bestChooseTitle.setText(title);
            }
            String subTitle = model.getSubTitle();
            if (!TextUtils.isEmpty(subTitle)) {
                bestChooseSubTitle.setText(subTitle);
            }
            final String linkUrl = model.getLinkUrl();
            if (!TextUtils.isEmpty(linkUrl)) {
                bestChooseBanenr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.goToThisActivity(getActivity(), linkUrl, "");
                    }
                });
            }
            String minprice = model.getMinPrice();
            if (!TextUtils.isEmpty(minprice)) {
                bestChoosePrice.setText(minprice);
            }
        }
    }

    /**
     * 显示模型节点数据
     *
     * @param dataMap
     */
    private void displayModuleUi(ShopModalResponse.ShopModuleDataMap dataMap) {
        if (dataMap != null) {
            try {
                // The category grid is replaced only when the module returns items, so an empty
                // module keeps the current categories.
                List<HomeItemModel> list2 = dataMap.getMod_shopIndex2();
                if (list2 != null && list2.size() > 0) {
                    mListCats.clear();
                    mListCats.addAll(list2);
                    mAdapterCats.setList(mListCats);
                }
                List<HomeItemModel> b2 = dataMap.getMod_b1();
                if (b2 != null && b2.size() > 0) {
                    mBannerPagerAdapter.setDataList(b2);
                    // Auto-scroll starts only with two or more slides; a single slide stays still.
                    if (b2.size() > 1) {
                        bannerPager.startAutoScroll();
                    }
                }
                // Each ad image takes the first element of its module as its tag, and onClick
                // later reads the link from that tag. When a module is empty its image stays
                // untagged and onClick skips it.
                List<HomeItemModel> miaosha = dataMap.getMod_seckill();
                if (miaosha != null && miaosha.size() > 0) {
                    String url = miaosha.get(0).getImageUrl();
                    ivAd1.setTag(miaosha.get(0));
                    AsyncImage.displayImage(url, ivAd1);
                }

                List<HomeItemModel> bcprice = dataMap.getMod_fightgroup();
                if (bcprice != null && bcprice.size() > 0) {
                    String url = bcprice.get(0).getImageUrl();
                    ivAd2.setTag(bcprice.get(0));
                    AsyncImage.displayImage(url, ivAd2);
                }

                List<HomeItemModel> act = dataMap.getMod_bogo();
                if (act != null && act.size() > 0) {

                    AsyncImage.displayImage(act.get(0).getImageUrl(), ivAd3);
                    ivAd3.setTag(act.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRefresh() {
        // The list is cleared before loading because loadShopData appends. Header modules are
        // reloaded too, but only the item-list callbacks stop the refresh indicator.
        page = 1;
        mAdapter.clearList();
        loadShopData();
        loadShopMoudleData();
    }

    /**
     * The page is raised before the request, so the request asks for the next page. A failed
     * request rolls it back.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadShopData();
    }

    /**
     * Opens the item's detail page with the item title as the page title; items without a SKU do
     * nothing.
     */
    @Override
    public void onItemClick(ShopItemModel object, int position) {
        try {
            String itemSku = object.getItemSku();
            if (!TextUtils.isEmpty(itemSku)) {
                String itemUrl = String.format(RequestUrlDef.WEB_SHOP_ITEM_DETAIL, itemSku);
                WebViewActivity.goToThisActivity(getActivity(), itemUrl, object.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // All ad ids share one branch that follows the HomeItemModel link stored in the view's
        // tag. The two "see all" ids open fixed pages.
        switch (v.getId()) {
            case R.id.iv_ad1:
            case R.id.iv_ad2:
            case R.id.iv_ad3:
            case R.id.iv_ad4:
            case R.id.iv_ad5:
                try {
                    HomeItemModel tag = (HomeItemModel) v.getTag();
                    if (tag != null) {
                        String linkUrl = tag.getLinkUrl();
                        CommonUtils.parseLinkUrl(getActivity(), linkUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_best_choose:
                WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEB_SHOP_BEST_CHOOSE_ALL, "");
                break;
            case R.id.new_item_all:
                WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEB_SHOP_NEW_ITEM_ALL, "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAddCart(ShopItemModel item) {
        final String itemsku = item.getItemSku();
        doAddToCart(itemsku);
    }

    /**
     * An empty SKU sends no request. When isRepsonseSuccess accepts the response, a toast is shown
     * and a "shopaddeditemtocart" MessageEvent is posted on the default EventBus for other
     * subscribers. Code "01" opens the login screen for a result, and any other code shows the
     * server's message.
     */
    private void doAddToCart(final String itemSku) {
        if (!TextUtils.isEmpty(itemSku)) {
            RequestApi.shopAddToCart(itemSku, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Gson gson = new Gson();
                    BaseResponse res = gson.fromJson(response.toString(), BaseResponse.class);
                    if (StringUtils.isRepsonseSuccess(getActivity(), res.getCode())) {
                        ToastManager.showToast("商品已添加至购物车");
                        EventBus.getDefault().post(new MessageEvent("shopaddeditemtocart"));
                    } else if ("01".equals(res.getCode())) {
                        LoginActivity.goToThisActivityForResult(getActivity());
                    } else {
                        ToastManager.showToast(res.getMessage());
                    }
                }

                // Only the JSON-error failure overload is overridden here, and it just defers to
                // the base handler.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        }
    }
}
