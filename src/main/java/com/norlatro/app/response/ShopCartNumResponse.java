/*
 * Result is a primitive int, so it reads 0 when it was never set.
 */
package com.norlatro.app.response;

public class ShopCartNumResponse extends BaseResponse {
	
	int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
	

}
