/*
 * Response wrapper holding a single AppPageLead object as its result field.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.AppPageLead;

public class PagerLeadeResponse extends BaseResponse {

	AppPageLead result;

	public AppPageLead getResult() {
		return result;
	}

	public void setResult(AppPageLead result) {
		this.result = result;
	}
	
}
