/*
 * Shows a points-finance screen built from four server calls. onCreateView inflates the layout,
 * initView finds the views and wires pull-to-refresh, click targets and the banner pager with its
 * indicator, then loadData sends the requests. Each request fills its own views only when the
 * response code is "00": the product list becomes inflated cards, two text values go into header
 * views, and banner items go into the pager adapter. A pull-down runs loadData again. Clicks on
 * cards and header links open WebViewActivity with URLs from RequestUrlDef.
 */
package com.norlatro.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norlatro.app.R;
import com.norlatro.app.adapter.GameBannerPagerAdapter;
import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.model.JfbProduct;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.JFBBannerResponse;
import com.norlatro.app.response.JFBProductsResponse;
import com.norlatro.app.response.ResultResponse;
import com.norlatro.app.ui.BaseFragment;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.DisyplayUtils;
import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;
import com.norlatro.app.view.InfiniteViewPager.indicator.CirclePageIndicator;
import com.norlatro.app.view.TitleView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 *<p> 积分宝 </p> 
 * 
 */
public class JfbFragment extends BaseFragment implements View.OnClickListener{

	private LinearLayout layoutJfbdqContainer;
	private TextView tvRateHq,tvTbHq;
	
	private InfiniteViewPager bannerPager;
	private CirclePageIndicator circlePageIndicator;
	private GameBannerPagerAdapter mBannerPagerAdapter;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mContentView must be assigned before initView, because initView finds every view through
		// it and getContentView returns it.
		mContentView=inflater.inflate(R.layout.fragment_jfb, container,false);
		initView();
		initData();
		return mContentView;
	}
	
	

	private void initView(){
		((TitleView)mContentView.findViewById(R.id.titlebar)).setTitle("积分金融");
		tvRateHq=(TextView)mContentView.findViewById(R.id.tv_rate_hq);
		tvTbHq=(TextView)mContentView.findViewById(R.id.tv_jfb_tb_hq);
		layoutJfbdqContainer=(LinearLayout) mContentView.findViewById(R.id.layout_jjbdq_container);
		mPullToRefreshScrollView=(PullToRefreshScrollView) mContentView.findViewById(R.id.ptr_scrollview);
		// Only pull-down triggers a reload; the pull-up callback does nothing.
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
		
		mContentView.findViewById(R.id.layout_jfb_sxb).setOnClickListener(this);
		mContentView.findViewById(R.id.tv_order_list).setOnClickListener(this);
		
		bannerPager = (InfiniteViewPager) mContentView.findViewById(R.id.jfb_banner_pager);
		mBannerPagerAdapter = new GameBannerPagerAdapter(getActivity());
		bannerPager.setAdapter(mBannerPagerAdapter);
		
		circlePageIndicator = (CirclePageIndicator) mContentView.findViewById(R.id.jfb_indicator);
		// The indicator is bound after the adapter is set, so it tracks the same pager whose pages
		// the banner request later fills.
		circlePageIndicator.setViewPager(bannerPager);
		
	}
	
	/**
	 *	初始化数据
	 */
	private void initData(){
		loadData();
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		// The four requests are independent and may finish in any order. Only this handler's
		// onFinish calls onRefreshComplete, so the refresh spinner stops when the product list
		// call ends, whatever the state of the other three.
		RequestApi.jfbProductList(new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JFBProductsResponse res = new Gson().fromJson(response.toString(),JFBProductsResponse.class);
				if("00".equals(res.getCode())){
					List<JfbProduct> data=res.getResult();
					// A null or empty list skips addJfbItemView, so cards from an earlier load
					// stay on screen.
					if(data!=null && data.size()>0){
						JfbFragment.this.addJfbItemView(data);
					}
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				mPullToRefreshScrollView.onRefreshComplete();
			}
		});
		
		RequestApi.jfbAnnRate(new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				ResultResponse res = new Gson().fromJson(response.toString(),ResultResponse.class);
				if("00".equals(res.getCode())){
					String result=res.getResult();
					// An empty result keeps whatever text the view already shows.
					if(!TextUtils.isEmpty(result)){
						tvRateHq.setText(result);
					}
				}
			}
		});
		
		RequestApi.jfbMinIn(new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				ResultResponse res = new Gson().fromJson(response.toString(),ResultResponse.class);
				if("00".equals(res.getCode())){
					String result=res.getResult();
					if(!TextUtils.isEmpty(result)){
						// For example, a result of "100" displays "100通宝起投".
						tvTbHq.setText(result + "通宝起投");
					}
				}
			}
		});
		
		RequestApi.jfbBanner(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A body that fails Gson parsing is only logged, and the banner keeps its current
				// pages.
				try {
					JFBBannerResponse res = new Gson().fromJson(response.toString(),JFBBannerResponse.class);
					if("00".equals(res.getCode())){
						List<HomeItemModel> list = res.getResult().getModuleDataMap().getMod_jfjr_banner();
						if(list!=null && list.size() > 0){
							mBannerPagerAdapter.setDataList(list);
							//启动切换
							if( list.size() > 1){
								bannerPager.startAutoScroll();
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 添加积分宝
	 * 
	 */
	private void addJfbItemView(List<JfbProduct> list){
		try {
			if (list.size()>0) {
				// Clearing the container first makes each successful load replace the cards
				// instead of appending duplicates.
				layoutJfbdqContainer.removeAllViews();
				for (JfbProduct product : list) {
					// The id is copied into a final local so each click listener keeps its own
					// product's id.
					final int id=product.getId();
					View view = View.inflate(getActivity(),R.layout.item_jfb, null);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// WEB_ZZB_ITEM is used as a format pattern with the product id as its
							// integer argument.
							String url=String.format(RequestUrlDef.WEB_ZZB_ITEM, id);
							WebViewActivity.goToThisActivity(getActivity(), url, "");
						}
					});
					TextView tvRate = (TextView) view.findViewById(R.id.tv_rate);
					TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
					TextView tvDays = (TextView) view.findViewById(R.id.tv_jfb_days);
					TextView tvtb = (TextView) view.findViewById(R.id.tv_jfb_tb);
					TextView tvTips = (TextView)view.findViewById(R.id.tv_tips);
					
					String txtRate=product.getHighestAnnualizedRateStr();
					if(!TextUtils.isEmpty(txtRate)){
						// For example, "8.5" is shown as "8.5%".
						tvRate.setText(txtRate + "%");
					}
					
					String txtTitle=product.getTitle();
					if(!TextUtils.isEmpty(txtTitle)){
						tvTitle.setText(txtTitle);
					}
					
					int days=product.getDays();
					// A value of 0 or below leaves the layout's own text in place. The amount on
					// the next lines is always written, so 0 shows "0通宝起投".
					if(days>0){
						tvDays.setText("期限" + days +"天");
					}
					int tb=product.getAmountLimit();
					tvtb.setText(tb + "通宝起投");
					
					String txtTips=product.getTips();
					if(!TextUtils.isEmpty(txtTips)){
						tvTips.setText(txtTips);
						// The tips view is shown only when there is text. Because each card is
						// freshly inflated, cards without tips keep the visibility set in
						// item_jfb.
						tvTips.setVisibility(View.VISIBLE);
					}
					
					// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The 15dp bottom margin is
					// converted to pixels to space the cards.
					android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
					lp.bottomMargin=DisyplayUtils.dipToPixel(getActivity(), 15);
					layoutJfbdqContainer.addView(view, lp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected View getContentView() {
		return mContentView;
	}



	@Override
	public void onClick(View v) {
		// Each header target opens a fixed RequestUrlDef URL in WebViewActivity with an empty
		// third argument. Any other view id is ignored.
		switch (v.getId()) {
		case R.id.layout_jfb_sxb:
			WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEB_ZZB_PROFITRATE_DETAIL, "");
			break;
		case R.id.tv_order_list:  //全部购买记录
			WebViewActivity.goToThisActivity(getActivity(), RequestUrlDef.WEB_ZZB_ORDER_LIST, "");
			break;
		default:
			break;
		}
	}
	
}
