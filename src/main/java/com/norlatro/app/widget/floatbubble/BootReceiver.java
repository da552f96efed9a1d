/*
 * Receives a broadcast and only writes an info log entry; it starts nothing and ignores the
 * intent.
 */
package com.norlatro.app.widget.floatbubble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlatro.app.utils.AppLog;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.i("xxxxxx: bootreceiver");
	}
}
