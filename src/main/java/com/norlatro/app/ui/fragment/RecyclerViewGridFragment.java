/*
 * Shows products in a two-column grid that loads page by page as the user scrolls.
 * initRecyclerView reads the "method" argument, builds a ProductAdapter with a LoadingFooter, and
 * attaches an endless-scroll listener that advances page and calls loadData. loadData sends
 * method, orderBy, catId and page to homeActList and appends the returned products. loadGeneration
 * lets stale responses be dropped: each fresh load increments it, and callbacks compare it with
 * the value they captured. The adapter reports taps back through OnProductItemClickListener, which
 * opens a web detail page or adds the item to the cart and posts EventBus messages.
 */
package com.norlatro.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlatro.app.R;
import com.norlatro.app.model.MessageEvent;
import com.norlatro.app.model.Product;
import com.norlatro.app.request.RequestApi;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.response.BaseResponse;
import com.norlatro.app.response.ProductsResponse;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.recyclerloadmore.EndlessRecyclerOnScrollListener;
import com.norlatro.app.view.recyclerloadmore.LoadingFooter;
import com.norlatro.app.view.recyclerloadmore.RecyclerLoadMoreAdapater;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RecyclerViewGridFragment extends ScrollableFragment implements OnProductItemClickListener{
    private RecyclerView recyclerView;
    private ProductAdapter recyclerAdapter;
    private View view;
    /**
     * One-based page number. It is incremented before a load-more request and stepped back by
     * rollBackPage when that request fails.
     */
    private int page=1;
	private LoadingFooter footer;
	/**
	 * orderBy and catId are sent with every list request and change only in loadByOrderBy.
	 */
	private int orderBy=1;
	/**
	 * Taken from the "method" argument, defaulting to 0. It is also passed to ProductAdapter as
	 * its type, where any value above 0 hides the cart button.
	 */
	private int method=0;
	private int catId=0;
	/**
	 * Incremented for each fresh load. A response whose captured value differs from the current
	 * one belongs to a superseded list and is ignored.
	 */
	private int loadGeneration=0;
	/**
	 * Kept so that a repeat of initRecyclerView can remove the old listener before adding a new
	 * one, avoiding two load-more triggers per scroll.
	 */
	private EndlessRecyclerOnScrollListener scrollListener;
	
	
	  /**
	   * Without arguments, method stays 0, so cart buttons follow each product's canAddCart flag.
	   */
	  public static RecyclerViewGridFragment newInstance() {
		  RecyclerViewGridFragment list = new RecyclerViewGridFragment();
	        return list;
	    }
	  
	  public static RecyclerViewGridFragment newInstance(int method) {
		  RecyclerViewGridFragment list = new RecyclerViewGridFragment();
		  	Bundle b=new Bundle();
		  	b.putInt("method", method);
		    list.setArguments(b); 
	        return list;
	    }
	  
    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // The inflated view is cached in the field and returned again when the fragment's view is
        // recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_common_recycler, null);
        }
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every onViewCreated, so each time a new adapter is built and loading restarts
        // from page 1.
        initRecyclerView();

    }
    
    
    public void initRecyclerView() {
    	
    	Bundle bundle=getArguments();
    	// With no arguments, method keeps its current value.
    	if(bundle!=null)
    		method=bundle.getInt("method",0);
    	 
    	 recyclerView = (RecyclerView)view.findViewById(R.id.v_scroll);
		// 去掉滚动到边界的波纹
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);



		GridLayoutManager mLayoutMgr = new GridLayoutManager(getActivity(), 2);

		recyclerView.setLayoutManager(mLayoutMgr);

		recyclerAdapter = new ProductAdapter(method);
		//设置监听
		recyclerAdapter.setOnProductItemClickListener(this);
		
		footer = new LoadingFooter(getActivity());

		
		recyclerAdapter.setFooterView(footer);
		
		recyclerView.setAdapter(recyclerAdapter);

		if(scrollListener!=null)
			recyclerView.removeOnScrollListener(scrollListener);
		// Replaced each time, so the listener always refers to the current footer.
		scrollListener=new EndlessRecyclerOnScrollListener() {
			@Override
			public void onLoadMore(View view) {
				super.onLoadMore(view);

				// Shows the loading spinner; onSuccess and onFinish in loadData set it back to
				// Normal.
				footer.setState(LoadingFooter.State.Loading);
				
				// Incremented before loadData so that the request captures the new page. For
				// example, page 2 becomes 3 and page 3 is requested.
				page++;
				loadData();
				
			}
		};
		recyclerView.addOnScrollListener(scrollListener);

		// Starting a new generation makes any responses still pending for the previous adapter get
		// dropped.
		page=1;
		loadGeneration++;
		loadData();
    }
    
	private void hideFooter(){
		if(footer!=null){
			footer.setState(LoadingFooter.State.Normal);
		}
	}
	
	/**
	 * Undoes a failed load-more only if no reload has happened, page has not moved since the
	 * request and the page is above 1. For example, a failed page-3 request with page still 3 sets
	 * page to 2, so the next scroll asks for page 3 again. Page 1 is never rolled back to 0.
	 */
	private void rollBackPage(int generation,int requestPage){
		if(generation==loadGeneration && page==requestPage && requestPage>1)
			page--;
	}
    
	public int getOrderBy(){
		return orderBy;
	}
	
	/**
	 * If the adapter does not exist yet, only the fields change, and the first load in
	 * initRecyclerView then uses this order and category.
	 */
	public void loadByOrderBy(int order,int cid){
		orderBy=order;
		catId=cid;
		page=1;
		loadGeneration++;
		if(recyclerAdapter!=null){
			recyclerAdapter.clear();
			loadData();
		}
	}
    
    private void loadData(){
    	// Generation and page are captured now, because the fields may change before the response
    	// arrives.
    	final int generation=loadGeneration;
    	final int requestPage=page;
    	RequestApi.homeActList(method,orderBy,catId,page, new JsonHttpResponseHandler(){
    		 @Override
             public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    			 super.onSuccess(statusCode, headers, response);
    			 AppLog.i("xxx:json="+response.toString());
    			 // The footer is hidden before the generation check, so even a discarded response
    			 // clears the spinner.
    			 hideFooter();
    			 if(generation!=loadGeneration)
    				 return;
    			 
    			 Gson gson=new Gson();
    			 ProductsResponse res=gson.fromJson(response.toString(), ProductsResponse.class);
    			 
    			 if(StringUtils.isRepsonseSuccess(getActivity(),res.getCode())){
    				List<Product> list=res.getResult();
    	    		// A null or empty list appends nothing and page is not rolled back, so the
    	    		// next scroll asks for the following page number.
    	    		if(list!=null && list.size()>0)
    	    			recyclerAdapter.addAll(list);
    			 }
    		 }
    		 
    		 @Override
    		public void onFinish() {
    			 super.onFinish();
    			 
    			 // onFinish hides the footer too, which also covers the failure paths.
    			 hideFooter();
    		 }
    		 @Override
             public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    			 super.onFailure(statusCode, headers, responseString, throwable);
    			 // This failure callback and the JSON-body one below both roll back the page,
    			 // whichever form the error arrives in.
    			 rollBackPage(generation,requestPage);
    		 }
    		 
    		    @Override
    		    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    		    	super.onFailure(statusCode, headers, throwable, errorResponse);
    		    	rollBackPage(generation,requestPage);
    		    }
    		 
        });
 
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void pullToRefresh() {

    }

    @Override
    public void refreshComplete() {

    }
    
    
    @Override
    public void onProductClick(Product product) {
        // Tapping the photo and tapping the join button both open the same detail URL, titled with
        // the product title.
        String url = getItemDetailUrl(product);
        WebViewActivity.goToThisActivity(getActivity(), url, product.getTitle());
    }

    @Override
    public void onJoinButtonClick(Product product) {
    	String url=getItemDetailUrl(product);
		WebViewActivity.goToThisActivity(getActivity(),url,product.getTitle());
 
    }

    @Override
    public void onCartAddClick(Product product) {
          addItemToCart(product);
    }
    
    private void addItemToCart(Product p){

    	// On success it shows a toast and posts an "addeditemtocart" event; a failure only reaches
    	// the base handler.
    	RequestApi.addCartPost(p, new JsonHttpResponseHandler(){
    		 @Override
             public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    			 super.onSuccess(statusCode, headers, response);

    			 Gson gson=new Gson();
    			 BaseResponse res=gson.fromJson(response.toString(), BaseResponse.class);
    			 
    			 if(StringUtils.isRepsonseSuccess(getActivity(),res.getCode())){
    				ToastManager.showToast("已加入购物车"); 
    				
    				EventBus.getDefault().post(new MessageEvent("addeditemtocart"));
			 }
    		 }
    		 
    		@Override
    		 public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    				super.onFailure(statusCode, headers, responseString, throwable);
    		}
    	});
 
    }
    
    public void backToTop(){
        recyclerView.smoothScrollToPosition(0);
    }

	public String getItemDetailUrl(Product product){
		// Fills the detail URL template with the product's active id first and its periods second.
		String url= String.format(RequestUrlDef.WEBVIEW_ITEM_DETAIL,product.getActiveId(),product.getPeriods());
		return  url;
	}
    
    public class ProductAdapter extends RecyclerLoadMoreAdapater<Product> {


    	/**
    	 * Copied from the fragment's method; any value above 0 hides the cart button on every
    	 * item.
    	 */
    	private int type=0;
    	protected ProductAdapter(){
    	        
    	}
    	protected ProductAdapter(int type){
    		this.type=type;
    	}
        
        
        //设置产品列表数据
        public void setPhotos(List<Product> list){

        	
        	// Appends to the existing data; nothing is cleared first.
        	addAll(list);
        }
        
        private OnProductItemClickListener mOnProductItemClickListener;

        public void setOnProductItemClickListener(OnProductItemClickListener listener) {
            mOnProductItemClickListener = listener;
        }


        @SuppressWarnings("unchecked")
		@Override
        public void onBindViewHolderSuper(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ProductViewHolder) {
            	// The adapter position indexes getDataList directly.
            	final Product product = (Product) getDataList().get(position);
            	final String photoUrl=((Product) getDataList().get(position)).getImgUrl();
            	
                // 设置图片
                AsyncImage.displayImage(photoUrl, ((ProductViewHolder)holder).itemPhoto);//加载图片

                // 添加tv图片下title
                String title = product.getTitle();
                // An empty title leaves the view's current text unchanged.
                if (!TextUtils.isEmpty(title)) {
                      ((ProductViewHolder) holder).itemTitle.setText(title);
                }
                
                String percent=product.getPercent();
                if(!TextUtils.isEmpty(percent)){
                	// percent must be an integer string: "45" gives progress 45, while a value
                	// such as "45.5" throws NumberFormatException.
                	int progress=Integer.valueOf(percent);
                	((ProductViewHolder) holder).progressBar.setProgress(progress);
                }

                //监听item点击
                ((ProductViewHolder) holder).itemPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnProductItemClickListener != null) {
                            mOnProductItemClickListener.onProductClick(product);
                        }

                    }
                });
                
                
                final boolean canAddCart=product.isCanAddCart();

                // 购物车添加事件
                ((ProductViewHolder) holder).btnCartAdd.setOnClickListener(new View.OnClickListener() {
                	
                    @Override
                    public void onClick(View v) {
                    	
                        if (mOnProductItemClickListener != null) {
                            // The cart request is made first; the clicked view then travels in an
                            // "addtocartanim" event as its only parameter.
                            mOnProductItemClickListener.onCartAddClick(product);
                            
                            // 将点击的View随事件传出，用于加入购物车动画
                            List<Object> params=new ArrayList<Object>();
                            params.add(v);
                			EventBus.getDefault().post(new MessageEvent("addtocartanim",params));                       	
                        	

                        }
                    }
                });
                
                
                // 参与按钮
                ((ProductViewHolder) holder).btnJoin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOnProductItemClickListener != null) {
                        	mOnProductItemClickListener.onJoinButtonClick(product);
                        }
                    }
                });
                
				// Visibility is set in every branch: always GONE when type is above 0, otherwise
				// VISIBLE only when the product can be added to the cart.
				if (type > 0) {
					((ProductViewHolder) holder).btnCartAdd
							.setVisibility(View.GONE);
				} else{
					//根据是否可加入购物车决定是否显示添加购物车按钮
					if(!canAddCart){
						((ProductViewHolder) holder).btnCartAdd
						.setVisibility(View.GONE);
					}else{
						((ProductViewHolder) holder).btnCartAdd
						.setVisibility(View.VISIBLE);
					}
					
				}
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolderSuper(ViewGroup viewGroup, int viewType) {
            // viewType is not used; each holder created here is a ProductViewHolder.
            return new ProductViewHolder(viewGroup);
        }

        public class ProductViewHolder extends RecyclerView.ViewHolder {
            public final ImageView itemPhoto;
            public final TextView itemTitle;
            public final Button btnJoin;
            public final ImageView btnCartAdd;
            public final ProgressBar progressBar;

            public ProductViewHolder(ViewGroup parent) {
                // Inflates griditem_image against the parent without attaching it, as RecyclerView
                // requires.
                super(LayoutInflater.from(parent.getContext()).inflate(R.layout.griditem_image, parent, false));
                itemPhoto = (ImageView) itemView.findViewById(R.id.iv_item_photo);
                itemTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
                btnJoin = (Button) itemView.findViewById(R.id.btn_join);
                btnCartAdd=(ImageView) itemView.findViewById(R.id.btn_cart_add);
                progressBar=(ProgressBar) itemView.findViewById(R.id.progress_bar);
            }
        }
    }

}
