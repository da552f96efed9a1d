/*
 * A bottom-anchored dialog built in code: a row of four equally wide share buttons above a cancel
 * button. Each share button sets mCancel to false, calls onButtonClick with its index and
 * dismisses. Every way of closing goes through the one dismiss listener, which reports mCancel:
 * the share buttons, the cancel button, the back key or an outside touch. The Builder's show()
 * creates, configures and shows the panel in one call.
 */
package com.norlatro.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部分享面板：一排分享按钮（下标 0 微信、1 朋友圈、2 QQ、3 微博，与 UMshare 的平台顺序一致）和“取消”。
 * 点按钮回调 onButtonClick 后关闭；关闭时回调 onDismiss，isCancel 表示是否未选平台就关掉。
 */
public class JFSharePanel extends Dialog {

    /**
     * The array order fixes the index passed to onButtonClick, 0 through 3 from left to right.
     */
    private static final String[] BUTTONS = {"微信", "朋友圈", "QQ", "微博"};

    public interface SharePanelListener {
        void onDismiss(JFSharePanel panel, boolean isCancel);

        void onButtonClick(JFSharePanel panel, int index);
    }

    private SharePanelListener mListener;
    /**
     * Starts as true, so any close not caused by a share button reports isCancel = true.
     */
    private boolean mCancel = true;

    private JFSharePanel(Activity activity) {
        super(activity);
    }

    public static Builder builder(Activity activity, FragmentManager fragmentManager) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private boolean cancelableOnTouchOutside = true;
        private SharePanelListener listener;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(SharePanelListener listener) {
            this.listener = listener;
            return this;
        }

        public JFSharePanel show() {
            final JFSharePanel panel = new JFSharePanel(activity);
            panel.mListener = listener;
            // Must come before setContentView, which the platform requires for window features.
            panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            LinearLayout row = new LinearLayout(activity);
            for (int i = 0; i < BUTTONS.length; i++) {
                final int index = i;
                TextView btn = newButton(BUTTONS[i], pad);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the callback and the dismiss, so the dismiss listener sees
                        // false.
                        panel.mCancel = false;
                        if (panel.mListener != null) {
                            panel.mListener.onButtonClick(panel, index);
                        }
                        panel.dismiss();
                    }
                });
                // Width 0 with weight 1 splits the row into four equal columns.
                row.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(row);
            TextView cancel = newButton("取消", pad);
            cancel.setBackgroundColor(0xFFF0F0F0);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panel.dismiss();
                }
            });
            root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            panel.setContentView(root);

            // Only outside touches depend on this flag; the back key still closes the panel.
            panel.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            // Fires once per close; when a share button was used, it runs after onButtonClick.
            panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (panel.mListener != null) {
                        panel.mListener.onDismiss(panel, panel.mCancel);
                    }
                }
            });
            // The transparent background removes the default dialog frame, and bottom gravity with
            // a match-parent width asks for a strip along the bottom edge.
            Window window = panel.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The panel is already showing when it is returned, so callers do not call show again.
            panel.show();
            return panel;
        }

        private TextView newButton(String text, int pad) {
            TextView tv = new TextView(activity);
            tv.setText(text);
            tv.setTextColor(Color.DKGRAY);
            tv.setGravity(Gravity.CENTER);
            // Only vertical padding is set; the width comes from the layout params the caller uses
            // when adding the view.
            tv.setPadding(0, pad, 0, pad);
            return tv;
        }
    }
}
