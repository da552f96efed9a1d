/*
 * Text switcher that cycles through a list of strings, sliding each new line up in from below
 * while the old one slides up and out. start() creates a Timer that, every TEXT_DURATION ms, picks
 * the next string by textIndex modulo the list size and records that index in curIndex. It then
 * posts the string to a main-thread Handler, which advances the switcher and sets the text parsed
 * as HTML. On detach the timer and pending messages are dropped, and start() runs again on the
 * next attach. setTexts must be called before start.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 上下滚动的文字
 */
public class VerticalTextSwicher extends TextSwitcher {
    /**
     * Gap between text changes in ms; it is read only when start() schedules the timer.
     */
    private int TEXT_DURATION = 2000;
    /**
     * Slide duration in ms; it is read when start() builds the default animations.
     */
    private int ANIM_DURATION = 500;
    /**
     * Passed to setTextSize(float), so the unit is scaled pixels.
     */
    private int TEXT_SIZE = 13;
    private int DEFAULT_TEXT_COLOR = 0xffffffff;
    private List<String> texts;
    private Handler handler;
    /**
     * Counts timer ticks without wrapping. Example: with 3 texts, tick 4 shows index 4 % 3 = 1. It
     * is not reset on detach, so a restart continues the cycle.
     */
    private int textIndex = 0;
    Timer timer;
    /**
     * Written on the timer thread and read through getCurIndex.
     */
    private int curIndex;

    public VerticalTextSwicher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The Handler is bound to the thread that builds the view, so handleMessage can touch
        // views even though messages are sent from the Timer thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Switching first makes the incoming child current, so setCurrentText writes the
                // new text into it while the outgoing child keeps the old text.
                showNext();
                setCurrentText(Html.fromHtml(msg.obj.toString()));
            }
        };
        // Null selects the built-in TextView factory below.
        setFactory(null);
    }

    public VerticalTextSwicher(Context context) {
        super(context,null);
    }

    @Override
    public void setOutAnimation(Animation outanimation) {
        // Default exit slide: the view moves from its own position up by the parent's full height.
        if (outanimation == null) {
            outanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_PARENT,
                    -1.0F);
            outanimation.setDuration(ANIM_DURATION);
            super.setOutAnimation(outanimation);
        }
        super.setOutAnimation(outanimation);
    }

    /**
     * Does nothing while a timer exists. The first tick runs at once, with a delay of 0.
     */
    public void start() {
        if (timer == null) {
            // Null installs the default slides using the current ANIM_DURATION.
            setInAnimation(null);
            setOutAnimation(null);
            timer = new Timer("start");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    TextView nextView = (TextView) getCurrentView();
                    // With no current child the tick is skipped but still counted.
                    if (nextView != null) {
                        Message message = Message.obtain();
                        // The list must be set and not empty, because the modulo uses its size.
                        message.obj = texts.get(textIndex % texts.size()).toString();
                        curIndex = textIndex % texts.size();
                        handler.sendMessage(message);
                    }
                    textIndex++;
                }
            }, 0, TEXT_DURATION);

        }
    }

    @Override
    public void setInAnimation(Animation inanimation) {
        // Default entry slide: the view starts one own height below and ends in place; fillAfter
        // keeps the final position.
        if (inanimation == null) {
            inanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF,
                    1.0F, Animation.RELATIVE_TO_PARENT,
                    0.0F);
            inanimation.setDuration(ANIM_DURATION);
            inanimation.setFillAfter(true);
            super.setInAnimation(inanimation);
        }
        super.setInAnimation(inanimation);
    }

    public void setTexts(List<String> texts) {
        // A null list is ignored and the previous one is kept. The list is held by reference.
        if (texts != null) {
            this.texts = texts;
        }
    }

    @Override
    public void setFactory(ViewSwitcher.ViewFactory factory) {
        if (factory == null) {
            factory = new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {

                    // Each child is single-line, centred, fills the switcher and ends in an
                    // ellipsis when the text is too long.
                    TextView t = new TextView(getContext());
                    t.setTextColor(DEFAULT_TEXT_COLOR);
                    t.setTextSize(TEXT_SIZE); // 文字大小
                    t.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setEllipsize(TextUtils.TruncateAt.END);//若超出则用...表示

                    return t;
                }
            };
            super.setFactory(factory);
        }
    }

    /**
     * Affects only text views the factory creates after this call.
     */
    public void setContentTextColor(int color) {
        DEFAULT_TEXT_COLOR = color;
    }

    public void setContentTextSize(int ts) {
        TEXT_SIZE = ts;
    }

    /**
     * Takes effect the next time start() creates a timer.
     */
    public void setTextDuration(int textDuration) {
        TEXT_DURATION = textDuration;
    }

    public void setAnimDuration(int animDuration) {
        ANIM_DURATION = animDuration;
    }

    public int getCurIndex() {
        return curIndex;
    }

    /**
     * Set when the view is detached while running, so the next attach resumes the cycle.
     */
    private boolean restartOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            restartOnAttach = false;
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field lets start() create a fresh timer later.
            timer = null;
            restartOnAttach = true;
        }
        if (handler != null) {
            // A null token removes every pending message, so no text update reaches a detached
            // view.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }
}
