/*
 * Response wrapper holding one LapaKinfoModel as its result, reached through getResult and
 * setResult.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.LapaKinfoModel;

public class LapaInfoResponse extends BaseResponse {

	LapaKinfoModel result;

	public LapaKinfoModel getResult() {
		return result;
	}

	public void setResult(LapaKinfoModel result) {
		this.result = result;
	}
	
	

}
