/*
 * Response carrying a list of ThirdBindItem entries as its result, read through getResult and
 * written through setResult.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.ThirdBindItem;

import java.util.List;

public class ThirdBindResponse extends BaseResponse {
	
	List<ThirdBindItem> result;

	public List<ThirdBindItem> getResult() {
		return result;
	}

	public void setResult(List<ThirdBindItem> result) {
		this.result = result;
	}
	
}
