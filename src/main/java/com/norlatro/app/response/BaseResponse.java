package com.norlatro.app.response;

// 接口返回 {code ("00" 为成功), message, result}
public class BaseResponse {
	private String code;
	private String message;

	public String getCode() { return code; }
	public String getMessage() { return message; }
}
