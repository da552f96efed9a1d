/*
 * Read-only brand entry with a name, an index image URL, a minimum price string spelled minPrize,
 * and a remark.
 */
package com.norlatro.app.model;

// 品牌
public class ShopBrand extends BaseModel {
	private String name;
	private String indexImageUrl;
	private String minPrize;
	private String remark;

	public String getName() { return name; }
	public String getIndexImageUrl() { return indexImageUrl; }
	public String getMinPrize() { return minPrize; }
	public String getRemark() { return remark; }
}
