/*
 * Static helpers that read the host app's package name and version name through an Android
 * Context; the version lookup swallows lookup failures rather than throwing.
 */
package com.norlatro.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfoUtils {
	/**
	 * 获取app包名
	 * @param context 上下文
	 * @return  包名
	 */
	public static String getAppPackageName(Context context)
	{
		return context.getApplicationContext().getPackageName();
	} 
	
	
	/**
	 * 获取app版本号
	 * @param context  上下文
	 * @return  版本号
	 */
	public static String getAppVersionName(Context context)
	{
		String result = null;
		PackageManager localPackageManager = context.getApplicationContext()
				.getPackageManager();
		try
		{
			// Flags 0 asks for no extra package details, since only versionName is read.
			PackageInfo localPackageInfo = localPackageManager.getPackageInfo(
					context.getPackageName(), 0);
			result = localPackageInfo.versionName;
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}

		// Stays null when getPackageInfo threw, so callers must handle null.
		return result;
	}
}
