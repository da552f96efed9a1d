/*
 * Builds a pop-up with a go button and a close button, using a transparent theme. The go button
 * cancels the dialog and then reports BUTTON_NEGATIVE to the listener set on the Builder, if there
 * is one; the close button only cancels. Both use cancel() rather than dismiss(), so any
 * OnCancelListener set on the dialog also runs.
 */
package com.norlatro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatro.app.R;

public class RBDialog extends Dialog {

    public RBDialog(Context context) {
        super(context);
    }

    public RBDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;

        private boolean isCancelable = true;
        private View contentView;
        /**
         * May be null; then the go button only cancels, just like close.
         */
        private DialogInterface.OnClickListener btnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setBtnClickListener(DialogInterface.OnClickListener l) {
            this.btnClickListener = l;
            return this;
        }


        public RBDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final RBDialog dialog = new RBDialog(context,
                    R.style.dialog_trans_style);
            View layout = inflater.inflate(R.layout.rb_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the confirm button
            layout.findViewById(R.id.btn_rb_go).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Cancelling first means the listener sees a dialog that is already
                            // closing.
                            dialog.cancel();

                            if (btnClickListener != null) {
                                btnClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        }
                    });
            layout.findViewById(R.id.btn_rb_close).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
            // When cancelable, the back key and outside taps close it. Otherwise only
            // setCancelable(false) is applied, and the two buttons still close it.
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
