/*
 * A popup menu whose content is a white ListView with one text row. A caller reacts to a tap on
 * that row by passing a listener to setOnItemClickListener, which hands it straight to the list.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 标题栏右上角的下拉菜单，目前只有“分享”一项。
 */
public class PopMenu extends PopupWindow {

    private final ListView listView;

    public PopMenu(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new String[]{"分享"}));
        setContentView(listView);
        // Width is 120 dp in pixels, e.g. 360 px at density 3.0.
        setWidth((int) (120 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the popup, or the back key,
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
