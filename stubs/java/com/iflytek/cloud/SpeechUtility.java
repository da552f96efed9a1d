// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechUtility: no speech engine here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility sUtility;

	/**
	 * Params are ignored here; the real engine reads its app id from them.
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (sUtility == null) {
			sUtility = new SpeechUtility();
		}
		return sUtility;
	}
}
