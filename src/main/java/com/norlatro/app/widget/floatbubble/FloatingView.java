/*
 * A draggable overlay lives in its own WindowManager window, and its position is kept in one
 * LayoutParams object. The owner sets the edge margin, adds the view with addToWindow, and shows
 * or hides it through the scale methods. Every move rewrites mParams.x and mParams.y and passes
 * them through updateLayout, which does nothing until the view is added. Touches reach handleTouch
 * from both the intercept and the touch callbacks. A press records the start point, and a move
 * past the touch slop becomes a drag that takes the gesture away from children. The release snaps
 * the view to the nearer side.
 */
package com.norlatro.app.widget.floatbubble;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 悬浮球容器: 加到 WindowManager 上, 可拖动, 松手后贴到最近的左右边缘 (留 overMargin).
 */
public class FloatingView extends FrameLayout {
    private static final long ANIM_DURATION = 200;

    private final WindowManager mWindowManager;
    /**
     * Because gravity is LEFT|TOP, x and y are pixel offsets of the window from the screen's
     * top-left corner.
     */
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private final int mTouchSlop;
    private int mOverMargin;
    private boolean mAdded;

    private float mDownRawX, mDownRawY;
    private int mDownX, mDownY;
    private boolean mDragging;

    public FloatingView(Context context) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // From API 26, apps must use TYPE_APPLICATION_OVERLAY for such windows. TYPE_PHONE serves
        // older releases.
        mParams.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Because the window is not focusable, key input and focus stay with the app beneath it.
        // The no-limits flag lets the window sit partly off screen.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.y = getResources().getDisplayMetrics().heightPixels / 2;
    }

    /**
     * This also sets the starting x. That value reaches the window only through addToWindow or the
     * next updateLayout, so call this before adding.
     */
    public void setOverMargin(int margin) {
        mOverMargin = margin;
        mParams.x = margin;
    }

    /**
     * mAdded keeps addView and removeView paired. The window manager rejects adding the same view
     * twice and removing a view it does not hold.
     */
    public void addToWindow() {
        if (!mAdded) {
            mWindowManager.addView(this, mParams);
            mAdded = true;
        }
    }

    public void removeFromWindow() {
        if (mAdded) {
            mWindowManager.removeView(this);
            mAdded = false;
        }
    }

    public void scaleToShow(boolean animate) {
        // The view is made visible first because a GONE view draws nothing while it scales up.
        setVisibility(VISIBLE);
        scaleTo(1f, animate);
    }

    public void scaleToDimiss(boolean animate) {
        scaleTo(0f, animate);
    }

    /** 缩到 0 后隐藏, 不再占住下方的触摸 */
    private void scaleTo(final float scale, boolean animate) {
        // Cancelling first stops a running dismiss. A cancelled ViewPropertyAnimator does not run
        // its end action, so an older hide cannot undo a newer show.
        animate().cancel();
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                if (scale == 0f) {
                    setVisibility(GONE);
                }
            }
        };
        if (animate) {
            animate().scaleX(scale).scaleY(scale).setDuration(ANIM_DURATION).withEndAction(hide).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
            hide.run();
        }
    }

    /** 拖动超过 touchSlop 时拦截子 View 的点击 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging, returning true takes the rest of the gesture from the child, which
        // receives ACTION_CANCEL, so a drag never ends as a click on the child.
        handleTouch(ev);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Claiming every event, including a down that no child took, keeps the moves coming here.
        // When both callbacks see the same down, handleTouch simply records it twice.
        return true;
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view's own coordinates shift each
                // time the window moves under the finger.
                mDownRawX = ev.getRawX();
                mDownRawY = ev.getRawY();
                mDownX = mParams.x;
                mDownY = mParams.y;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - mDownRawX;
                float dy = ev.getRawY() - mDownRawY;
                // Example with a slop of 16: dx 10 and dy 10 give a distance of about 14, which is
                // still a tap. dx 12 and dy 12 give about 17, which starts the drag, and x becomes
                // the start x plus 12.
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mParams.x = (int) (mDownX + dx);
                    mParams.y = (int) (mDownY + dy);
                    updateLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    // The view's centre is compared with half the screen width. Example: with a
                    // screen of 1080, a width of 120 and x at 500, the centre is 560, which is not
                    // below 540. The view goes right, so x = 1080 - 120 - margin.
                    boolean left = mParams.x + getWidth() / 2 < screenWidth / 2;
                    mParams.x = left ? mOverMargin : screenWidth - getWidth() - mOverMargin;
                    updateLayout();
                }
                // A tap that never became a drag leaves the position unchanged.
                mDragging = false;
                break;
        }
    }

    private void updateLayout() {
        // updateViewLayout throws for a view that is not attached to the window manager. Before
        // adding, moves only change mParams.
        if (mAdded) {
            mWindowManager.updateViewLayout(this, mParams);
        }
    }
}

