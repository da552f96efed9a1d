// Stand-in for UMeng social's com.umeng.socialize.Config.
package com.umeng.socialize;

public class Config {
	public static String REDIRECT_URL;
}
