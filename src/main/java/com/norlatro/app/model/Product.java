/*
 * Holds one product entry as plain fields with getters and setters, and nothing is computed or
 * validated, so each value comes back exactly as it was set. Several count-like values are kept as
 * strings while activeType, categoryId, periods and singlePrice are ints, so callers doing
 * arithmetic must parse the string ones first.
 */
package com.norlatro.app.model;

/**
 * 首页导航商品属性
 */
public class Product extends BaseModel{
	private String activeId;
	private int activeType;
	private int categoryId;
	/**
	 * currentNumber, needNumber and remainNumber are strings, not ints. A caller comparing them
	 * must parse them first, and parsing fails on null or on non-numeric text.
	 */
	private String currentNumber;
	private String imgUrl;
	/**
	 * isDouble is an int flag while isJointPurchase and isPk are strings, so each flag has to be
	 * tested in its own type.
	 */
	private int isDouble;
	private String isJointPurchase;
	private String isPk;
	private String itemSku;
	private String needNumber;
	private String percent;
	private int periods;
	private String remainNumber;
	private int singlePrice;
	private String title;
	/**
	 * canAddCart is a primitive boolean and reads false when never set.
	 */
	private boolean canAddCart;
	
	public String getActiveId() {
		return activeId;
	}
	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}
	public int getActiveType() {
		return activeType;
	}
	public void setActiveType(int activeType) {
		this.activeType = activeType;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public String getCurrentNumber() {
		return currentNumber;
	}
	public void setCurrentNumber(String currentNumber) {
		this.currentNumber = currentNumber;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getIsDouble() {
		return isDouble;
	}
	public void setIsDouble(int isDouble) {
		this.isDouble = isDouble;
	}
	public String getIsJointPurchase() {
		return isJointPurchase;
	}
	public void setIsJointPurchase(String isJointPurchase) {
		this.isJointPurchase = isJointPurchase;
	}
	public String getIsPk() {
		return isPk;
	}
	public void setIsPk(String isPk) {
		this.isPk = isPk;
	}
	public String getItemSku() {
		return itemSku;
	}
	public void setItemSku(String itemSku) {
		this.itemSku = itemSku;
	}
	public String getNeedNumber() {
		return needNumber;
	}
	public void setNeedNumber(String needNumber) {
		this.needNumber = needNumber;
	}
	public String getPercent() {
		return percent;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	public int getPeriods() {
		return periods;
	}
	public void setPeriods(int periods) {
		this.periods = periods;
	}
	public String getRemainNumber() {
		return remainNumber;
	}
	public void setRemainNumber(String remainNumber) {
		this.remainNumber = remainNumber;
	}
	public int getSinglePrice() {
		return singlePrice;
	}
	public void setSinglePrice(int singlePrice) {
		this.singlePrice = singlePrice;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isCanAddCart() {
		return canAddCart;
	}

	public void setCanAddCart(boolean canAddCart) {
		this.canAddCart = canAddCart;
	}
}
