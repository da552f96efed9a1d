/*
 * Response wrapper whose result is a single MerchantUser, stored privately behind a getter and a
 * setter.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.MerchantUser;

public class MerchantUserResponse extends BaseResponse {
	private MerchantUser result;

	public MerchantUser getResult() {
		return result;
	}

	public void setResult(MerchantUser result) {
		this.result = result;
	}


}
