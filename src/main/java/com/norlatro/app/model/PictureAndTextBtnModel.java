/*
 * Read-only button data made of a title, an image URL and a link URL.
 */
package com.norlatro.app.model;

// 图文按钮
public class PictureAndTextBtnModel extends BaseModel {
	private String title;
	private String imageUrl;
	private String linkUrl;

	public String getTitle() { return title; }
	public String getImageUrl() { return imageUrl; }
	public String getLinkUrl() { return linkUrl; }
}
