/*
 * Bare View subclass that forwards the three standard constructors, so it can be inflated from XML
 * or built in code; it adds no behavior.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GGCView extends View {
    public GGCView(Context context) {
        super(context);
    }

    public GGCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GGCView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
