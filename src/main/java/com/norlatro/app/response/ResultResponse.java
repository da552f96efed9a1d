/*
 * Response whose result is a plain string, null when never set.
 */
package com.norlatro.app.response;

public class ResultResponse extends BaseResponse {
	
	String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
