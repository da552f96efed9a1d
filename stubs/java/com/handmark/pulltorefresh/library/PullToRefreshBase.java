// Stand-in for the handmark pull-to-refresh library's PullToRefreshBase: a LinearLayout holding the refreshable view
// (children declared inside it in a layout go into that view). Pulling down at the view's top, or up at its
// bottom, as far as 48dp, refreshes as the mode allows: pullFromStart() / pullFromEnd() run that same path and
// call the OnRefreshListener2 (onPullDownToRefresh / onPullUpToRefresh) or the OnRefreshListener; it stays
// refreshing, taking no other pull, until onRefreshComplete(). The mode is set only in code (no ptrMode attribute).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final int mTouchSlop;
	private final float mPullDistance;
	private Mode mMode;
	/** the side being refreshed, null when not refreshing */
	private Mode mRefreshing;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private float mDownY;
	/** 1: pulling down at the start, -1: pulling up at the end, 0: no pull */
	private int mPull;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mMode = getDefaultMode();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A fixed 48dp release distance; the real library triggers at the loading header's size
		// and slows the pull with friction.
		mPullDistance = 48 * context.getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	Mode getDefaultMode() {
		return Mode.PULL_FROM_START;
	}

	/** Called when refreshing starts on a side (PULL_FROM_START / PULL_FROM_END) and ends (null). */
	void onRefreshingChanged(Mode side) {
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// A refreshable view that is not a ViewGroup fails this cast with ClassCastException; the
		// real library throws UnsupportedOperationException.
		if (mRefreshableView == null) {
			super.addView(child, index, params);
		} else {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
		mListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
		mListener = null;
	}

	public final void onRefreshComplete() {
		if (mRefreshing != null) {
			mRefreshing = null;
			onRefreshingChanged(null);
		}
	}

	/** The user's pull down at the start: refreshes if the mode allows and no refresh is running. */
	public final void pullFromStart() {
		if (mRefreshing != null || !mMode.allowsStart()) {
			return;
		}
		mRefreshing = Mode.PULL_FROM_START;
		onRefreshingChanged(mRefreshing);
		if (mListener2 != null) {
			mListener2.onPullDownToRefresh(this);
		} else if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/** The user's pull up at the end: loads more if the mode allows and no refresh is running. */
	public final void pullFromEnd() {
		if (mRefreshing != null || !mMode.allowsEnd()) {
			return;
		}
		mRefreshing = Mode.PULL_FROM_END;
		onRefreshingChanged(mRefreshing);
		if (mListener2 != null) {
			mListener2.onPullUpToRefresh(this);
		} else if (mListener != null) {
			mListener.onRefresh(this);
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
				if (mPull == 0 && mRefreshing == null && Math.abs(dy) > mTouchSlop) {
					if (dy > 0 && mMode.allowsStart() && !mRefreshableView.canScrollVertically(-1)) {
						mPull = 1;
					} else if (dy < 0 && mMode.allowsEnd() && !mRefreshableView.canScrollVertically(1)) {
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
					pullFromStart();
				} else {
					pullFromEnd();
				}
			}
			mPull = 0;
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mPull = 0;
		}
		return true;
	}
}
