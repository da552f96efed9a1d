package com.norlatro.app.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Contract for a scratch-card view; both ratio getters report how much of the cover has been
 * cleared.
 */
public interface ITBScratchView {
    /**
     * set the reveal size
     */
    void setRevealSize(int size);

    /**
     * set the scratch drawable
     */
    void setScratchDrawable(Drawable drawable);

    /**
     * set the bitmap scratch
     */
    void setScratchBitmap(Bitmap bitmap);

    /**
     * set if view is scratchable
     */
    void setScratchable(boolean flag);

    /**
     * set whether the view will scratch all
     */
    void setScratchAll(boolean flag);

    /**
     * set overlay color while scratch
     *
     * @param color overlay color
     */
    void setOverlayColor(int color);

    /**
     * get view is scratchable
     */
    boolean isScratchable();

    /**
     * get the whole scratched ratio
     */
    float getScratchedRatio();

    /**
     *
     * @return transparent ratio
     */
    float getScratchedRatio(int value);



    /**
     * set whether the background is clickable
     */
    void setBackgroundClickable(boolean yes);

    /**
     * set anti alias
     */
    void setAntiAlias(boolean yes);

    /**
     * reset scratched status
     */
    void resetView();

    /**
     * set callback of scratch
     */
    void setOnScratchCallback(TBScratchView.OnScratchCallback onScratchCallback);
}
