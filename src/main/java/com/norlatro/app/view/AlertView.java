/*
 * Builds a confirm dialog with a title, a message and up to two buttons. A Builder stores the
 * values, and create() applies them to a new AlertDialog. One flag controls both back-key cancel
 * and outside-touch cancel.
 */
package com.norlatro.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：标题、内容、取消/确定两个按钮。按钮点击后先回调，再由对话框自行关闭。
 */
public class AlertView extends AlertDialog {

    protected AlertView(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * Defaults to true, so a dialog built without setCancelable closes on the back key or an
         * outside touch.
         */
        private boolean cancelable = true;
        private String positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertView create() {
            AlertView dialog = new AlertView(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            // The same flag is used here, so a non-cancelable dialog also ignores outside touches.
            dialog.setCanceledOnTouchOutside(cancelable);
            // Each button is added only when its text was given; with neither text set, the dialog
            // has no buttons.
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
