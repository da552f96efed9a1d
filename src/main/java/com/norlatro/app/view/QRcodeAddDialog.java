/*
 * Builds a dialog with two text fields, a submit button and a close button, sized to 80% of the
 * screen width. On submit it closes and posts the two entered strings on the default EventBus as a
 * MessageEvent named addQRcode, but only when a listener has been set on the Builder. The close
 * button only dismisses. The cancel flag decides whether the back key and outside touches also
 * close the dialog.
 */
package com.norlatro.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.norlatro.app.R;
import com.norlatro.app.model.MessageEvent;
import com.norlatro.app.utils.DisyplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** 自定义样式 */
public class QRcodeAddDialog extends Dialog {

    public QRcodeAddDialog(Activity context) {
        super(context);
    }

    public QRcodeAddDialog(Activity context, int theme) {
        super(context, theme);
    }
    /**
     * Carries a value and a text, matching the two input fields.
     */
    public interface OnButtonClickListner {
        public void onClick(String value,String text);
    }

    public static class Builder {
        private Activity context;
        private boolean isCancelable = true;

        /**
         * Only checked for null: submit does nothing at all while this is unset.
         */
        private  OnButtonClickListner onAddClickListener;

        public Builder(Activity context) {
            this.context = context;
        }
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }


        public Builder setButtonClickListener(OnButtonClickListner listener) {
            this.onAddClickListener = listener;
            return this;
        }



        public QRcodeAddDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final QRcodeAddDialog dialog = new QRcodeAddDialog(context, R.style.ios_dialog_style);
            View layout = inflater.inflate(R.layout.qrcode_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // For example, a screen 1080 pixels wide gives a window width of 864.
            int width = DisyplayUtils.getScreenWidth(context);
            WindowManager.LayoutParams p= dialog.getWindow().getAttributes();
            p.width = (int) (width*0.8);
            dialog.getWindow().setAttributes(p);
            layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Declared final so the submit handler can read them. The text is taken when submit is
            // tapped, not when the dialog is built.
            final EditText inputvalue = (EditText) layout.findViewById(R.id.input_value);
            final EditText inputtext = (EditText) layout.findViewById(R.id.input_text);
            // the entered values are delivered through EventBus
            layout.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onAddClickListener!=null)
                    {
                        dialog.dismiss();
                        // The order is fixed: index 0 holds the value field and index 1 the text
                        // field, so a subscriber must read them in this order. Empty fields are
                        // posted as empty strings.
                        List<Object> params = new ArrayList<>();
                        params.add(inputvalue.getText().toString());
                        params.add(inputtext.getText().toString());
                        EventBus.getDefault().post(new MessageEvent("addQRcode",params));
                    }
                }
            });
            if(isCancelable) {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            }
            else
            {
                dialog.setCancelable(false);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
