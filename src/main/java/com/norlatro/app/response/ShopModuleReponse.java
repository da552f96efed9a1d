/*
 * Response whose result is a flat list of HomeItemModel entries, with no module map around it.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.HomeItemModel;

import java.util.List;

public class ShopModuleReponse extends BaseResponse {
	
	List<HomeItemModel> result;

	public List<HomeItemModel> getResult() {
		return result;
	}

	public void setResult(List<HomeItemModel> result) {
		this.result = result;
	}
	

}
