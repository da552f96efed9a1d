/*
 * Response wrapper holding a single LapaModel as its result field.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.LapaModel;

public class LapaResponse extends BaseResponse {

	LapaModel result;

	public LapaModel getResult() {
		return result;
	}

	public void setResult(LapaModel result) {
		this.result = result;
	}
	
}
