/*
 * Shows a pull-to-refresh web page in a fragment. initView reads the title and start URL from the
 * arguments and sets up the WebView and its clients, then initData shows the title and loads the
 * URL. Clicked links are handled in shouldOverrideUrlLoading, which sends each one to the app's
 * own scheme parser, a call dialog, the login screen, this WebView or a separate web activity.
 * Page script can use the bridge registered as "norlatro" to read version data, open an activity
 * by class name or reload the start URL. initData clears a refresh flag in DataCachePreference,
 * and onResume reloads with fresh cookies only when that flag is positive.
 */
package com.norlatro.app.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshProgressWebView;
import com.handmark.pulltorefresh.library.extras.JWebView;
import com.norlatro.app.R;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.ui.BaseFragment;
import com.norlatro.app.ui.GGCActivity;
import com.norlatro.app.ui.LapaActivity;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.ConnectityUtils;
import com.norlatro.app.utils.PackageUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.view.AlertView;
import com.norlatro.app.view.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * 
 *<p>网页页面</p>
 * 
 */
public class KqFragment extends BaseFragment{

	private JWebView mWebView;
	private View loadding;
	private TitleView mTitleView;
	private PullToRefreshProgressWebView mPullToRefreshWebView;
	private String mTitle;
	private String mUrl;
	/**
	 * Set true by onPageFinished and never reset here, so refreshWebView can load a new URL only
	 * until the first page has finished.
	 */
	private boolean loadded;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView=inflater.inflate(R.layout.fragment_webview, container, false);
		// initView must run first, because initData uses mTitleView, mWebView and mUrl, which
		// initView assigns.
		initView();
		initData();
		return mContentView;
	}

	private void initView(){
		Bundle b=getArguments();
		// Default title, kept when there are no arguments or the title argument is empty.
		mTitle="积分宝";
		if(b!=null){
			String title=b.getString("intent_extra_title");
			if(!TextUtils.isEmpty(title)){
				mTitle=title;
			}
			String url=b.getString("intent_extra_url");
			if(!TextUtils.isEmpty(url)){
				mUrl=url;
			}
		}
		mPullToRefreshWebView=(PullToRefreshProgressWebView) mContentView.findViewById(R.id.webview);
		mWebView=mPullToRefreshWebView.getRefreshableView();
		
		mTitleView=(TitleView)mContentView.findViewById(R.id.titlebar);
		loadding=mContentView.findViewById(R.id.loadableListHolder);
		

		// Page script reaches this object as window.norlatro, and only its @JavascriptInterface
		// methods can be called.
		mWebView.addJavascriptInterface(new JuInterface(), "norlatro");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		
		
		String userAgent=mWebView.getSettings().getUserAgentString();
		// The contains check adds the token only once, even if the view is set up again. An empty
		// agent string is replaced by the token on its own, padded with spaces.
		if(!TextUtils.isEmpty(userAgent) && !userAgent.contains("norlatro")){
			userAgent=userAgent + " "+"norlatro";
			mWebView.getSettings().setUserAgentString(userAgent);
		}else if(TextUtils.isEmpty(userAgent)){
			userAgent=" "+"norlatro ";
			mWebView.getSettings().setUserAgentString(userAgent);
		}

		mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 加载本地错误提示页面
                mWebView.loadUrl("file:///android_asset/error/error.html");
            }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(loadding!=null){
					loadding.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadded=true;
				if(loadding!=null){
					loadding.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// For example, "tel:010-1234" splits at ':' into "010-1234", which goes to call.
				// Returning true means the WebView never follows a link by itself. Only
				// /jjbindex.html and /user/passport.html are loaded into this view. A URL that
				// cannot be parsed is logged and ignored.
				if(url!=null){
					try {
						
						if(url.startsWith("norlatro")){
							parseNorlatroUrl(url);
						}else if(url.split(":")[0].equals("tel")){
							call(url.split(":")[1]);
						}else{
							URL u=new URL(url);
							if(u.getPath().equals("/user/login")){
								LoginActivity.goToThisActivityForResult(mActivity);
							}else if(url.split(":")[0].equals("tel")){
								call(url.split(":")[1]);
							}else if(u.getPath().equals("/jjbindex.html") || u.getPath().equals("/user/passport.html")){
								view.loadUrl(url);
							}else{
								WebViewActivity.goToThisActivity(mContext, url, "");	
							}
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Past half progress, the overlay and the pull-to-refresh spinner are cleared
				// before the page finishes. Any exception from this is printed and does not stop
				// loading.
				if(newProgress>50){
					try {
						loadding.setVisibility(View.GONE);
						mPullToRefreshWebView.onRefreshComplete();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void parseNorlatroUrl(String url){
		try {
			String[] arr=url.split("[?]");
			if(arr.length==2){
				String params=arr[1];
				Map<String, String> map=StringUtils.parseFilterParams(params);
				if(map.size()>0 && map.containsKey("game")){
					String value=map.get("game");
					if(value.equals("laba")){
						LapaActivity.goToThisActivity(mActivity);
					}else if(value.equals("guaguaka")){
						GGCActivity.goToThisActivity(mActivity);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		
		if(!TextUtils.isEmpty(mTitle)){
			mTitleView.setTitle(mTitle);
		}
		// Setting the flag to 0 here means onResume reloads only after something else sets it
		// positive again.
		DataCachePreference.getInstance(mContext).setRefreshFlag(0);
		if(!TextUtils.isEmpty(mUrl)){
			mWebView.loadUrl(mUrl);
		}
	}
	

	private void toDealWithJufun(String url){
		
	}
	
	
	private class JuInterface {
		@JavascriptInterface
		public String get(String key) {
			String s = "";
			if ("versioncode".equals(key)) {
				int versioncode = PackageUtils.getCurrentVersion(mContext);
				s = "" + versioncode;
			} else if ("versionname".equals(key)) {
				s = PackageUtils.getCurrrentVersionName(mContext);
			}
			return s;
		}


		
		@JavascriptInterface
		public void skiptonative(String nativeActivity,String nativeParams) {

			try {
				Intent it = new Intent();
				// The class name is looked up in this app's package. For example, nativeParams
				// "a=1&b=2" becomes the string extras a="1" and b="2". Empty pairs are skipped. A
				// pair with no '=' throws, the exception is caught, and no activity is started.
				it.setClassName(getActivity().getPackageName(), nativeActivity);
				if (nativeParams != null && nativeParams.length() > 0) {
					String[] keyvalueArray = nativeParams.split("&");
					for (int i = 0; i < keyvalueArray.length; i++) {
						String keyvalue = keyvalueArray[i];
						if (keyvalue != null && keyvalue.length() > 0) {
							String[] array = keyvalue.split("=");
							it.putExtra(array[0], array[1]);
						}
					}
				}
				startActivity(it);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@JavascriptInterface
		public void reloadPage(){
			try {
				 // Bridge calls do not arrive on the UI thread, so the load is posted to it. When
				 // there is no network, the bundled error page loads in place of mUrl.
				 getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(mUrl)) {
								if (ConnectityUtils.isNetworkConnected(getActivity())) {
									mWebView.loadUrl(mUrl);
								} else {
									mWebView.loadUrl("file:///android_asset/error/error.html");
								}
							}
						}
					});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	
	}

	public static void synCookies(Context context, String url) {
		// Session cookies are removed first, so a logged-out user (id of 0 or less) ends up with
		// none. A logged-in user gets the stored cookie string for this URL, and sync then writes
		// it out.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		
		UserModel userModel=UserPreferences.getInstance(context).getUserModel();
		//已登录更新cookie
		if(userModel.getId()>0){
			String cookie=UserPreferences.getInstance(context).getCookie();
			if(cookie!=null && !TextUtils.isEmpty(cookie)){
				cookieManager.setCookie(url, cookie);
			}
		}
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the timers that onPause paused. pauseTimers and resumeTimers act on every
		// WebView in the process, not only this one.
		mWebView.resumeTimers();
		mWebView.onResume();
		// Runs after the WebView resumes, so a login change made elsewhere is picked up each time
		// the fragment returns.
		manualReload();
		MobclickAgent.onPageStart("积分商城");
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
		mWebView.pauseTimers();
		MobclickAgent.onPageEnd("积分商城");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pauses and destroys the WebView and drops the reference. Any exception from
		// removeAllViews or destroy is printed.
		mWebView.onPause();
		mWebView.pauseTimers();
		AppLog.i("xxxx:onDestroy");
		try {
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void call(final String phone){
		new AlertView.Builder(this
				.getActivity())
				.setMessage("是否要拨打电话？")
				.setCancelable(true)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								
							}
						})
				.setPositiveButton("呼叫",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								Uri uri = Uri.parse("tel://"+ (phone.replace("-", "")));
								Intent intent = new Intent(Intent.ACTION_CALL, uri);
								startActivity(intent);
							}
						}).create().show();
	}


	@Override
	protected View getContentView() {
		return null;
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 本地验证登录状态已改变，需要刷新webview
	 */
	private void manualReload(){
		// Uses the page currently shown, not mUrl, both to sync cookies and to reload, so
		// navigation done inside this view is kept.
		if(!TextUtils.isEmpty(mUrl)){
			int refresh=DataCachePreference.getInstance(mContext).getRefreshFlag();
			if(refresh>0){
				String url=mWebView.getUrl();
				synCookies(mContext, url);
				mWebView.reload();
			}
		}
	}
	
	/**
	 * 刷新webview
	 * @param url
	 * @param title
	 */
	public void refreshWebView(String url,String title){
		//未加载完成时，重新加载
		if(!loadded){
			if(!TextUtils.isEmpty(title)){
				mTitle=title;
				mTitleView.setTitle(title);
			}
			if(!TextUtils.isEmpty(url)){
				mUrl=url;
				mWebView.loadUrl(mUrl);
			}
		}
	}
	
	/**
	 * PV时使用
	 */
	@Override
	public String getFragmentPageName() {
		
		// The page name is "游戏" when the title is exactly that, "发现" for any other title, and ""
		// when there is no title.
		return TextUtils.isEmpty(mTitle)?"" : (mTitle.equals("游戏") ? "游戏":"发现");
	
	}
}
