/*
 * A vertical LinearLayout that scrolls its own content to hide and restore its first child.
 * onMeasure takes the header height as the scroll limit and makes the layout that much taller than
 * its given height. dispatchTouchEvent sees each gesture before the children do and decides when
 * the layout drags itself. scrollTo clamps every scroll into 0..header height and reports it. The
 * helper supplies the at-top check for the current page.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 吸顶布局（竖直 LinearLayout）：第一个子视图是头部，其余子视图（如 Tab 栏和 ViewPager，后者高 match_parent）
 * 在头部下面。上滑时先把整个布局上移至头部完全移出（最多头部高度），再交给当前页的列表滚动；
 * 下滑时列表回到顶部后再把头部拉回来。
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final int mTouchSlop;
    private OnScrollListener onScrollListener;
    private int maxY = 0;
    private float mDownY, mLastY;
    private boolean mDragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        if (head != null) {
            // The header is measured with no height limit, so its full natural height becomes
            // maxY.
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = head.getMeasuredHeight();
        }
        // Adding maxY lets the children below the header fill the whole given height once the
        // header is scrolled out.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                // Only the first move past the touch slop decides. Up starts a drag while the
                // header is not fully hidden. Down starts one only when part of the header is
                // hidden and the inner list is already at its top.
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    boolean up = y < mDownY;
                    if ((up && getScrollY() < maxY) || (!up && getScrollY() > 0 && mHelper.isTop())) {
                        mDragging = true;
                        // A synthetic CANCEL ends the children's handling of this gesture, so a
                        // list does not scroll or click at the same time.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                mLastY = y;
                if (mDragging) {
                    // A finger moving up gives a negative dy, so scrollY grows and the header
                    // moves out; scrollTo clamps the result.
                    scrollBy(0, (int) -dy);
                    // 头部已完全移出或已完全拉回时，把后续滑动交还给子视图
                    if (getScrollY() == maxY || getScrollY() == 0) {
                        mDragging = false;
                        mDownY = y;
                        // A synthetic DOWN starts a fresh gesture in the children at the current
                        // point. mDownY is reset so the slop test starts again from here.
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // An up or cancel that ends a drag is consumed and not passed to the children.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy also goes through here, so every scroll is clamped; e.g. maxY 300 and y 340
        // give 300. The listener is called even when the position does not change.
        int target = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, target);
        if (onScrollListener != null) {
            onScrollListener.onScroll(target, maxY);
        }
    }
}
