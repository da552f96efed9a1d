// Stand-in for the support library's android.support.v7.widget.RecyclerView: a ScrollView over a column of rows.
// Every item gets its own view holder and view (no recycling; any change to the adapter rebuilds them all); items
// fill rows by the LayoutManager's span count and span sizes, each in a cell padded by the decorations' offsets.
// Scrolling reports onScrolled, and the scroll state (dragging / settling, idle once the scrolling stops).
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's RecyclerView extends ViewGroup rather than ScrollView and ignores scrollTo, which
 * here scrolls the content.
 */
public class RecyclerView extends ScrollView {
	public static final int NO_POSITION = -1;
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	private final LinearLayout mContent;
	private final List<ItemDecoration> mDecorations = new ArrayList<ItemDecoration>();
	private final List<OnScrollListener> mScrollListeners = new ArrayList<OnScrollListener>();
	private final State mState = new State();
	final List<ViewHolder> mHolders = new ArrayList<ViewHolder>();
	private Adapter mAdapter;
	private LayoutManager mLayout;
	private OnScrollListener mScrollListener;
	private int mScrollState = SCROLL_STATE_IDLE;
	private boolean mTouching;

	private final Runnable mSettled = new Runnable() {
		@Override
		public void run() {
			if (!mTouching) {
				setScrollState(SCROLL_STATE_IDLE);
			}
		}
	};

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		super.addView(mContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setLayoutManager(LayoutManager layout) {
		mLayout = layout;
		layout.mRecyclerView = this;
		rebuild();
	}

	public LayoutManager getLayoutManager() {
		return mLayout;
	}

	public void setAdapter(Adapter adapter) {
		// The library also calls the old adapter's onDetachedFromRecyclerView here; this stub only
		// unlinks it, so that adapter's later notifyDataSetChanged no longer rebuilds this view.
		if (mAdapter != null) {
			mAdapter.mRecyclerView = null;
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.mRecyclerView = this;
			adapter.onAttachedToRecyclerView(this);
		}
		rebuild();
	}

	public Adapter getAdapter() {
		return mAdapter;
	}

	public void addItemDecoration(ItemDecoration decoration) {
		mDecorations.add(decoration);
		rebuild();
	}

	/** Items appear and go at once here. */
	public void setItemAnimator(ItemAnimator animator) {
	}

	/**
	 * Ignored here, while the library keeps the flag so that item changes can avoid requesting a
	 * new layout.
	 */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void addOnScrollListener(OnScrollListener listener) {
		mScrollListeners.add(listener);
	}

	public void removeOnScrollListener(OnScrollListener listener) {
		mScrollListeners.remove(listener);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void smoothScrollToPosition(int position) {
		if (position >= 0 && position < mHolders.size()) {
			smoothScrollTo(0, topOf(mHolders.get(position).itemView));
		}
	}

	/** The adapter position of an item view (or of a view inside one); NO_POSITION if none. */
	public int getChildAdapterPosition(View child) {
		// The library instead throws IllegalArgumentException for any view that is not its direct
		// child.
		for (ViewHolder holder : mHolders) {
			for (View v = child; v != null && v != this; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v == holder.itemView) {
					return holder.mPosition;
				}
			}
		}
		return NO_POSITION;
	}

	/** Top of a view inside the scrolled content. */
	int topOf(View view) {
		int y = 0;
		for (View v = view; v != null && v != mContent; v = (View) v.getParent()) {
			y += v.getTop();
		}
		return y;
	}

	void rebuild() {
		for (ViewHolder holder : mHolders) {
			detach(holder.itemView);
			holder.mPosition = NO_POSITION;
		}
		mHolders.clear();
		mContent.removeAllViews();
		if (mAdapter == null || mLayout == null) {
			return;
		}
		int spanCount = mLayout.spanCount();
		LinearLayout row = null;
		int used = 0;
		int count = mAdapter.getItemCount();
		for (int position = 0; position < count; position++) {
			int type = mAdapter.getItemViewType(position);
			ViewHolder holder = mAdapter.onCreateViewHolder(this, type);
			holder.mPosition = position;
			mHolders.add(holder);
			mAdapter.onBindViewHolder(holder, position);

			// Span sizes are clamped to 1..spanCount, where the library's GridLayoutManager throws
			// for an item needing more spans than a row has; with spanCount 3, a size of 5 fills
			// one row here.
			int span = Math.max(1, Math.min(mLayout.spanSize(position), spanCount));
			if (row == null || used + span > spanCount) {
				row = new LinearLayout(getContext());
				row.setWeightSum(spanCount);
				mContent.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				used = 0;
			}
			Rect offsets = new Rect();
			Rect out = new Rect();
			for (ItemDecoration decoration : mDecorations) {
				out.setEmpty();
				decoration.getItemOffsets(out, holder.itemView, this, mState);
				offsets.left += out.left;
				offsets.top += out.top;
				offsets.right += out.right;
				offsets.bottom += out.bottom;
			}
			FrameLayout cell = new FrameLayout(getContext());
			cell.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
			detach(holder.itemView);
			cell.addView(holder.itemView);
			row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, span));
			used += span;
		}
	}

	private static void detach(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		setScrollState(mTouching ? SCROLL_STATE_DRAGGING : SCROLL_STATE_SETTLING);
		if (mScrollListener != null) {
			mScrollListener.onScrolled(this, l - oldl, t - oldt);
		}
		for (OnScrollListener listener : new ArrayList<OnScrollListener>(mScrollListeners)) {
			listener.onScrolled(this, l - oldl, t - oldt);
		}
		removeCallbacks(mSettled);
		post(mSettled);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
			removeCallbacks(mSettled);
			post(mSettled);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void setScrollState(int state) {
		if (state == mScrollState) {
			return;
		}
		mScrollState = state;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(this, state);
		}
		for (OnScrollListener listener : new ArrayList<OnScrollListener>(mScrollListeners)) {
			listener.onScrollStateChanged(this, state);
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		RecyclerView mRecyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		}

		public final void notifyDataSetChanged() {
			if (mRecyclerView != null) {
				mRecyclerView.rebuild();
			}
		}
	}

	public static abstract class ViewHolder {
		public final View itemView;
		int mPosition = NO_POSITION;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}
	}

	/** Arranges items; here it gives the rows' span count and each item's span size. */
	public static abstract class LayoutManager {
		RecyclerView mRecyclerView;

		int spanCount() {
			return 1;
		}

		int spanSize(int position) {
			return 1;
		}
	}

	public static abstract class ItemDecoration {
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
		}
	}

	public static abstract class ItemAnimator {
	}

	public static class State {
	}

	public static abstract class OnScrollListener {
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}

		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}
}
