/*
 * Response carrying a list of ShopItemModel entries as its result, null until it is set.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.ShopItemModel;

import java.util.List;

public class ShopItemListResponse extends BaseResponse {
	
	List<ShopItemModel> result;

	public List<ShopItemModel> getResult() {
		return result;
	}

	public void setResult(List<ShopItemModel> result) {
		this.result = result;
	}
	

}
