/*
 * Response wrapper holding a single RechargeOrderModel; RechargeOrderListResponse carries a list
 * of the same model.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.RechargeOrderModel;

public class RechargeOrderResponse extends BaseResponse {
	
	RechargeOrderModel result;

	public RechargeOrderModel getResult() {
		return result;
	}

	public void setResult(RechargeOrderModel result) {
		this.result = result;
	}

	

}
