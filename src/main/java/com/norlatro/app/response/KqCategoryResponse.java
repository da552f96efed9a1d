/*
 * Response carrying a list of ShopCategoryModel entries, the same result shape that
 * ShopCategoryResponse uses.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.ShopCategoryModel;

import java.util.List;

public class KqCategoryResponse extends BaseResponse {
	
	List<ShopCategoryModel> result;

	public List<ShopCategoryModel> getResult() {
		return result;
	}

	public void setResult(List<ShopCategoryModel> result) {
		this.result = result;
	}
	
}
