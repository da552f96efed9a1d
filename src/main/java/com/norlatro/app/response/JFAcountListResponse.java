/*
 * Response wrapper whose result is a list of JFAcountModel entries, set and read through plain
 * accessors.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.JFAcountModel;

import java.util.List;

public class JFAcountListResponse extends BaseResponse {

	List<JFAcountModel> result;

	public List<JFAcountModel> getResult() {
		return result;
	}

	public void setResult(List<JFAcountModel> result) {
		this.result = result;
	}
	
	
}
