/*
 * Puts a bitmap cover the size of the view over the image. onSizeChanged builds the cover.
 * Touches, while scratching is on and the card is not revealed, trace a smoothed path and draw it
 * into the cover with a clearing paint. Each lift samples the cover against the threshold. The
 * revealed flag is shared by clearAll, reveal, onSizeChanged and the touch handler; once it is
 * set, touches fall through to ordinary ImageView handling.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 刮刮卡：图片上盖一层灰色涂层，可刮时手指划过处被擦掉；擦掉的比例达到 REVEAL_RATIO 时回调一次 onRevealed。
 * clearAll() 擦掉整层涂层；reveal() 重新盖上一张完整涂层，开始新一张卡。
 */
public class ScratchImageView extends ImageView {

    public interface IRevealListener {
        void onRevealed(ScratchImageView iv);
    }

    private static final float REVEAL_RATIO = 0.6f;
    private static final int COVER_COLOR = 0xFFC0C0C0;

    /**
     * CLEAR mode makes every stroked cover pixel fully transparent; the 24 dp round stroke sets
     * how wide the finger erases.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap cover;
    private Canvas coverCanvas;
    private boolean scratchAble = false; // 默认不能刮，开局后由页面打开
    /**
     * Set by clearAll or by crossing the threshold; it blocks scratching and further listener
     * calls until reveal() clears it.
     */
    private boolean revealed = false;
    private float lastX, lastY;
    private IRevealListener revealListener;

    public ScratchImageView(Context context) {
        this(context, null);
    }

    public ScratchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(24 * density);
        coverTextPaint.setColor(Color.GRAY);
        coverTextPaint.setTextAlign(Paint.Align.CENTER);
        coverTextPaint.setTextSize(16 * density);
    }

    public void setRevealListener(IRevealListener listener) {
        this.revealListener = listener;
    }

    public void setScratchAble(boolean scratchAble) {
        this.scratchAble = scratchAble;
    }

    /**
     * 擦掉整层涂层。
     */
    public void clearAll() {
        if (coverCanvas != null) {
            coverCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        // Clearing this way marks the card revealed without calling the listener; only scratching
        // past the threshold calls it.
        revealed = true;
        invalidate();
    }

    /**
     * 重新盖上完整涂层（新一局），揭开后可再次回调 onRevealed。
     */
    public void reveal() {
        revealed = false;
        fillCover();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        // A resize allocates a new blank cover, so partial scratching is lost. A revealed card
        // stays clear, and any other card gets a full cover.
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        if (revealed) {
            clearAll();
        } else {
            fillCover();
        }
    }

    private void fillCover() {
        if (coverCanvas == null) {
            return;
        }
        // SRC overwrites every pixel, erased ones included, so the cover is whole again. The text
        // is centered horizontally with its baseline at the vertical middle.
        coverCanvas.drawColor(COVER_COLOR, PorterDuff.Mode.SRC);
        coverCanvas.drawText("刮开涂层", cover.getWidth() / 2f, cover.getHeight() / 2f, coverTextPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches get ordinary ImageView handling when scratching is off, when the card is
        // revealed, or before the view has a size.
        if (!scratchAble || revealed || coverCanvas == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture while the finger
                // scratches.
                getParent().requestDisallowInterceptTouchEvent(true);
                path.reset();
                path.moveTo(x, y);
                // A tiny segment gives the path length, so a tap alone still erases a round dot.
                path.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control point and the midpoint is the end point, which
                // smooths the stroke; e.g. last (10,10) and now (20,30) curve to (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                coverCanvas.drawPath(path, erasePaint);
                path.reset();
                invalidate();
                checkRevealed();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed without drawing and without
                // moving the last point.
                return true;
        }
        lastX = x;
        lastY = y;
        // The whole path since ACTION_DOWN is drawn again on each move; clearing pixels that are
        // already clear changes nothing.
        coverCanvas.drawPath(path, erasePaint);
        invalidate();
        return true;
    }

    private void checkRevealed() {
        // With no listener set, the ratio is never checked and revealed stays false while
        // scratching.
        if (revealed || revealListener == null) {
            return;
        }
        if (clearedRatio(cover, 0) >= REVEAL_RATIO) {
            revealed = true;
            revealListener.onRevealed(this);
        }
    }

    /**
     * 每隔 step 像素取样（step<=0 时取短边的 1/50），返回透明像素的比例。
     */
    static float clearedRatio(Bitmap bitmap, int step) {
        // Default step example: a 300x200 cover gives step 4, so 75 columns by 50 rows, 3750
        // samples. A pixel counts as cleared only at alpha 0.
        if (step <= 0) {
            step = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 50);
        }
        int total = 0, clear = 0;
        for (int x = 0; x < bitmap.getWidth(); x += step) {
            for (int y = 0; y < bitmap.getHeight(); y += step) {
                total++;
                if (Color.alpha(bitmap.getPixel(x, y)) == 0) {
                    clear++;
                }
            }
        }
        // An empty bitmap yields 0 instead of a division by zero.
        return total == 0 ? 0 : (float) clear / total;
    }
}
