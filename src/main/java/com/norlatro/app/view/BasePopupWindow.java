/*
 * A PopupWindow base that fills its parent and can take focus and touches, for subclasses to put
 * content into.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用弹出窗：铺满宽高、可获得焦点，带透明背景，所以点外部或返回键可关闭。
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        // A non-null background, even a transparent one, is what lets outside touches and the back
        // key dismiss the popup; transparency leaves the content below visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
