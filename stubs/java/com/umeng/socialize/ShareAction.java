// Stand-in for UMeng social's com.umeng.socialize.ShareAction: nothing is posted anywhere. share() reports the
// chosen platform as shared; open() (the library's own board; the app's panel is JFSharePanel) reports the first
// platform of its display list. Reports reach the callback and the listener list on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
	private final List<UMShareListener> mListeners = new ArrayList<UMShareListener>();
	private SHARE_MEDIA mPlatform;
	private SHARE_MEDIA[] mDisplayList;

	public ShareAction(Activity activity) {
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		mDisplayList = list;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		if (listener != null) {
			mListeners.add(listener);
		}
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		mListeners.addAll(Arrays.asList(listeners));
		return this;
	}

	public void share() {
		report(mPlatform);
	}

	public void open() {
		report(mDisplayList != null && mDisplayList.length > 0 ? mDisplayList[0] : mPlatform);
	}

	private void report(final SHARE_MEDIA platform) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (UMShareListener l : mListeners) {
					if (l != null) {
						l.onResult(platform);
					}
				}
			}
		});
	}
}
