/*
 * Builds a dialog from the dialog_game_rule layout, which closes when the game_rule view is
 * tapped. The Builder holds a cancelable flag and an optional listener. create() wires the tap and
 * applies the flag.
 */
package com.norlatro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatro.app.R;

public class GameRuleDialog extends Dialog {
    public GameRuleDialog(Context context) {
        super(context);
    }


    public GameRuleDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        private View contentView;

        private DialogInterface.OnClickListener btnClickListener;

        /**
         * Read only when create() runs, so setCancelable must be called first.
         */
        private boolean isCancelable=true;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setCancelable(boolean yes) {
            isCancelable = yes;
            return this;
        }



        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Optional; with a null listener, the tap still closes the dialog.
         */
        public Builder setBtnClickListener(DialogInterface.OnClickListener l) {
            this.btnClickListener = l;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public GameRuleDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final GameRuleDialog dialog = new GameRuleDialog(context, R.style.dialog_trans_style);
            final View layout = inflater.inflate(R.layout.dialog_game_rule, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            layout.findViewById(R.id.game_rule).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancels first, then reports the tap as
                            // DialogInterface.BUTTON_NEGATIVE. The listener therefore receives a
                            // dialog that is already closing, and it cannot tell this tap from a
                            // real negative button.
                            dialog.cancel();
                            if (btnClickListener != null) {
                                btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        }
                    });

            // With cancelable false, neither the back key nor an outside tap closes the dialog,
            // but the game_rule tap still does.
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
