/*
 * An edit text that tells a registered callback when the back key is released, checked before the
 * input method sees the key, and then lets normal handling go on.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.custom.view.MyEditText;
import com.norlatro.app.iface.ResultCallBack;
import com.norlatro.app.utils.AppLog;

public class LoginEditText extends MyEditText {
	
	private  ResultCallBack resultCallBack = null;

	public LoginEditText(Context context) {
		super(context);
	}

	public LoginEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setResultCallBack(ResultCallBack resultCallBack_)
	{
		this.resultCallBack = resultCallBack_;
	}
	
	@Override
	public boolean dispatchKeyEventPreIme( KeyEvent event) {
		boolean boo;
		// Only the back key's ACTION_UP reports true to the callback; the down event and other
		// keys pass through unchanged. The super call runs in both branches, so the event is never
		// consumed here and the return value always comes from the parent class.
		if (resultCallBack!=null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			switch (event.getAction()) {
			case KeyEvent.ACTION_UP:
				AppLog.i("dispatchKeyEvent");
				resultCallBack.callBackResult(true);
				break;

			default:
				break;
			}

			boo = super.dispatchKeyEventPreIme(event);
		} else {
			boo = super.dispatchKeyEventPreIme(event);
		}

		return boo;
	}
}
