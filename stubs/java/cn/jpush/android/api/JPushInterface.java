// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface: no push service here; it keeps the alias
// and tags it is given and the default notification builder, and answers a callback with 0 (success) on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String sAlias;
	private static Set<String> sTags;
	private static BasicPushNotificationBuilder sBuilder;

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * The real SDK starts its push service here; this stub does nothing.
	 */
	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		sBuilder = builder;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	/** A null alias or null tags leaves that part as it was. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null) {
			sAlias = alias;
		}
		if (tags != null) {
			sTags = tags;
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}
}
