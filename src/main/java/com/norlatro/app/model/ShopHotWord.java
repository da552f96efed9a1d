/*
 * Two string fields, dictItemName and word, either of which stays null when its JSON key is
 * absent.
 */
package com.norlatro.app.model;

// 热门搜索词 (dictItemName) / 搜索记录 (word)
public class ShopHotWord extends BaseModel {
	private String dictItemName;
	private String word;

	public String getDictItemName() { return dictItemName; }
	public String getWord() { return word; }
}
