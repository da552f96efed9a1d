/*
 * Response carrying a list of PaymentModel entries as its result.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.PaymentModel;
import java.util.List;

public class PaymentResponse extends BaseResponse {
	private List<PaymentModel> result;

	public List<PaymentModel> getResult() { return result; }
}
