// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: one item per row (vertical).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public LinearLayoutManager(Context context) {
	}

	/**
	 * Orientation and reverseLayout are ignored, unlike the library.
	 */
	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
	}

	/** The last item whose view shows in the scrolled window. */
	public int findLastVisibleItemPosition() {
		if (mRecyclerView == null) {
			return RecyclerView.NO_POSITION;
		}
		int top = mRecyclerView.getScrollY();
		int bottom = top + mRecyclerView.getHeight();
		int found = RecyclerView.NO_POSITION;
		for (RecyclerView.ViewHolder holder : mRecyclerView.mHolders) {
			int y = mRecyclerView.topOf(holder.itemView);
			if (y < bottom && y + holder.itemView.getHeight() > top) {
				found = holder.mPosition;
			}
		}
		return found;
	}
}
