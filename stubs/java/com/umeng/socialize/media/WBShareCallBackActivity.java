// Stand-in for UMeng social's com.umeng.socialize.media.WBShareCallBackActivity (Weibo share return screen):
// no Weibo client here, so it only closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
