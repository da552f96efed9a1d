/*
 * One filter option: a display title and its link.
 */
package com.norlatro.app.model;

// 账单筛选项, linkUrl 带筛选参数
public class FilterKeywordModel extends BaseModel {
	private String title;
	private String linkUrl;

	public String getTitle() { return title; }
	public String getLinkUrl() { return linkUrl; }
}
