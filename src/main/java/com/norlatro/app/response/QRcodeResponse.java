/*
 * Response carrying a list of MQRcode entries as its result, exposed through plain accessors.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.MQRcode;

import java.util.List;

public class QRcodeResponse extends BaseResponse {

	List<MQRcode> result;

	public List<MQRcode> getResult() {
		return result;
	}

	public void setResult(List<MQRcode> result) {
		this.result = result;
	}
	
	
}
