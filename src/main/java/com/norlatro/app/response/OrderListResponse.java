/*
 * Response carrying a list of OrderModel bill entries as its result.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.OrderModel;
import java.util.List;

public class OrderListResponse extends BaseResponse {
	private List<OrderModel> result;

	public List<OrderModel> getResult() { return result; }
}
