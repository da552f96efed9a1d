/*
 * Response whose result is a ShopSubCategory pairing a childList of ShopCategoryModel entries with
 * an ad list of HomeItemModel entries.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.HomeItemModel;
import com.norlatro.app.model.ShopCategoryModel;

import java.util.List;

public class ShopSubCategoryResponse extends BaseResponse {
	
	
	private ShopSubCategory result;
	

	public ShopSubCategory getResult() {
		return result;
	}


	public void setResult(ShopSubCategory result) {
		this.result = result;
	}


	/**
	 * The two lists are independent and either stays null when unset, so each needs its own null
	 * check before iterating.
	 */
	public class ShopSubCategory{
		List<ShopCategoryModel> childList;
		List<HomeItemModel> ad;
		
		
		public List<ShopCategoryModel> getChildList() {
			return childList;
		}
		public void setChildList(List<ShopCategoryModel> childList) {
			this.childList = childList;
		}
		public List<HomeItemModel> getAd() {
			return ad;
		}
		public void setAd(List<HomeItemModel> ad) {
			this.ad = ad;
		}
		
		
	}

}
