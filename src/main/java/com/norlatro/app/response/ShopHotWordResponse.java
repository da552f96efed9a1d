/*
 * Response carrying a list of ShopHotWord entries as its result, read and written through plain
 * accessors.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.ShopHotWord;

import java.util.List;

public class ShopHotWordResponse extends BaseResponse {

	List<ShopHotWord> result;

	public List<ShopHotWord> getResult() {
		return result;
	}

	public void setResult(List<ShopHotWord> result) {
		this.result = result;
	}
	
	
}
