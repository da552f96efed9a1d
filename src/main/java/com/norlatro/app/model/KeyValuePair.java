/*
 * Immutable string key/value pair fixed by the constructor; neither part is checked, so either may
 * be null.
 */
package com.norlatro.app.model;

// 页面跳转时放入 Intent 的附加参数
public class KeyValuePair {
	private String key;
	private String value;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() { return key; }
	public String getValue() { return value; }
}
