/*
 * Version data: latest and minimum version codes plus the Android download address.
 */
package com.norlatro.app.model;

// 版本信息
public class AppVersion extends BaseModel {
	private int versionCode;
	private int minVersionCode;
	private String androidDownloadUrl;

	public int getVersionCode() { return versionCode; }
	public int getMinVersionCode() { return minVersionCode; }
	public String getAndroidDownloadUrl() { return androidDownloadUrl; }
}
