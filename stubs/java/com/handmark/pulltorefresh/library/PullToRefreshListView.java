// Stand-in for the handmark pull-to-refresh library's PullToRefreshListView: a ListView that pulls both ways (the
// app's layouts set ptrMode both). As in the library, the list holds a header row (so item clicks come at
// position + 1) showing "正在刷新…" while refreshing from the top, and a footer showing "正在加载…" from the bottom.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private TextView mHeader;
	private TextView mFooter;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	ListView createListView(Context context) {
		return new ListView(context);
	}

	@Override
	protected final ListView createRefreshableView(Context context) {
		ListView list = createListView(context);
		mHeader = loadingRow(context, "正在刷新…");
		mFooter = loadingRow(context, "正在加载…");
		list.addHeaderView(mHeader, null, false);
		list.addFooterView(mFooter, null, false);
		return list;
	}

	private static TextView loadingRow(Context context, String text) {
		TextView row = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(0, pad, 0, pad);
		row.setGravity(Gravity.CENTER);
		row.setText(text);
		row.setVisibility(View.GONE);
		return row;
	}

	@Override
	Mode getDefaultMode() {
		return Mode.BOTH;
	}

	@Override
	void onRefreshingChanged(Mode side) {
		mHeader.setVisibility(side == Mode.PULL_FROM_START ? View.VISIBLE : View.GONE);
		mFooter.setVisibility(side == Mode.PULL_FROM_END ? View.VISIBLE : View.GONE);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}
}
