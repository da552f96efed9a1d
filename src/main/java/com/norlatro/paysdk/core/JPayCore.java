/*
 * Builds the parameter strings for signing and sending. paraFilter drops blank values and the
 * signature fields. join then sorts the keys and writes key=value pairs separated by '&', either
 * raw for the text to sign or URL-encoded for the request.
 */
package com.norlatro.paysdk.core;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明 ：参数过滤与拼接
 */
public class JPayCore {
	/**
	 * Public and mutable; join uses it as the URL-encoding charset.
	 */
	public static String input_charset = "utf-8";

	/** 去掉空值以及 sign、sign_type, 返回新的 Map */
	public static Map<String, String> paraFilter(Map<String, String> sArray) {
		Map<String, String> result = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : sArray.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Keys are compared ignoring case, so SIGN and Sign_Type are dropped as well.
			if (value == null || value.equals("") || key.equalsIgnoreCase("sign")
					|| key.equalsIgnoreCase("sign_type")) {
				continue;
			}
			result.put(key, value);
		}
		return result;
	}

	/** 按 key 排序, "参数=参数值" 用 "&" 拼接 (待签名串) */
	public static String createLinkString(Map<String, String> params) {
		return join(params, false);
	}

	/** 同上, 值做 URL 编码 (请求串) */
	public static String createLinkString2(Map<String, String> params) {
		return join(params, true);
	}

	private static String join(Map<String, String> params, boolean encode) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Natural String order compares char codes, so upper-case keys sort first. For example,
		// {b=2, a=1} becomes a=1&b=2.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : keys) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = params.get(key);
				// URLEncoder uses form encoding, so a space becomes '+'.
				sb.append(key).append('=').append(encode ? URLEncoder.encode(value, input_charset) : value);
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb.toString();
	}
}
