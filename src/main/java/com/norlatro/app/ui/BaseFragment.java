/*
 * Abstract base for the app's support Fragments, with BaseActivity-style loading/empty helpers and
 * a login gate, but working inside the fragment's own content view. The holder helpers find
 * R.id.loadableListHolder in mContentView, some of them first filling it from the subclass's
 * getContentView, and either show child 0 (loading) or put a given view after it. Child fragments
 * are swapped through getChildFragmentManager, with a tag-keyed cache of BaseFragment instances
 * that subclasses manage. Page tracking runs when the fragment is reported visible rather than on
 * creation.
 */
package com.norlatro.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatro.app.JApplication;
import com.norlatro.app.R;
import com.norlatro.app.analyze.TbAgent;
import com.norlatro.app.iface.ResultCallBack;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.utils.AppLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected BaseActivity mActivity;
    protected View mContentView;
	/**
	 * Tag-to-fragment cache filled by replaceFragment and putCachedFragment; the first fragment
	 * stored for a tag is kept and later ones for that tag are ignored.
	 */
	protected Map<String,BaseFragment> mCachedFragments=new HashMap<String,BaseFragment>();
    private ResultCallBack loginCallBack = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
        // The host is cast to BaseActivity, so attaching to any other activity fails here with
        // ClassCastException.
        mActivity=(BaseActivity)getActivity();
        mContext=JApplication.getInstance();
    }
	 
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
 
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
     
 
    @Override
    public void onPause() {
    	super.onPause();
    }
     
    @Override  
    public void onResume(){
    	super.onResume();
    }

    /**
     * Root view used by the holder helpers that fall back to it while mContentView is still null.
     */
    protected abstract View getContentView();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * most wait page inclue retry button, you need to re do
     * the action what you has do before
     * default implement nothing, you did not has retry button
     * you need not implement the method;
     */
    protected void doRetryAction() {

    }

    protected void setLoadingView() {
        // Falls back to getContentView when mContentView is unset; returns when both are null.
        if (mContentView == null) mContentView = getContentView();
        if (mContentView == null) return;
        LinearLayout parent = (LinearLayout) mContentView.findViewById(R.id.loadableListHolder);
        if (parent == null) {
            new NullPointerException("Please include empty_loading.xml to your content view!");
        } else {
            if (parent.getChildCount() > 1) {
                parent.removeViewAt(1);
            }
            if (parent.getChildAt(0) != null) {
                parent.setVisibility(View.VISIBLE);
                parent.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void setLoadingView(String string) {
    	
    	// Unlike setLoadingView() and removeLoadingEmptyView, this and setBgLoadingView read
    	// mContentView directly with no getContentView fallback, so it must be set before they are
    	// called.
    	LinearLayout parent = (LinearLayout) mContentView.findViewById(R.id.loadableListHolder);
    	if(parent==null){
    		new NullPointerException("Please include empty_loading.xml to your content view!");
    	}else{
    		if(parent.getChildCount()>1){
    			parent.removeViewAt(1);
    		}
    		if(parent.getChildAt(0)!=null){
    			parent.setVisibility(View.VISIBLE);
                // The loading child must contain R.id.loading_textView; its text becomes string.
                TextView tx = ((TextView)parent.getChildAt(0).findViewById(R.id.loading_textView));
                tx.setText(string);
    			parent.getChildAt(0).setVisibility(View.VISIBLE);
    		}
    	}
    }

    public void setBgLoadingView() {
        LinearLayout parent = (LinearLayout) mContentView.findViewById(R.id.loadableListHolder);
        if (parent == null) {
            new NullPointerException(
                    "Please include empty_loading.xml to your content view!");
        } else {
            if (parent.getChildCount() > 1) {
                parent.removeViewAt(1);
            }
            if (parent.getChildAt(0) != null) {
                parent.setVisibility(View.VISIBLE);
                // Gives the loading child the normal background colour before showing it.
                parent.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.normal_background));
                parent.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }

    }
 
    /**
     * Hide the loading view and remove any empty view
     */
    protected void removeLoadingEmptyView(){
    	if (mContentView == null) mContentView = getContentView();
    	if (mContentView == null) return;
    	// Drops any empty view at index 1, then hides the holder and its loading child; with no
    	// child 0 the holder stays as it was.
    	LinearLayout parent = (LinearLayout) mContentView.findViewById(R.id.loadableListHolder);
    	if(parent==null){
    		new NullPointerException("Please include empty_loading.xml to your content view!");
    	}else{
    		if(parent.getChildCount()>1){
    			parent.removeViewAt(1);
    		}
    		if(parent.getChildAt(0)!=null){
    			parent.setVisibility(View.GONE);
    			parent.getChildAt(0).setVisibility(View.GONE);
    		}
    	}
    	
    }

    public void setEmptyView(View view) {
        if (mContentView == null) mContentView = getContentView();
        if (mContentView == null) return;

        LinearLayout parent = (LinearLayout) mContentView.findViewById(R.id.loadableListHolder);
        if (parent == null) {
            new NullPointerException("Please include empty_loading.xml to your content view!");
        } else {
            // Hides the loading child and replaces any earlier empty view. Detaching view from its
            // current parent first lets the same view be passed again, since addView rejects a
            // child that still has a parent. Unlike BaseActivity.setEmptyView the holder's own
            // visibility is not set, so after removeLoadingEmptyView it stays hidden.
            View childView = parent.getChildAt(0);
            if (childView != null) {
                childView.setVisibility(View.GONE);
            }
            if (parent.getChildCount() > 1) {
                parent.removeViewAt(1);
            }
            if (view != null) {
                ViewGroup parentViewGroup = (ViewGroup) view.getParent();
                if (parentViewGroup != null) {
                    parentViewGroup.removeView(view);
                }
                parent.addView(view);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass runs first; then only request code 10016 with a waiting callback is
        // handled, RESULT_OK giving true and anything else false, and the callback is cleared so
        // it fires once.
        if (requestCode == 10016 && loginCallBack != null) {
            loginCallBack.callBackResult(resultCode == Activity.RESULT_OK);
            loginCallBack = null;
        }
    }

    protected void replaceFragment(int viewId, Fragment targetFragment,String fragmentTag, boolean isAddToBackStack) {
        try {
            // Works on this fragment's child manager; any exception while building or committing
            // is printed and swallowed.
            FragmentTransaction Trans=getChildFragmentManager().beginTransaction();
            Trans.replace(viewId,targetFragment, fragmentTag);
            if (isAddToBackStack) {
                Trans.addToBackStack(fragmentTag);
            }
            // The cache keeps the first fragment for a tag, so replacing with a new instance under
            // a known tag commits it while getCachedFragment still returns the older one.
            if(!mCachedFragments.containsKey(fragmentTag) && targetFragment instanceof BaseFragment) {
                // Only a BaseFragment is cached; any other type is still committed but not cached.
                mCachedFragments.put(fragmentTag,(BaseFragment)targetFragment);
            }
            Trans.commit();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void addFragment(int id, Fragment fragment, String fragmentTag, boolean isAddToBackStack) {
        FragmentTransaction Trans = getChildFragmentManager().beginTransaction();
        // An already added fragment is removed and added again in the same transaction with the
        // given id and tag; unlike replaceFragment this neither catches exceptions nor caches.
        if(fragment.isAdded()) {
            Trans.remove(fragment);
        }
        Trans.add(id,fragment,fragmentTag);
        if(isAddToBackStack){
            Trans.addToBackStack(fragmentTag);
        }
        Trans.commit();
    }
    protected BaseFragment getCachedFragment(String tag) {
		return mCachedFragments.containsKey(tag) ? mCachedFragments.get(tag):null;
	}
    protected void putCachedFragment(String tag,BaseFragment fragment) {
        // An existing entry is kept; call removeCachedFragment first to store a different fragment
        // under the same tag.
        if(!mCachedFragments.containsKey(tag)) {
            mCachedFragments.put(tag,fragment);
        }
    }

    protected void clearCachedFragments() {
        mCachedFragments.clear();
    }

    protected void removeCachedFragment(String tag) {
        if(mCachedFragments.containsKey(tag)){
            mCachedFragments.remove(tag);
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detaching, the private mChildFragmentManager field declared on the support
            // Fragment class is set to null through reflection; if the field is missing or
            // inaccessible the failure is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    
	/**
	 * Starts the login from this fragment, so the result returns to this fragment's
	 * onActivityResult, which runs loginCallBack once.
	 */
	public boolean ifLogin(ResultCallBack loginCallBack) {

			// A stored user id of 0 or less counts as logged out: the callback is stored,
			// LoginActivity is launched from getActivity() and false is returned at once, the
			// callback firing only later; a logged-in user gets true with no callback call.
			boolean isLogin = true;
			int userId = UserPreferences.getInstance(JApplication.getInstance()).getUserId();
            Log.e("===", "================userId===="+userId);
            if (userId <= 0) {
				isLogin = false;
				this.loginCallBack = loginCallBack;
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
                intent.putExtra("startForResult", true);
				startActivityForResult(intent, 10016);
			}
			return isLogin;

	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracking runs each time the fragment is reported visible, for hosts that call
        // setUserVisibleHint, not once on creation; an empty getFragmentPageName skips it, and
        // errors are printed rather than thrown.
        if (isVisibleToUser) {
            try {

                String pageName = getFragmentPageName();
                AppLog.i("======fragment=="+pageName);
                if (!TextUtils.isEmpty(pageName)) {
                    TbAgent.OnPageEnter(pageName);
                    JApplication.getInstance().refUrl=pageName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclasses return their tracking name here; the empty default turns tracking off.
     */
    public String getFragmentPageName() {
        return "";
    }
}
