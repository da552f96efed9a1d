/*
 * Draws adapter item views itself, without adding them as children. They are stacked around a
 * centered current item and shifted by scrollingOffset. All movement goes through doScroll,
 * whether it comes from a drag in onTouchEvent or from the Scroller frames run by scrollingTask.
 * doScroll turns the accumulated pixels into a new currentItem plus a remainder smaller than one
 * item. When motion stops, justify snaps that remainder with one more animation, and only then
 * does finishScrolling close the session.
 */
package com.norlatro.app.view.lapa;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮（老虎机转轴）：竖直排列 WheelViewAdapter 的项，当前项居中，共显示 visibleItems 项，每项高 = 视图高 / visibleItems。
 * scroll(n, time) 在 time 毫秒内转 n 项，停下后当前项为 原当前项 + n（循环时取模；n 为负则往回转）。
 * 手指拖动可转动（setEnabled(false) 时不响应），轻点某项回调 OnWheelClickedListener。
 * 开始转动回调 onScrollingStarted，停稳后回调 onScrollingFinished；当前项每变一次回调 onChanged。
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SCROLLING_DURATION = 400;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic = false;

    /**
     * The pixel shift of the current item from its centered rest position; positive means the
     * content moved down. doScroll keeps it under one item height in size.
     */
    private int scrollingOffset;
    /**
     * True between startScrolling and finishScrolling, so each listener pair fires once per
     * session.
     */
    private boolean isScrollingPerformed;
    private final Scroller scroller;
    /**
     * The Scroller Y already applied; it goes back to 0 whenever a new Scroller run starts from 0.
     */
    private int lastScrollY;
    private final int touchSlop;
    private float downY, lastTouchY;
    /**
     * Tells a drag from a tap when the finger lifts.
     */
    private boolean moved;

    /** 适配器 getItem 的 parent 参数，不挂到界面上 */
    private final LinearLayout itemsParent;
    /** 上一帧画出的项（键为未取模的项序号） */
    private SparseArray<View> shownViews = new SparseArray<View>();
    /**
     * Views no longer drawn; the adapter gets them one at a time as the view to reuse.
     */
    private final LinkedList<View> recycledViews = new LinkedList<View>();

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = itemsCount();
            // Example: current 7 and a count that drops to 5 give current 4; a count of 0 gives 0.
            if (currentItem >= count && currentItem > 0) {
                changeCurrent(Math.max(0, count - 1));
            }
            // Shown views are dropped so every visible row is fetched again with the new data.
            clearCachedViews();
        }

        @Override
        public void onInvalidated() {
            clearCachedViews();
        }
    };

    private final Runnable scrollingTask = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int delta = y - lastScrollY;
                lastScrollY = y;
                if (delta != 0) {
                    doScroll(delta);
                }
            }
            // When the run ends, justify may start a snap run and repost this task;
            // finishScrolling fires only when no snap is needed.
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!justify()) {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Views from the previous adapter are thrown away instead of being offered to the new one
        // for reuse.
        recycledViews.clear();
        clearCachedViews();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        clearCachedViews();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * @param animated true 时用转动动画走到 index（循环时走较近的方向）
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Example: cyclic with 10 items, -1 becomes 9 and 12 becomes 2; a non-cyclic index out
            // of range is ignored.
            index = wrap(index, count);
        }
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                int other = count - Math.abs(itemsToScroll);
                if (other < Math.abs(itemsToScroll)) {
                    // Cyclic shortest path: 10 items, current 8 and target 1 give -7. The other
                    // way is 3 steps, so the wheel scrolls +3 and lands on 11, wrapped to 1.
                    itemsToScroll = itemsToScroll < 0 ? other : -other;
                }
            }
            scroll(itemsToScroll, 0);
        } else {
            // A jump without animation drops the offset and fires only the change listeners, not
            // the scrolling ones.
            scrollingOffset = 0;
            changeCurrent(index);
            invalidate();
        }
    }

    /**
     * 在 time 毫秒内（0 取默认时长）转动 itemsToScroll 项，停下时当前项 = 原当前项 + itemsToScroll。
     */
    public void scroll(int itemsToScroll, int time) {
        int count = itemsCount();
        if (getItemHeight() == 0 && count > 0) {
            // 还没布局（没有高度）时直接跳到目标项
            int target = currentItem + itemsToScroll;
            // A non-cyclic target is clamped; e.g. 8 items, current 6 and +5 give 7. The start and
            // finish listeners still fire as a pair.
            target = isCyclic ? wrap(target, count) : Math.max(0, Math.min(target, count - 1));
            startScrolling();
            if (target != currentItem) {
                changeCurrent(target);
            }
            finishScrolling();
            return;
        }
        // The distance covers the items plus the current remainder, so the run ends exactly on an
        // item. E.g. 3 items of height 100 with offset 20 give -320, and doScroll turns the final
        // -300 into current+3 with nothing left over.
        int distance = -itemsToScroll * getItemHeight() - scrollingOffset;
        // Any running animation is cancelled first, so two runs never feed deltas at once.
        removeCallbacks(scrollingTask);
        scroller.forceFinished(true);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : SCROLLING_DURATION);
        startScrolling();
        postOnAnimation(scrollingTask);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Works for negatives: -1 with 10 gives 9. count must be positive, and the callers here
        // check it before calling.
        return ((index % count) + count) % count;
    }

    private void changeCurrent(int index) {
        int old = currentItem;
        currentItem = index;
        // Iterating over a copy lets a listener add or remove listeners during the call.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * 停在两项之间时转到最近的一项；需要转动时返回 true。
     */
    private boolean justify() {
        int h = getItemHeight();
        int offset = scrollingOffset;
        if (h == 0 || offset == 0) {
            return false;
        }
        int delta = -offset;
        // Example with height 100: offset 70 moves 30 further down onto the previous item; offset
        // 30 moves 30 back onto the current one; offset -60 moves 40 up onto the next. A
        // non-cyclic wheel never snaps past its first or last item.
        if (offset > h / 2 && (isCyclic || currentItem > 0)) {
            delta = h - offset;
        } else if (offset < -h / 2 && (isCyclic || currentItem < itemsCount() - 1)) {
            delta = -h - offset;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, delta, SCROLLING_DURATION);
        postOnAnimation(scrollingTask);
        return true;
    }

    /**
     * 内容下移 delta 像素（正数时前一项移向中间，当前项序号减小）。
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = itemsCount();
        if (h == 0 || count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so the remainder keeps the sign of the offset.
        // Example: height 100, current 5, offset 0 and delta +250 give steps 2, current 3 and
        // offset 50.
        int steps = scrollingOffset / h;
        int pos = currentItem - steps;
        if (isCyclic) {
            pos = wrap(pos, count);
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - steps * h;
        if (!isCyclic && ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0))) {
            offset = 0;
        }
        if (pos != currentItem) {
            changeCurrent(pos);
        }
        scrollingOffset = offset;
        invalidate();
    }

    private int getItemHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // 500 px of inner height with 5 visible items gives 100. 0 visible items gives 0, which
        // callers treat as having no layout yet.
        return visibleItems > 0 ? h / visibleItems : 0;
    }

    private void clearCachedViews() {
        shownViews.clear();
        requestLayout();
        invalidate();
    }

    private View fetchView(int virtualIndex) {
        int count = itemsCount();
        View view;
        if (!isCyclic && (virtualIndex < 0 || virtualIndex >= count)) {
            // Rows before the first item or after the last one of a non-cyclic wheel get the
            // adapter's empty item, with no reused view.
            view = viewAdapter.getEmptyItem(null, itemsParent);
        } else {
            View cached = recycledViews.isEmpty() ? null : recycledViews.removeLast();
            // The last pooled view is offered for reuse, and the adapter gets the wrapped real
            // index.
            view = viewAdapter.getItem(wrap(virtualIndex, count), cached, itemsParent);
        }
        // 项视图不挂在界面上，没有 LayoutParams 时 TextView.setText 等会出错
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, itemHeight = 0;
        if (itemsCount() > 0) {
            // One item, measured with no limits, sets the wheel's natural size. It then joins the
            // pool, so the next fetch can reuse it.
            View sample = fetchView(isCyclic ? currentItem : Math.min(currentItem, itemsCount() - 1));
            if (sample != null) {
                sample.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                width = sample.getMeasuredWidth();
                itemHeight = sample.getMeasuredHeight();
                recycledViews.add(sample);
            }
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Example: 5 items of 48 px plus 8 px padding top and bottom ask for 256 px, which the
        // parent's spec may override.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached views are dropped, so every row is fetched and laid out again at the new item
        // size.
        shownViews.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int h = getItemHeight();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (count == 0 || h <= 0 || w <= 0) {
            return;
        }
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // The top edge of the current item, centered in the padded area and shifted by the offset;
        // e.g. 500 px high, no padding, item 100 and offset 0 give 200.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f + scrollingOffset;
        // One extra row on each side covers items sliding in during a scroll; 5 visible items draw
        // k from -3 to 3, which is 7 rows.
        int half = visibleItems / 2 + 1;
        SparseArray<View> nowShown = new SparseArray<View>();
        for (int k = -half; k <= half; k++) {
            int virtualIndex = currentItem + k;
            // A view drawn last frame under the same unwrapped index is reused as it is. Whatever
            // is still left in shownViews afterwards was not reused.
            View view = shownViews.get(virtualIndex);
            if (view != null) {
                shownViews.remove(virtualIndex);
            } else {
                view = fetchView(virtualIndex);
            }
            if (view == null) {
                continue;
            }
            nowShown.put(virtualIndex, view);
            // Measure and layout run only when the size changed or the view asked for layout.
            if (view.getWidth() != w || view.getHeight() != h || view.isLayoutRequested()) {
                view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                view.layout(0, 0, w, h);
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), top + k * h);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
        // 不再显示的项回收，给下一次 getItem 作 cachedView（空项不回收）
        for (int i = 0; i < shownViews.size(); i++) {
            int key = shownViews.keyAt(i);
            if (isCyclic || (key >= 0 && key < count)) {
                recycledViews.add(shownViews.valueAt(i));
            }
        }
        shownViews = nowShown;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            // A disabled or empty wheel still consumes every event, so views below it get none.
            return true;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // Touching stops a running spin where it is, and lifting then snaps to the nearest
                // item.
                removeCallbacks(scrollingTask);
                scroller.forceFinished(true);
                downY = lastTouchY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.abs(y - downY) > touchSlop) {
                    moved = true;
                    startScrolling();
                }
                if (moved) {
                    // Only whole pixels are applied and the rest carries over: last 100 and y
                    // 102.7 apply 2 and keep 102. The first applied move also includes the slop
                    // distance, because lastTouchY still holds the down point.
                    int delta = (int) (y - lastTouchY);
                    if (delta != 0) {
                        doScroll(delta);
                        lastTouchY += delta;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    int h = getItemHeight();
                    if (h > 0) {
                        // A tap picks the nearest item, rounding by half an item height. With
                        // height 500 and item 100, a tap at 380 gives 130+50=180, one item below
                        // current; a tap at 240 gives -60, the current item.
                        int distance = (int) y - getHeight() / 2;
                        distance += distance > 0 ? h / 2 : -h / 2;
                        int index = currentItem + distance / h;
                        if (isCyclic) {
                            index = wrap(index, itemsCount());
                        }
                        if (index >= 0 && index < itemsCount()) {
                            for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
                                listener.onItemClicked(this, index);
                            }
                        }
                    }
                }
                // Every lift ends with a snap or with finishScrolling; the latter is only a redraw
                // when no session was started.
                if (!justify()) {
                    finishScrolling();
                }
                break;
        }
        return true;
    }
}
