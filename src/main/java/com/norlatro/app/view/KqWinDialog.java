/*
 * Builds a result dialog from the kqwin_dialog layout, with two action buttons and a close button.
 * The Builder collects two strings, two listeners and a cancelable flag. create() fills the texts,
 * wires the buttons and applies the flag. The action buttons only notify their listeners and never
 * close the dialog themselves.
 */
package com.norlatro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatro.app.R;

public class KqWinDialog extends Dialog {
    public KqWinDialog(Context context) {
        super(context);
    }


    public KqWinDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        /**
         * create() puts title into win_lucky_number and message into win_item_name. A null or
         * empty value keeps the layout's own text.
         */
        private String title;
        private String     message;

        private View contentView;
        /**
         * Either listener may be null, in which case its button does nothing.
         */
        private DialogInterface.OnClickListener left_btnClickListener,right_btnClickListener;

        private boolean isCancelable=true;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setCancelable(boolean yes) {
            isCancelable = yes;
            return this;
        }

        /**
         * Set the Dialog title from String
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message){
            this.message = message;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setLeftBtnClickListener(DialogInterface.OnClickListener l) {
            this.left_btnClickListener = l;
            return this;
        }

        public Builder setRightBtnClickListener(DialogInterface.OnClickListener l) {
            this.right_btnClickListener = l;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public KqWinDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final KqWinDialog dialog = new KqWinDialog(context, R.style.dialog_trans_style);
            final View layout = inflater.inflate(R.layout.kqwin_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            final TextView winItemName = (TextView)layout.findViewById(R.id.win_item_name);
           if(!TextUtils.isEmpty(message)){
               winItemName.setText(message);
           }

            final TextView winNumber = (TextView)layout.findViewById(R.id.win_lucky_number);
            if(!TextUtils.isEmpty(title)){
                winNumber.setText(title);
            }


            // Passes which=1, and the right button passes 2. These are plain numbers, not the
            // negative DialogInterface.BUTTON_ constants, so listeners must compare against 1 and
            // 2.
            layout.findViewById(R.id.btn_left).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (left_btnClickListener != null) {
                                left_btnClickListener.onClick(dialog, 1);
                            }
                        }
                    });


            layout.findViewById(R.id.btn_right).setOnClickListener(
                    new View.OnClickListener() {
                        // Like the left button, this leaves the dialog open. A listener that wants
                        // the dialog gone must dismiss it through the DialogInterface it receives.
                        public void onClick(View v) {
                            if (right_btnClickListener != null) {
                                right_btnClickListener.onClick(dialog, 2);
                            }

                        }
                    });

            // The one in-dialog control that always cancels, regardless of isCancelable.
            layout.findViewById(R.id.dw_btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            // When cancelable is false, back and outside taps are ignored. The dialog then closes
            // only through dw_btn_close or a listener's own dismiss call.
            if (isCancelable) {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCancelable(false);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
