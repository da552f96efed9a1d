// Stand-in for the support library's android.support.v7.widget.GridLayoutManager: rows of spanCount spans, each
// item taking the spans its SpanSizeLookup gives (1 without one).
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
	private final int mSpanCount;
	private SpanSizeLookup mSpanSizeLookup;

	public GridLayoutManager(Context context, int spanCount) {
		super(context);
		// No check here; the library throws for a span count below 1.
		mSpanCount = spanCount;
	}

	public int getSpanCount() {
		return mSpanCount;
	}

	public void setSpanSizeLookup(SpanSizeLookup lookup) {
		mSpanSizeLookup = lookup;
	}

	@Override
	int spanCount() {
		return mSpanCount;
	}

	@Override
	int spanSize(int position) {
		return mSpanSizeLookup == null ? 1 : mSpanSizeLookup.getSpanSize(position);
	}

	public static abstract class SpanSizeLookup {
		public abstract int getSpanSize(int position);
	}
}
