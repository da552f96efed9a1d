/*
 * Response whose result is an inner Certify object carrying one string field, certify, so readers
 * call getResult().getCertify() after checking result for null.
 */
package com.norlatro.app.response;

public class MCertifyResponse extends BaseResponse {
	
	Certify result;

	public Certify getResult() {
		return result;
	}

	public void setResult(Certify result) {
		this.result = result;
	}

	public class Certify{
		String certify;

		public String getCertify() {
			return certify;
		}

		public void setCertify(String certify) {
			this.certify = certify;
		}
		
		
	}
}
