/*
 * Read-only entry with title and subtitle, an image URL, a link URL, a status string and a minimum
 * price, all held as strings.
 */
package com.norlatro.app.model;

// 首页/商城模块项, status 为 "Enabled" 时可点击
public class HomeItemModel extends BaseModel {
	private String title;
	private String subTitle;
	private String imageUrl;
	private String linkUrl;
	private String status;
	/**
	 * minPrice is a String, so any comparison or arithmetic needs it parsed first.
	 */
	private String minPrice;

	public String getTitle() { return title; }
	public String getSubTitle() { return subTitle; }
	public String getImageUrl() { return imageUrl; }
	public String getLinkUrl() { return linkUrl; }
	public String getStatus() { return status; }
	public String getMinPrice() { return minPrice; }
}
