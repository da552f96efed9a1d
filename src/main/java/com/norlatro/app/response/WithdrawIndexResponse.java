/*
 * Response wrapper holding one WithdrawModel as its result, reached through getResult and
 * setResult.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.WithdrawModel;

public class WithdrawIndexResponse extends BaseResponse {

	WithdrawModel result;

	public WithdrawModel getResult() {
		return result;
	}

	public void setResult(WithdrawModel result) {
		this.result = result;
	}
	
	
}
