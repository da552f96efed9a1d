/*
 * Read-only share payload made of a title, intro text, a link URL and an image string, set only by
 * parsing.
 */
package com.norlatro.app.model;

// 网页传来的分享内容
public class ShareModel extends BaseModel {
	private String title;
	private String intro;
	private String linkUrl;
	private String image;

	public String getTitle() { return title; }
	public String getIntro() { return intro; }
	public String getLinkUrl() { return linkUrl; }
	public String getImage() { return image; }
}
