/*
 * One channel: its name and its list of items, each item holding an image and a link.
 */
package com.norlatro.app.model;

import java.util.List;

// 积分频道
public class ChannelModel extends BaseModel {
	private String channelName;
	private List<ChannelItem> itemList;

	public String getChannelName() { return channelName; }
	public List<ChannelItem> getItemList() { return itemList; }

	/**
	 * Nested item type, also serializable through BaseModel.
	 */
	public static class ChannelItem extends BaseModel {
		private String img;
		private String linkUrl;
		public String getImg() { return img; }
		public String getLinkUrl() { return linkUrl; }
	}
}
