/*
 * Abstract base for the app's FragmentActivity screens: on creation each one registers with
 * AppManager, passes its getPageName value to TbAgent and JApplication.refUrl, and builds an
 * EmptyView. A login gate starts LoginActivity with request code 10016 and hands that result to
 * one stored callback in onActivityResult. The title-bar helpers all go through the lazily found
 * R.id.titlebar view. The loading/empty helpers change the children of the R.id.loadableListHolder
 * layout, where child 0 is the loading view and child 1, when present, is an empty view.
 * Navigation helpers turn KeyValuePair lists into Intent extras.
 */
package com.norlatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.custom.view.ViewAdaptation;
import com.norlatro.app.JApplication;
import com.norlatro.app.R;
import com.norlatro.app.analyze.TbAgent;
import com.norlatro.app.iface.ResultCallBack;
import com.norlatro.app.model.KeyValuePair;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.HttpHelper;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.view.EmptyView;
import com.norlatro.app.view.TitleView;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Set in onCreate to the application instance rather than this activity; mActivity is the one
	 * that holds the activity itself.
	 */
	protected Context mContext;
	protected BaseActivity mActivity;
	private TitleView mTitleView;
	protected EmptyView mEmptyView;
    /**
     * Callback waiting for the login result; set by ifLogin only when the user is logged out, and
     * cleared after onActivityResult delivers it once.
     */
    private ResultCallBack loginCallBack = null;
	/**
	 * Cached loadable holder; filled by setBgLoadingView, setEmptyView and the lazy lookups in
	 * setLoadingView(String) and removeLoadingEmptyView, while setLoadingView() only uses a local,
	 * so onBackPressed sees null until one of the former has run.
	 */
	protected LinearLayout parent;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewAdaptation.InitDisplayMetrics(this,R.string.app_name);
		// Registers this activity with AppManager, whose finishActivity is what onBackPressed, the
		// skip helpers and finishActivityClickListener use to close it.
		AppManager.getAppManager().addActivity(this);
		mContext=JApplication.getInstance();
		mActivity=this;
		// The click listener body is empty, so tapping this EmptyView does nothing.
		mEmptyView = new EmptyView(mContext,
				LayoutInflater.from(mContext), new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		// Errors from a subclass getPageName or from tracking are caught and printed so they
		// cannot abort onCreate; an empty name, the default, skips both TbAgent and the refUrl
		// update.
		try {
			String pageName = getPageName();
			AppLog.i("======="+pageName);
			if (!TextUtils.isEmpty(pageName)) {
				TbAgent.OnPageEnter(pageName);
				JApplication.getInstance().refUrl=pageName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否登录
	 *
	 */
	public boolean ifLogin(ResultCallBack loginCallBack) {
        // A stored user id of 0 or less counts as logged out: the callback is kept, LoginActivity
        // is started for result with startForResult set to true, and false is returned at once,
        // the callback firing later from onActivityResult; a logged-in user gets true and the
        // callback is never called.
        boolean isLogin = true;
		int userId = UserPreferences.getInstance(
                JApplication.getInstance()).getUserId();
        Log.e("===", "================userId===="+userId);
        if (userId <= 0) {
            isLogin = false;
            this.loginCallBack = loginCallBack;
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("startForResult", true);
            startActivityForResult(intent, 10016);
        }
        return isLogin;
    }

    /**
     * 判断是否登录
     */
    public boolean ifLogin(ResultCallBack loginCallBack, int tab) {
        // Same flow as the other ifLogin but sends tab as an extra instead of startForResult; both
        // share request code 10016 and the single loginCallBack slot, so a second call before the
        // result arrives replaces the first callback.
        boolean isLogin = true;
        int userId = UserPreferences.getInstance(
                JApplication.getInstance()).getUserId();
        if (userId <= 0) {
            isLogin = false;
            this.loginCallBack = loginCallBack;
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("tab",tab);
            startActivityForResult(intent, 10016);
        }
        return isLogin;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 10016, the code both ifLogin methods use, is handled here; other codes go to the
        // superclass. RESULT_OK gives true and every other result, including a cancel, gives
        // false.
        if(requestCode==10016) {
            if (loginCallBack!=null) {
                if (resultCode == RESULT_OK) {
                    loginCallBack.callBackResult(true);
                }else{
                    loginCallBack.callBackResult(false);
                }
                loginCallBack=null;
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same logged-in rule as ifLogin, an id above 0, but with no side effects.
     */
    public boolean isLogin() {
        int userId  = UserPreferences.getInstance(
                getApplicationContext()).getUserId();
        return userId > 0 ;
    }

	@Override
	protected void onResume() {
        super.onResume();

    	// While this activity is in the foreground both ToastManager fields point at it.
    	ToastManager.currcontext=this;
    	ToastManager.context=this;

		//处理推送
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		//处理推送
        JPushInterface.onPause(this);
	}

    @Override
    protected void onStop() {
    	// Cleared only if it still points here: when another activity resumed before this one
    	// stopped, it already owns currcontext and keeps it. ToastManager.context is left
    	// unchanged.
    	if(ToastManager.currcontext==this)
    		ToastManager.currcontext=null;
        super.onStop();
    }

	@Override
	public void onBackPressed() {
        // When the cached holder is showing its loading child, back only hides the loading/empty
        // views instead of closing the screen; a null parent goes straight to finishing. In both
        // branches pending HttpHelper requests for mContext are cancelled.
        if (parent != null && parent.getChildAt(0) != null && parent.getChildAt(0).getVisibility() == View.VISIBLE) {
            removeLoadingEmptyView();
        } else {
            AppManager.getAppManager().finishActivity(this);
        }
        HttpHelper.cancelPressed(mContext);
	}

	/**
	 * Looks the title bar up once and caches it; when the layout has no R.id.titlebar the result
	 * is null, so the setters below that call it directly throw NullPointerException, while
	 * getTitleName catches that and returns an empty string.
	 */
	private TitleView getTitleView() {
		if (mTitleView == null) {
			mTitleView = (TitleView) findViewById(R.id.titlebar);
		}
		if (mTitleView == null) {
			new NullPointerException(
					"Please include titleview.xml to your activity content view!");
		}
		return mTitleView;
	}


	public void setTitleVisibility(int visibilityStatus) {
		getTitleView().setVisibility(visibilityStatus);
	}

	/**
	 * Set the title name of the TitleView
	 * 
	 * @param str
	 */
	public void setTitleName(String str) {
		getTitleView().setTitle(str);
	}

	public void setTitleName(String str, int color) {
		getTitleView().setTitle(str);
		setTitleNameColor(color);
	}

    /**
     * 获取title
     * @return
     */
    public String getTitleName() {
        String title = "";
        try {
            title = getTitleView().getTitleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

	/**
	 * 设置title颜色
	 * 
	 * @param color
	 */
	public void setTitleNameColor(int color) {
		getTitleView().setTitleColor(color);
	}

	/**
	 * 设置左边按钮的字体
	 * 
	 * @param text
	 */
	public void setLButtonText(String text) {
		getTitleView().setLButtonText(text);
	}

	public void setRTitleText(String text) {
		getTitleView().setRTitleText(text);
	}

	public void setRTitleText(String text, int color) {
		getTitleView().setRTitleText(text);
		getTitleView().setRTitleColor(color);
	}

	public void setRTitleText(int text) {
		// text is a string resource id, resolved here before it is passed on.
		getTitleView().setRTitleText(getResources().getString(text));
	}

	public void setRBackground(int bg) {
		getTitleView().setRBackground(bg);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitleName(int title) {
		getTitleView().setTitle(getString(title));
	}

	/**
	 * 设置按钮点击事件
	 * 
	 * @param listener
	 */
	public void setLButtonOnClickListener(View.OnClickListener listener) {
		getTitleView().setLButtonOnClickListener(listener);
	}

	/**
	 * 设置右按钮点击事件
	 * 
	 * @param listener
	 */
	public void setRButtonOnClickListener(View.OnClickListener listener) {
		getTitleView().setRButtonOnClickListener(listener);
	}


	/**
	 * 隐藏右按钮
	 */
	public void setRButtonGone() {
		// Right-button visibility is switched through a TitleView style code rather than the
		// button's own visibility.
		getTitleView().setTitleStyle(1);
	}

	/**
	 * 显示右按钮
	 */
	public void setRButtonVisible() {
		getTitleView().setTitleStyle(3);
	}

	/**
	 * 统一跳转页面
	 * 
	 * @param next
	 *            跳转到的页面
	 * @param isFinish
	 *            当前页面是否需要结束
	 * @param list
	 *            需要跳转页面参数
	 * @param enteranim
	 *            动画入
	 * @param outanim
	 *            动画出
	 */
	public void skipPage(Class<?> next, boolean isFinish,
			ArrayList<KeyValuePair> list, int enteranim, int outanim) {
		// Each pair becomes an extra via putExtra with its key and value, and a later duplicate
		// key overwrites an earlier one. The new page starts before this one finishes, and the
		// transition is overridden only when both animation ids are positive, so 0 for either
		// keeps the default.
		Intent i = new Intent(BaseActivity.this, next);
		if (list != null) {
			int count = list.size();
			for (int j = 0; j < count; j++) {
				i.putExtra(list.get(j).getKey(), list.get(j).getValue());
			}
		}
		startActivity(i);
		if (isFinish) {
			AppManager.getAppManager().finishActivity(this);
		}
		if (enteranim > 0 && outanim > 0) {
			overridePendingTransition(enteranim, outanim);
		}
	}

	/**
	 * 需要返回值的跳转
	 * 
	 * @param next
	 * @param isFinish
	 * @param requestCode
	 * @param list
	 * @param enteranim
	 * @param outanim
	 */
	public void skipPageForReForResult(Class<?> next, boolean isFinish,
			int requestCode, ArrayList<KeyValuePair> list, int enteranim,
			int outanim) {
		Intent i = new Intent(BaseActivity.this, next);
		if (list != null) {
			int count = list.size();
			for (int j = 0; j < count; j++) {
				i.putExtra(list.get(j).getKey(), list.get(j).getValue());
			}
		}
		// Same as skipPage except that results come back through onActivityResult under
		// requestCode; 10016 is taken by the login handling there and would not reach the
		// superclass.
		startActivityForResult(i, requestCode);
		if (isFinish) {
			AppManager.getAppManager().finishActivity(this);
		}
		if (enteranim > 0 && outanim > 0) {
			overridePendingTransition(enteranim, outanim);
		}
	}




	/**
	 * Show the loading view
	 */
	public void setLoadingView() {
		// Uses a local lookup and leaves the parent field alone, so onBackPressed still sees
		// whatever holder was cached before. An empty view at index 1 is removed, then the holder
		// and its loading child are shown.
		LinearLayout parent = (LinearLayout) findViewById(R.id.loadableListHolder);
		if (parent == null) {
			new NullPointerException(
					"Please include empty_loading.xml to your content view!");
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

    public void setBgLoadingView() {
        // Also caches the holder in parent, and paints the loading child with
        // R.color.normal_background before showing it.
        parent = (LinearLayout) findViewById(R.id.loadableListHolder);
        if (parent == null) {
            new NullPointerException(
                    "Please include empty_loading.xml to your content view!");
        } else {
            if (parent.getChildCount() > 1) {
                parent.removeViewAt(1);
            }
            if (parent.getChildAt(0) != null) {
                parent.setVisibility(View.VISIBLE);
                parent.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.normal_background));
                parent.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }

    }

	public void setLoadingView(String string) {
		// Reuses the cached holder or looks it up and caches it. The loading child must contain
		// R.id.loading_textView, whose text is replaced with string.
		if(parent==null){
			parent = (LinearLayout) findViewById(R.id.loadableListHolder);
		}
		if (parent == null) {
			new NullPointerException(
					"Please include empty_loading.xml to your content view!");
		} else {
			if (parent.getChildCount() > 1) {
				parent.removeViewAt(1);
			}
			if (parent.getChildAt(0) != null) {
				parent.setVisibility(View.VISIBLE);
				TextView tx = ((TextView) parent.getChildAt(0)
						.findViewById(R.id.loading_textView));
				tx.setText(string);
				parent.getChildAt(0).setVisibility(View.VISIBLE);
			}
		}
	}

    public void showLoadding() {
        // Shows the loading view with a fixed label.
        setLoadingView("\u52a0\u8f7d\u4e2d...");
    }

    public void dismissLoadding() {
        removeLoadingEmptyView();
    }


	public void setEmptyView(View view) {
		// Always looks the holder up again and caches it. The loading child is hidden, a previous
		// empty view at index 1 is dropped, and view becomes the new second child; view must have
		// no parent, since addView rejects a child that already has one.
		parent = (LinearLayout) findViewById(R.id.loadableListHolder);
		if (parent == null) {
			new NullPointerException(
					"Please include empty_loading.xml to your content view!");
		} else {
			View childView = parent.getChildAt(0);
			if (childView != null) {
				childView.setVisibility(View.GONE);
			}
			if (parent.getChildCount() > 1) {
				parent.removeViewAt(1);
			}
			parent.addView(view);
			parent.setVisibility(View.VISIBLE);
		}

	}

    public void removeLoadingEmptyView() {
        // Drops any empty view at index 1 and hides both the holder and its loading child; with no
        // child at index 0 the holder's visibility is left as it was.
        if(parent==null){
            parent = (LinearLayout) findViewById(R.id.loadableListHolder);
        }
        if (parent == null) {
            new NullPointerException(
                    "Please include empty_loading.xml to your content view!");
        } else {
            if (parent.getChildCount() > 1) {
                parent.removeViewAt(1);
            }
            if (parent.getChildAt(0) != null) {
                parent.setVisibility(View.GONE);
                parent.getChildAt(0).setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Ready-made listener for buttons such as the left title button, closing through AppManager
	 * just as onBackPressed does.
	 */
	public View.OnClickListener finishActivityClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppManager.getAppManager().finishActivity(mActivity);
		}
	};

    /**
     * Subclasses override this to return a tracking name; the empty default turns off page
     * tracking in onCreate.
     */
    public String getPageName() {
        return "";
    }

}
