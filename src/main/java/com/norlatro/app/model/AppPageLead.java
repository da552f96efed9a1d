/*
 * Launch ad data: image, Android link and number of seconds to wait.
 */
package com.norlatro.app.model;

// 启动广告页
public class AppPageLead extends BaseModel {
	private String img;
	private String androidLinkUrl;
	private int waitSecond;

	public String getImg() { return img; }
	public String getAndroidLinkUrl() { return androidLinkUrl; }
	public int getWaitSecond() { return waitSecond; }
}
