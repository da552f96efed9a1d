/*
 * Response whose only payload is a single string result.
 */
package com.norlatro.app.response;

// result 为头像地址
public class AvatarResponse extends BaseResponse {
	private String result;

	public String getResult() { return result; }
}
