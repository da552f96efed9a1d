/*
 * A TextView that is its own countdown task. Each run shows the remaining seconds, lowers the
 * count and posts itself again one second later. When a run finds the count at zero or below, it
 * calls the callback instead.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本：setSeconds 设定秒数，run() 开始每秒刷新一次，到 0 时回调 TimeCallback。
 */
public class TimeTextView extends TextView implements Runnable {

    private int seconds;
    private TimeCallback callback;

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setCallback(TimeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Removing pending posts first means calling run again restarts the tick instead of adding
        // a second one.
        removeCallbacks(this);
        if (seconds <= 0) {
            if (callback != null) {
                callback.callback();
            }
            return;
        }
        setText(seconds + "秒后重新获取");
        // E.g. from 3 the text shows 3, 2, then 1, and the callback runs one second after 1,
        // leaving that text in place.
        seconds--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks are dropped when the view leaves the window, so no callback fires after
        // that.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
