/*
 * Response carrying a list of ShopBrand entries as its result, null until it is set.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.ShopBrand;

import java.util.List;

public class ShopBrandResponse extends BaseResponse {
	
	List<ShopBrand> result;

	public List<ShopBrand> getResult() {
		return result;
	}

	public void setResult(List<ShopBrand> result) {
		this.result = result;
	}
	

}
