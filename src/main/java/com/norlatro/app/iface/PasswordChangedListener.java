/*
 * Callbacks from PasswordDialog: one as the password text changes, one when input finishes.
 */
package com.norlatro.app.iface;

import com.norlatro.app.view.PasswordDialog;

/**
 * 支付密码输入框的回调.
 */
public interface PasswordChangedListener {
    void onTextChanged(PasswordDialog dialog, String psw);

    void onInputFinish(PasswordDialog dialog, String psw);
}
