/*
 * Response wrapper holding a single KQwinModel as its result, with a getter and a setter.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.KQwinModel;

public class KQwinResponse extends BaseResponse {

	private KQwinModel result;

	public KQwinModel getResult() {
		return result;
	}

	public void setResult(KQwinModel result) {
		this.result = result;
	}

	
}
