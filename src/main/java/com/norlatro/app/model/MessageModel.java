/*
 * Read-only message entry holding a title, a URL, a creation date already formatted as text, and a
 * text description.
 */
package com.norlatro.app.model;

// 消息
public class MessageModel extends BaseModel {
	private String title;
	private String url;
	private String createDate;
	private String textDesc;

	public String getTitle() { return title; }
	public String getUrl() { return url; }
	public String getCreateDate() { return createDate; }
	public String getTextDesc() { return textDesc; }
}
