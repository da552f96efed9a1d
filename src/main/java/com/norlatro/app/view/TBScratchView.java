/*
 * Keeps a cover bitmap the size of the view and draws it over whatever lies behind. resetView
 * builds the cover from the drawable if one is set, else from the overlay color. It runs on resize
 * and whenever the drawable or the color changes. Touches draw a smoothed path into the cover with
 * a clearing paint. Each lift calls onScratched, which samples the cover, may clear all of it, and
 * reports to the callback. allScratched is set once the ratio reaches 1, and only resetView clears
 * it.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮奖涂层视图：盖在奖品内容上，手指划过处擦掉涂层。涂层可以是纯色、Drawable 或 Bitmap。
 * setScratchAll(true) 时擦掉的比例达到 SCRATCH_ALL_RATIO 就整层擦掉。
 */
public class TBScratchView extends View implements ITBScratchView {

    public interface OnScratchCallback {
        /** 每次抬手后回调当前已擦掉的比例 */
        void onScratch(float ratio);

        /** 涂层已全部擦掉 */
        void onScratchAll();
    }

    private static final float SCRATCH_ALL_RATIO = 0.6f;

    /**
     * CLEAR mode makes stroked cover pixels fully transparent.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used only to draw the cover onto the screen; setAntiAlias switches it together with the
     * erase paint.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap cover;
    private Canvas coverCanvas;
    private Drawable scratchDrawable;
    private int overlayColor = 0xFFC0C0C0;
    /**
     * Scratching is on from the start here.
     */
    private boolean scratchable = true;
    private boolean scratchAll = false;
    private boolean backgroundClickable = false;
    /**
     * Once true, onScratched reports nothing more. With backgroundClickable set, touches also go
     * to default View handling.
     */
    private boolean allScratched = false;
    private float lastX, lastY;
    private OnScratchCallback onScratchCallback;

    public TBScratchView(Context context) {
        this(context, null);
    }

    public TBScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(24 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setRevealSize(int size) {
        // The size is taken as raw pixels, unlike the 24 dp default set in the constructor.
        erasePaint.setStrokeWidth(size);
    }

    @Override
    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        // A new drawable rebuilds the cover at once and discards any scratching.
        resetView();
    }

    @Override
    public void setScratchBitmap(Bitmap bitmap) {
        setScratchDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void setScratchable(boolean flag) {
        scratchable = flag;
    }

    @Override
    public void setScratchAll(boolean flag) {
        scratchAll = flag;
    }

    @Override
    public void setOverlayColor(int color) {
        overlayColor = color;
        // The color shows only while no scratch drawable is set, because resetView checks the
        // drawable first.
        resetView();
    }

    @Override
    public boolean isScratchable() {
        return scratchable;
    }

    @Override
    public float getScratchedRatio() {
        return getScratchedRatio(0);
    }

    /**
     * @param value 取样间隔（像素），<=0 时按短边的 1/50
     */
    @Override
    public float getScratchedRatio(int value) {
        // Gives 0 before the view has a size.
        return cover == null ? 0 : ScratchImageView.clearedRatio(cover, value);
    }

    @Override
    public void setBackgroundClickable(boolean yes) {
        backgroundClickable = yes;
    }

    @Override
    public void setAntiAlias(boolean yes) {
        erasePaint.setAntiAlias(yes);
        bitmapPaint.setAntiAlias(yes);
    }

    @Override
    public void resetView() {
        allScratched = false;
        if (coverCanvas != null) {
            if (scratchDrawable != null) {
                // The old pixels are cleared first, so a translucent drawable does not blend with
                // them. The drawable is then stretched over the whole cover.
                coverCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                scratchDrawable.setBounds(0, 0, cover.getWidth(), cover.getHeight());
                scratchDrawable.draw(coverCanvas);
            } else {
                // SRC writes the color over every pixel, erased ones included.
                coverCanvas.drawColor(overlayColor, PorterDuff.Mode.SRC);
            }
        }
        invalidate();
    }

    @Override
    public void setOnScratchCallback(OnScratchCallback onScratchCallback) {
        this.onScratchCallback = onScratchCallback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // Each resize makes a new cover, so earlier scratching is lost.
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            resetView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After everything is scratched, touches go to default View handling only when background
        // clicks are allowed; otherwise this handler keeps consuming them.
        if (!scratchable || coverCanvas == null || (allScratched && backgroundClickable)) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                path.reset();
                path.moveTo(x, y);
                // A tiny segment gives the path length, so a tap alone erases a dot.
                path.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Quadratic segments through the midpoints smooth the stroke.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                coverCanvas.drawPath(path, erasePaint);
                path.reset();
                invalidate();
                onScratched();
                return true;
            default:
                // Other actions are consumed without drawing.
                return true;
        }
        lastX = x;
        lastY = y;
        coverCanvas.drawPath(path, erasePaint);
        invalidate();
        return true;
    }

    private void onScratched() {
        if (allScratched) {
            return;
        }
        float ratio = getScratchedRatio();
        // Example: with scratchAll on, a ratio of 0.62 clears the whole cover and reports 1; a
        // ratio of 0.55 reports 0.55.
        if (scratchAll && ratio >= SCRATCH_ALL_RATIO) {
            coverCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
            ratio = 1f;
        }
        if (onScratchCallback != null) {
            onScratchCallback.onScratch(ratio);
        }
        // Sampling alone can also reach 1 when every sampled pixel is clear, even with scratchAll
        // off. onScratchAll then fires once, until resetView.
        if (ratio >= 1f) {
            allScratched = true;
            if (onScratchCallback != null) {
                onScratchCallback.onScratchAll();
            }
        }
    }
}
