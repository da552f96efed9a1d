/*
 * Login response whose result is the UserModel of the signed-in user.
 */
package com.norlatro.app.response;

import com.norlatro.app.model.UserModel;

public class UserLoginResponse extends BaseResponse {
	private UserModel result;

	public UserModel getResult() { return result; }
}
