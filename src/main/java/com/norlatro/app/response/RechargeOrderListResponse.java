/*
 * Response carrying a list of RechargeOrderModel entries, the list counterpart of
 * RechargeOrderResponse, which holds a single one.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.RechargeOrderModel;

import java.util.List;

public class RechargeOrderListResponse extends BaseResponse {
	
	List<RechargeOrderModel> result;

	public List<RechargeOrderModel> getResult() {
		return result;
	}

	public void setResult(List<RechargeOrderModel> result) {
		this.result = result;
	}
	
	

}
