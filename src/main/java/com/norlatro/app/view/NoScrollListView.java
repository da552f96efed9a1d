/*
 * A list view with no divider and a transparent selector that measures to the height of all its
 * items. This lets it be nested inside a scrolling parent without scrolling on its own.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.custom.view.MyListView;

public class NoScrollListView extends MyListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setDivider(null);
	}

	public NoScrollListView(Context context) {
		super(context);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setDivider(null);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setDivider(null);
	}

	// measure with unlimited height so all items are laid out
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size MeasureSpec can hold beside its two mode
		// bits. With AT_MOST, the list takes the height its rows need, and the parent's width spec
		// is passed on as given.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
