// Stand-in for the cunoraz TagView library's com.cunoraz.tagview.TagView: lays its tags out as TextViews in rows,
// wrapping to a new row when one is full; a tap on a tag reports it with its position.
package com.cunoraz.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TagView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(Tag tag, int position);
	}

	private final List<Tag> mTags = new ArrayList<Tag>();
	private final int mSpacing;
	private OnTagClickListener mClickListener;

	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = dp(8);
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mClickListener = listener;
	}

	public void addTag(final Tag tag) {
		final int position = mTags.size();
		mTags.add(tag);
		TextView view = new TextView(getContext());
		view.setText(tag.text);
		view.setTextColor(tag.tagTextColor);
		// Text size is fixed at 14sp here, unlike the library, where each Tag carries its own text
		// size.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.setPadding(dp(10), dp(5), dp(10), dp(5));
		GradientDrawable background = new GradientDrawable();
		background.setColor(tag.layoutColor);
		background.setCornerRadius(dp(tag.radius));
		view.setBackground(background);
		// Only taps are reported here; the library also offers long-press and delete listeners for
		// tags.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onTagClick(tag, position);
				}
			}
		});
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void removeAll() {
		mTags.clear();
		removeAllViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int free = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: width - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, widest = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int childWidthSpec = free == Integer.MAX_VALUE ? unspecified : MeasureSpec.makeMeasureSpec(free, MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, unspecified);
			if (x > 0 && x + child.getMeasuredWidth() > free) {
				x = 0;
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth() + mSpacing;
			widest = Math.max(widest, x - mSpacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int free = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > free) {
				x = 0;
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x, top = getPaddingTop() + y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}
}
