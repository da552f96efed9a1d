/*
 * A ViewPager that wraps the caller's adapter in LoopAdapter, which reports 200 times the real
 * page count and maps each position back with modulo. It starts in the middle, so swipes in either
 * direction rarely reach an end. Changes in the real adapter reach the wrapper through an observer
 * registered by reflection. Auto-scroll is a Runnable reposted on the view every 3 seconds.
 * Touch-down, detaching and stopAutoScroll remove it, and the autoScroll flag lets touch-up and
 * reattach restart it.
 */
package com.norlatro.app.view.InfiniteViewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * 无限循环的 ViewPager：setAdapter 传入的普通 PagerAdapter 被包成页数为 真实页数×LOOPS 的循环适配器，
 * 从中间开始显示，左右都能一直滑；startAutoScroll 后每隔 AUTO_SCROLL_INTERVAL 毫秒翻到下一页，手指按住时暂停。
 * 同一真实页可能同时被实例化两次（真实页数为 2 时），所以真实适配器每次 instantiateItem 都要新建视图。
 */
public class InfiniteViewPager extends ViewPager {

    /**
     * With 5 real pages the wrapper has 1000 positions and starts at 500, which shows real page 0.
     */
    private static final int LOOPS = 200;
    private static final long AUTO_SCROLL_INTERVAL = 3000;

    private PagerAdapter realAdapter;
    private boolean autoScroll = false;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With 0 or 1 real page nothing moves, but the task keeps rescheduling itself until it
            // is stopped or the view is detached.
            if (adapter != null && getRealCount() > 1) {
                int next = getCurrentItem() + 1;
                // Past the last position it jumps without animation to the middle. That is real
                // page 0, the same page the next step would have shown.
                if (next >= adapter.getCount()) {
                    setCurrentItem(middle(), false);
                } else {
                    setCurrentItem(next, true);
                }
            }
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // realAdapter must be set before the wrapper is built, because LoopAdapter copies it into
        // its final real field when constructed.
        realAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        final LoopAdapter loop = new LoopAdapter();
        // r7 的 PagerAdapter.registerDataSetObserver 是包内可见的，只能反射注册，才能收到真实适配器的 notifyDataSetChanged
        try {
            // Any reflection failure is rethrown as IllegalStateException, so setAdapter fails
            // loudly rather than leaving the wrapper deaf to data changes.
            Method register = PagerAdapter.class.getDeclaredMethod("registerDataSetObserver", DataSetObserver.class);
            register.setAccessible(true);
            register.invoke(adapter, new DataSetObserver() {
                @Override
                public void onChanged() {
                    // The observer stays registered on an adapter even after another one is set.
                    // This check makes it ignore changes from an adapter that is no longer in use.
                    if (realAdapter != loop.real) {
                        return;
                    }
                    loop.notifyDataSetChanged();
                    int n = getRealCount();
                    // Re-centers only when the current position lies in the first or last n
                    // positions, where one more swipe could hit an end. For example, with n = 3
                    // and 600 positions, positions 0-2 and 597-599 trigger the jump.
                    if (n > 1 && (getCurrentItem() < n || getCurrentItem() >= loop.getCount() - n)) {
                        setCurrentItem(middle(), false);
                    }
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.setAdapter(loop);
        // With a single page the count is just 1, so there is nothing to center.
        if (getRealCount() > 1) {
            setCurrentItem(middle(), false);
        }
    }

    /**
     * 真实页数（指示器用）。
     */
    public int getRealCount() {
        return realAdapter == null ? 0 : realAdapter.getCount();
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated calls from queuing two tasks and doubling the speed.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Finger down drops the pending step. Up or cancel waits a full interval before
                // the next one.
                removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(scrollTask);
                postDelayed(scrollTask, AUTO_SCROLL_INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolling restarts only if it was on, because detaching removed the callback but left
        // the flag set.
        if (autoScroll) {
            startAutoScroll();
        }
    }

    /** 循环区间正中、对应真实第 0 页的位置 */
    private int middle() {
        int n = getRealCount();
        // LOOPS / 2 = 100, so the result is 100 * n, a multiple of n and therefore real page 0.
        return n * (LOOPS / 2);
    }

    private class LoopAdapter extends PagerAdapter {
        /**
         * Captured at construction, so this wrapper keeps pointing at the adapter it was made for.
         */
        final PagerAdapter real = realAdapter;

        @Override
        public int getCount() {
            int n = real.getCount();
            // A single page gets exactly one position, so it cannot be swiped.
            return n > 1 ? n * LOOPS : n;
        }

        private int toReal(int position) {
            int n = real.getCount();
            // With zero pages the modulo would divide by zero, so 0 is returned instead.
            return n == 0 ? 0 : position % n;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return real.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            real.destroyItem(container, toReal(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            real.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            real.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            real.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return real.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据变了就全部重建，避免循环位置上留着旧页
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return real.getPageTitle(toReal(position));
        }

        @Override
        public Parcelable saveState() {
            return real.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            real.restoreState(state, loader);
        }
    }
}
