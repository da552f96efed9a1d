/*
 * Read-only product row with SKU, title and subtitle, thumbnail URL, sale price as text, and
 * free-form property and tag strings.
 */
package com.norlatro.app.model;

// 商品
public class ShopItemModel extends BaseModel {
	private String itemSku;
	private String title;
	private String subTitle;
	private String thumbImageUrl;
	/**
	 * salePrice is a String; parse it before comparing or summing prices.
	 */
	private String salePrice;
	private String property;
	private String tag;

	public String getItemSku() { return itemSku; }
	public String getTitle() { return title; }
	public String getSubTitle() { return subTitle; }
	public String getThumbImageUrl() { return thumbImageUrl; }
	public String getSalePrice() { return salePrice; }
	public String getProperty() { return property; }
	public String getTag() { return tag; }
}
