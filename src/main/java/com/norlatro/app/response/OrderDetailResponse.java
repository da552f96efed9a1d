/*
 * Response wrapper holding one OrderModel as its result, through a plain getter and setter.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.OrderModel;

public class OrderDetailResponse extends BaseResponse {

	OrderModel result;

	public OrderModel getResult() {
		return result;
	}

	public void setResult(OrderModel result) {
		this.result = result;
	}
	
}
