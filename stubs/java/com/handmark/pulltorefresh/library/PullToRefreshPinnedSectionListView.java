// Stand-in for PullToRefreshPinnedSectionListView (the app's pull-to-refresh fork): a PullToRefreshListView whose
// list is a PinnedSectionListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshPinnedSectionListView extends PullToRefreshListView {
	public PullToRefreshPinnedSectionListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	ListView createListView(Context context) {
		return new PinnedSectionListView(context);
	}
}
