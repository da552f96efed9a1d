package com.norlatro.paysdk.core;

import com.norlatro.paysdk.core.sign.MD5;
import com.norlatro.paysdk.core.sign.RSA;

import java.util.Map;

/**
 * 类说明 ：构造支付请求para
 */

public class JPayUtils {
	/**
	 * 生成要请求的参数数组
	 * 
	 * @param tempParams
	 *            类型 key value 形式储存
	 * @param key
	 *            签名key
	 * @param sign_type
	 *            加密方式
	 * @return 要请求的参数数组
	 */
	public static Map<String, String> buildRequestPara(
			Map<String, String> tempParams, String key, String sign_type) {
		// 过滤空值、sign与sign_type参数
		Map<String, String> sPara = JPayCore.paraFilter(tempParams);
		// 生成签名结果
		String mysign = buildRequestMysign(sPara, key, sign_type);
		// sign and sign_type are added only after the signature is computed, so neither value is
		// part of the signed string.
		sPara.put("sign", mysign);
		sPara.put("sign_type", sign_type);
		return sPara;
	}

	/**
	 * 生成签名结果
	 * 
	 * @param sPara
	 *            要签名的数组
	 * @param key
	 *            签名key
	 * @param sign_type
	 *            加密方式 MD5、RSA
	 * @return 签名结果字符串
	 */
	public static String buildRequestMysign(Map<String, String> sPara,
			String key, String sign_type) {
		String prestr = JPayCore.createLinkString(sPara); // 把数组所有元素，按照“参数=参数值”的模式用“&”字符拼接成字符串
		String mysign = "";
		// RSA签名，其余情况使用MD5
		if ("RSA".equals(sign_type)) {
			mysign = RSA.sign(prestr, key, JPayCore.input_charset);
		} else {
			// Any sign_type other than exactly "RSA", including null or lowercase "rsa", falls
			// back to MD5 with the same key.
			mysign = MD5.sign(prestr, key, JPayCore.input_charset);
		}
		return mysign;
	}
}
