// Stand-in for SwipeToLoadLayout (com.ixladex.lib.ptr): hosts the content child R.id.swipe_target, and optional
// header / footer views (ids swipe_refresh_header / swipe_load_more_footer), which show only while refreshing /
// loading more (SwipeTrigger views are told as it goes). A pull down at the content's top, or up at its bottom,
// as far as 48dp, does setRefreshing(true) / setLoadingMore(true): each fires its listener (onRefresh /
// onLoadMore) unless a refresh or load-more is already running; setRefreshComplete() ends both.
package com.ixladex.lib.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
	private final int mTouchSlop;
	private final float mPullDistance;
	private View mTarget;
	private View mHeader;
	private View mFooter;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	private float mDownY;
	/** 1: pulling down, -1: pulling up, 0: no pull */
	private int mPull;

	public SwipeToLoadLayout(Context context) {
		this(context, null);
	}

	public SwipeToLoadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = 48 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTarget = findViewById(id("swipe_target"));
		mHeader = findViewById(id("swipe_refresh_header"));
		mFooter = findViewById(id("swipe_load_more_footer"));
		if (mTarget == null && getChildCount() > 0) {
			mTarget = getChildAt(0);
		}
		if (mHeader != null) {
			((LayoutParams) mHeader.getLayoutParams()).gravity = Gravity.TOP;
			mHeader.setVisibility(GONE);
		}
		if (mFooter != null) {
			((LayoutParams) mFooter.getLayoutParams()).gravity = Gravity.BOTTOM;
			mFooter.setVisibility(GONE);
		}
	}

	private int id(String name) {
		return getResources().getIdentifier(name, "id", getContext().getPackageName());
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		if (!refreshing) {
			if (mRefreshing) {
				mRefreshing = false;
				hide(mHeader);
			}
		} else if (!mRefreshing && !mLoadingMore && mRefreshListener != null) {
			mRefreshing = true;
			show(mHeader);
			if (mHeader instanceof SwipeRefreshTrigger) {
				((SwipeRefreshTrigger) mHeader).onRefresh();
			}
			mRefreshListener.onRefresh();
		}
	}

	public void setLoadingMore(boolean loadingMore) {
		if (!loadingMore) {
			if (mLoadingMore) {
				mLoadingMore = false;
				hide(mFooter);
			}
		} else if (!mRefreshing && !mLoadingMore && mLoadMoreListener != null) {
			mLoadingMore = true;
			show(mFooter);
			if (mFooter instanceof SwipeLoadMoreTrigger) {
				((SwipeLoadMoreTrigger) mFooter).onLoadMore();
			}
			mLoadMoreListener.onLoadMore();
		}
	}

	/** Ends refreshing and loading more. */
	public void setRefreshComplete() {
		setRefreshing(false);
		setLoadingMore(false);
	}

	private static void show(View trigger) {
		if (trigger != null) {
			// The trigger gets onPrepare and onRelease together here, once a pull is released,
			// because the header never follows the finger; the library tells it of the drag step
			// by step as it happens.
			if (trigger instanceof SwipeTrigger) {
				((SwipeTrigger) trigger).onPrepare();
				((SwipeTrigger) trigger).onRelease();
			}
			trigger.setVisibility(VISIBLE);
			trigger.bringToFront();
		}
	}

	private static void hide(View trigger) {
		if (trigger != null) {
			if (trigger instanceof SwipeTrigger) {
				((SwipeTrigger) trigger).onComplete();
				((SwipeTrigger) trigger).onReset();
			}
			trigger.setVisibility(GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPull = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mDownY;
				if (mPull == 0 && mTarget != null && !mRefreshing && !mLoadingMore && Math.abs(dy) > mTouchSlop) {
					if (dy > 0 && mRefreshListener != null && !mTarget.canScrollVertically(-1)) {
						mPull = 1;
					} else if (dy < 0 && mLoadMoreListener != null && !mTarget.canScrollVertically(1)) {
						mPull = -1;
					}
				}
				break;
			default:
				break;
		}
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPull == 0) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP) {
			if (Math.abs(ev.getY() - mDownY) >= mPullDistance) {
				if (mPull > 0) {
					setRefreshing(true);
				} else {
					setLoadingMore(true);
				}
			}
			mPull = 0;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mPull = 0;
		}
		return true;
	}
}
