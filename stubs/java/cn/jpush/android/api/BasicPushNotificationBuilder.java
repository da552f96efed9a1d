// Stand-in for the JPush SDK's cn.jpush.android.api.BasicPushNotificationBuilder: holds the notification defaults.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
