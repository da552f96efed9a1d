/*
 * Category pairing an int id with a display name, both set through the constructor and never
 * changed afterwards.
 */
package com.norlatro.app.model;

// 商品分类
public class ShopCategoryModel extends BaseModel {
	private int id;
	private String categoryName;

	public ShopCategoryModel(int id, String categoryName) {
		this.id = id;
		this.categoryName = categoryName;
	}

	public int getId() { return id; }
	public String getCategoryName() { return categoryName; }
}
