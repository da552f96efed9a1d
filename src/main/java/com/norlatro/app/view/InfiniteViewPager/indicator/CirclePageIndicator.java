/*
 * Draws one dot per page and fills the current one. It acts as the pager's OnPageChangeListener
 * and forwards each event to an optional listener of its own. For an InfiniteViewPager it counts
 * real pages and reduces positions modulo that count, both when drawing and when asked to select a
 * page.
 */
package com.norlatro.app.view.InfiniteViewPager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.norlatro.app.view.InfiniteViewPager.InfiniteViewPager;

/**
 * 圆点页码指示器：每页一个圆点，当前页实心。绑定 InfiniteViewPager 时按真实页数画、按位置取余定当前页。
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of 3 dp; the dots are 4 radii apart (12 dp between centers), which leaves a 6 dp gap.
     */
    private final float radius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        paintPage.setColor(0x88FFFFFF);
        paintFill.setColor(Color.WHITE);
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        if (mViewPager instanceof InfiniteViewPager) {
            return ((InfiniteViewPager) mViewPager).getRealCount();
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = radius * 4;
        float cy = getHeight() / 2f;
        // Centers the row of dots. For example, at density 2 the radius is 6 px and the step 24
        // px; 4 dots in a 200 px view give left = (200 - 72) / 2 = 64 and centers at 64, 88, 112
        // and 136.
        float left = (getWidth() - step * (count - 1)) / 2f;
        // mCurrentPage can be a looped position such as 503; with 5 pages, 503 % 5 = 3 fills the
        // fourth dot.
        int current = mCurrentPage % count;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, i == current ? paintFill : paintPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one dot plus vertical padding, with 1 px to spare for rounding; the
        // width takes whatever the parent offers.
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        mViewPager = view;
        // This replaces any listener already on the pager, so other code that needs page events
        // should register through this indicator's setOnPageChangeListener.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must be called first, since mViewPager is dereferenced below.
        int target = item;
        if (mViewPager instanceof InfiniteViewPager) {
            int realCount = ((InfiniteViewPager) mViewPager).getRealCount();
            if (realCount > 0) {
                int current = mViewPager.getCurrentItem();
                // Moves within the current copy of the loop: from 503 with 5 pages the base is
                // 500, so item 1 goes to 501, a short scroll instead of a jump to the start.
                target = current - current % realCount + item;
            }
        }
        mViewPager.setCurrentItem(target);
        // Stores the real index; onDraw's modulo handles both real indexes and looped positions.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
