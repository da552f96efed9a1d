// Stand-in for UMeng social's com.umeng.socialize.UMShareAPI: no platform clients here. Sign-in succeeds at once:
// doOauthVerify / getPlatformInfo answer onComplete on the main thread with a profile made from the platform's
// name (e.g. "weixin-openid"); the platforms signed in are remembered until deleteOauth.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
	private static final int ACTION_AUTHORIZE = 0, ACTION_DELETE = 1, ACTION_GET_PROFILE = 2;
	private static UMShareAPI sInstance;

	private final Set<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);
	private final Handler mMain = new Handler(Looper.getMainLooper());

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		// Always true here, whatever the platform; the library answers whether that platform's
		// client app is installed.
		return true;
	}

	public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
		return mAuthorized.contains(platform);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		mAuthorized.add(platform);
		complete(platform, ACTION_AUTHORIZE, profile(platform), listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		mAuthorized.add(platform);
		complete(platform, ACTION_GET_PROFILE, profile(platform), listener);
	}

	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		mAuthorized.remove(platform);
		complete(platform, ACTION_DELETE, new HashMap<String, String>(), listener);
	}

	/**
	 * Does nothing here; the library hands the result on to the platform's pending sign-in or
	 * share.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static Map<String, String> profile(SHARE_MEDIA platform) {
		String p = platform.name().toLowerCase();
		Map<String, String> map = new HashMap<String, String>();
		for (String key : new String[]{"screen_name", "profile_image_url", "gender", "unionid", "openid", "uid",
				"access_token"}) {
			map.put(key, p + "-" + key);
		}
		return map;
	}

	private void complete(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
			final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		mMain.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, action, data);
			}
		});
	}
}
