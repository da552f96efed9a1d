/*
 * Builds a result dialog in code: an optional image above centered text, plus an optional positive
 * button, laid out in a vertical LinearLayout. The Builder only collects values. create() makes
 * the views and the dialog, and the caller still has to show it.
 */
package com.norlatro.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 结果对话框：上方图标（成功/失败），下方提示文字，一个确认按钮。
 */
public class AlertDialogView extends AlertDialog {

    protected AlertDialogView(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int icon;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AlertDialogView create() {
            AlertDialogView dialog = new AlertDialogView(context);
            // 16 dp converted to pixels: at density 2.0 this is 32 px, used around the content and
            // again above the text.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            content.setPadding(pad, pad, pad, pad);
            // An icon of 0 is the unset default, so no image view is added and the text sits at
            // the top.
            if (icon != 0) {
                ImageView iv = new ImageView(context);
                iv.setImageResource(icon);
                content.addView(iv);
            }
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, pad, 0, 0);
            tv.setText(message);
            content.addView(tv);
            dialog.setView(content);
            // Without positive text no button is added, so the dialog shows only its content.
            if (positiveText != null) {
                // AlertDialog closes itself after the button click even when the listener is null.
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            return dialog;
        }
    }
}
