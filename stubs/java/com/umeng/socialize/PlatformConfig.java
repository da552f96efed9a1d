// Stand-in for UMeng social's com.umeng.socialize.PlatformConfig: the platform keys are not used here.
package com.umeng.socialize;

public class PlatformConfig {
	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
	}
}
