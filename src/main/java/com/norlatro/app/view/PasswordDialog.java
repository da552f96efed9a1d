/*
 * A payment-password dialog built in code: optional amount text, a numeric password field capped
 * at six digits, and a cancel text. A TextWatcher reports every edit through onTextChanged and,
 * when the length reaches six, also through onInputFinish. The dialog never closes itself when
 * input is complete; create() only builds it, and the caller shows and later dismisses it.
 */
package com.norlatro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatro.app.iface.PasswordChangedListener;

/**
 * 支付密码输入框：显示支付金额，输入 6 位数字密码；每次输入变化回调 onTextChanged，
 * 输满 6 位回调 onInputFinish（是否关闭由调用方决定）。
 */
public class PasswordDialog extends Dialog {

    private static final int PASSWORD_LENGTH = 6;

    protected PasswordDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private PasswordChangedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnPasswordChangedListener(PasswordChangedListener listener) {
            this.listener = listener;
            return this;
        }

        public PasswordDialog create() {
            final PasswordDialog dialog = new PasswordDialog(context);
            dialog.setTitle("请输入支付密码");
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(pad, pad, pad, pad);

            if (message != null) {
                TextView tvMessage = new TextView(context);
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.setTextSize(22);
                tvMessage.setTextColor(Color.BLACK);
                tvMessage.setText(message);
                content.addView(tvMessage);
            }

            final EditText et = new EditText(context);
            // The number class with the password variation brings up a digit keyboard and masks
            // the typed characters.
            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            // The filter stops input at six characters. The length check below therefore fires
            // when the sixth digit arrives, and again if a digit is deleted and retyped.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
            et.setGravity(Gravity.CENTER);
            et.setHint("6位数字支付密码");
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // listener is the Builder's field, read each time the text changes, so a
                    // listener set on the Builder after create() is still used.
                    if (listener == null) {
                        return;
                    }
                    String psw = s.toString();
                    listener.onTextChanged(dialog, psw);
                    // Example: typing 1 through 6 gives five onTextChanged calls, then
                    // onTextChanged followed by onInputFinish with "123456". Deleting a digit
                    // calls onTextChanged again with the shorter text.
                    if (psw.length() == PASSWORD_LENGTH) {
                        listener.onInputFinish(dialog, psw);
                    }
                }
            });
            content.addView(et, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView btnCancel = new TextView(context);
            btnCancel.setText("取消");
            btnCancel.setGravity(Gravity.CENTER);
            btnCancel.setPadding(pad, pad, pad, 0);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() rather than dismiss(), so any OnCancelListener the caller set also
                    // runs before the dialog closes.
                    dialog.cancel();
                }
            });
            content.addView(btnCancel);

            dialog.setContentView(content);
            // The keyboard is requested as visible when the window gains focus, so the user can
            // type without tapping the field first.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return dialog;
        }
    }
}
