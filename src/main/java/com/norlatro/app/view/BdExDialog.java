/*
 * Builds a dialog that shows a balance and lets the user enter an amount to exchange against it.
 * The Builder collects the balance and a listener. create() inflates the layout, adds a live hint
 * to the input, and validates the amount on the exchange button before handing it to
 * OnBdExBtnClickListener. Amounts are checked to have no remainder modulo 100, and every 100 is
 * weighed against one unit of the balance.
 */
package com.norlatro.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.utils.DisyplayUtils;
import com.norlatro.app.utils.ToastManager;

public class BdExDialog extends Dialog{

    public BdExDialog(Activity context) {
        super(context);
    }


    public BdExDialog(Activity context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Activity  context;
        private String title;
        private String     message;

        private View contentView;
        private OnBdExBtnClickListener btnClickListener;
        /**
         * Balance in whole units, compared as kqBalance*100. It stays 0 if setKqBalance is
         * skipped, and every positive amount is then refused.
         */
        private int kqBalance;

        /**
         * Read only when create() runs, so setCancelable must be called before create().
         */
        private boolean isCancelable=true;

        public Builder(Activity context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean yes) {
            isCancelable = yes;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setKqBalance(int kq){
            this.kqBalance = kq;
            return this;
        }

        public Builder setButtonClick(OnBdExBtnClickListener listener) {
            this.btnClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public BdExDialog create() {
            // The balance label is set once here. The exchange handler, however, reads kqBalance
            // and btnClickListener from the Builder at click time, so later setter calls change
            // validation without updating the label.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final BdExDialog dialog = new BdExDialog(context, R.style.ios_dialog_style);
            final View layout = inflater.inflate(R.layout.dbex_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView kqValue = (TextView)layout.findViewById(R.id.tv_kq_value);
            kqValue.setText("快抢币余额: "+kqBalance);
            final TextView kqTip = (TextView)layout.findViewById(R.id.tv_kq_tip);
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            // Width is 80% of the screen width, truncated to int; a 1080-pixel screen gives 864.
            p.width = (int) (DisyplayUtils.getScreenWidth(context)*0.8);
            dialog.getWindow().setAttributes(p);
            layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final EditText input = (EditText)layout.findViewById(R.id.input_value);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputes the hint from the whole field on every edit. Typing 300 shows a
                    // deduction of 3, while 250 clears the hint because 250 % 100 is 50.
                    String edit = input.getText().toString();
                    if(TextUtils.isEmpty(edit)){
                        kqTip.setText("");
                    }else {
                        // Input too large for int makes Integer.valueOf throw; the hint is
                        // cleared then.
                        int ed;
                        try {
                            ed = Integer.valueOf(input.getText().toString());
                        } catch (NumberFormatException e) {
                            kqTip.setText("");
                            return;
                        }
                        if (ed % 100 == 0) { kqTip.setText("扣除: " + ed / 100 + "快抢币");
                        } else {
                            kqTip.setText("");
                        }
                    }
                }
            });


            layout.findViewById(R.id.btn_exkq).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is cancelled before the listener runs, so the listener
                            // sees it already closing.
                            dialog.cancel();
                            if (btnClickListener != null) {
                                btnClickListener.onKqButtonClick();
                            }
                        }
                    });


            layout.findViewById(R.id.btn_exbd).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Empty input does nothing and leaves the dialog open.
                            String edit = input.getText().toString();
                            if (TextUtils.isEmpty(edit)) {
                            } else {
                                int ed= Integer.valueOf(input.getText().toString());
                                // Checks run in order, remainder first and then balance. With
                                // kqBalance 2, an input of 300 passes the first check but fails
                                // the second, since 300 > 200. An input of 200 reaches the
                                // listener, and only after that is the dialog cancelled.
                                if (ed % 100 > 0){
                                    ToastManager.showToast("巴豆必须是100的整数倍");
                                }else if(ed>kqBalance*100){
                                    ToastManager.showToast("快抢币余额不足!");
                                }else {
                                    if (btnClickListener != null) {
                                        btnClickListener.onBdButtonClick(ed );
                                    }
                                    dialog.cancel();
                                }
                            }
                        }
                    });

            // When not cancelable, neither the back key nor an outside tap closes the dialog. Only
            // the close button and the buttons' own cancel calls do.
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

    /**
     * onKqButtonClick fires after the dialog has been cancelled. onBdButtonClick receives the
     * amount that passed the remainder and balance checks, before the dialog is cancelled.
     */
    public interface OnBdExBtnClickListener{
        public void onKqButtonClick();
        public void onBdButtonClick(int bd);
    }

}
