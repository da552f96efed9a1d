/*
 * Turns the Base64 PKCS#8 key into an RSA PrivateKey and signs the content's bytes, in the given
 * charset, with SHA1withRSA. The signature is returned as one line of Base64. Any failure is
 * rethrown as IllegalStateException.
 */
package com.norlatro.paysdk.core.sign;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 类说明 ：RSA 签名 (SHA1withRSA, PKCS8 Base64 私钥), 结果 Base64
 */
public class RSA {

	public static String sign(String content, String privateKey, String input_charset) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes(input_charset));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
