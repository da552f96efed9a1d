/*
 * Response whose boolean result reads false when the JSON omits it.
 */
package com.norlatro.app.response;

// result 为短信验证码是否正确
public class SmsCodeResponse extends BaseResponse {
	private boolean result;

	public boolean isResult() { return result; }
}
