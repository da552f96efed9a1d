/*
 * Builds an alert dialog with a title, a message, one confirm button and a close button, sized to
 * 80% of the screen width. The Builder collects the strings, a button name with its listener and a
 * cancel flag. create() inflates the layout and applies them, keeping the layout's own text
 * wherever a value was left null or empty. The confirm button closes the dialog and then calls the
 * listener; the close button only closes it.
 */
package com.norlatro.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norlatro.app.R;
import com.norlatro.app.utils.DisyplayUtils;

/** 自定义样式 */  
public class MAlertDialog extends Dialog {  
  
    public MAlertDialog(Activity context) {  
        super(context);  
    }  
  
    public MAlertDialog(Activity context, int theme) {  
        super(context, theme);  
    }  
    /**
     * Called with no arguments, after the dialog has already been dismissed.
     */
    public interface OnButtonClickListner {  
        public void onClick();
    }  
  
    public static class Builder {  
        private Activity context;  
        private String title;  
        private String message;  
        private String btnName;  
        private boolean isCancelable = true;
  
        private  OnButtonClickListner onButtonClickListner;  
  
        public Builder(Activity context) {  
            this.context = context;  
        }  
        public Builder setCancelable(boolean isCancelable) {  
            this.isCancelable = isCancelable;  
            return this;  
        }  
        public Builder setTitle(String title) {  
            this.title = title;  
            return this;  
        }  
  
        public Builder setMessage(String message)  
        {  
            this.message = message;  
            return this;  
        }  
  
        /**
         * The name and the listener are stored together and either may be null. A null listener
         * leaves the confirm button with no click handler from this builder.
         */
        public Builder setButtonClickListener(String button,OnButtonClickListner listener) {  
        	this.onButtonClickListner = listener;  
        	this.btnName = button;  
            return this;  
        }  
        
  
        public MAlertDialog create() {  
  
            LayoutInflater inflater = (LayoutInflater) context  
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            // instantiate the dialog with the custom Theme  
            final MAlertDialog dialog = new MAlertDialog(context, R.style.ios_dialog_style);  
            View layout = inflater.inflate(R.layout.malert_dialog, null);  
            dialog.addContentView(layout, new ViewGroup.LayoutParams(  
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
            //set the title
            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            // TextUtils.isEmpty treats null and "" the same, so unset fields keep the text from
            // the XML layout.
            if(!TextUtils.isEmpty(title))
            {
            	tvTitle.setText(title);
            }
            // set the content message  
            TextView tvMessage = (TextView) layout.findViewById(R.id.tv_message);
            if(!TextUtils.isEmpty(message))
            {
            	tvMessage.setText(message);
            }
            //set the confirm button
            Button button = (Button) layout.findViewById(R.id.btn_ok);
            if(!TextUtils.isEmpty(btnName))
            {
                button.setText(btnName);
            }
            if(onButtonClickListner!=null)
            {
            	// Dismissing first lets the listener open another dialog without this one still on
            	// screen.
            	button.setOnClickListener(new View.OnClickListener() {  
                                public void onClick(View v) {  
                                    dialog.dismiss();
                                    onButtonClickListner.onClick();
                                }  
                            });  
            }
            // For example, a screen 1080 pixels wide gives a window width of 864; the height keeps
            // the theme's value.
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
            // When cancelable, the back key and a touch outside both close it. Otherwise only
            // setCancelable(false) is applied, and the close button always remains a way out.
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
