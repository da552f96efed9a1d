// Stand-in for UMeng social's com.umeng.socialize.media.UMImage: the image of a share, by URL or bitmap
// (nothing is sent anywhere, so it is not kept).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, Bitmap bitmap) {
	}
}
