/*
 * Response whose result is a list of lists of MincomeHistory, so readers walk the outer list and
 * then each inner one.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.MincomeHistory;

import java.util.List;

public class MHisincomeResponse extends BaseResponse {
	
	List<List<MincomeHistory>> result;

	public List<List<MincomeHistory>> getResult() {
		return result;
	}

	public void setResult(List<List<MincomeHistory>> result) {
		this.result = result;
	}
	
	
}
