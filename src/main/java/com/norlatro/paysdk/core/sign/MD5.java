/*
 * Hashes the text with the key appended, taking its bytes in the given charset, and formats the
 * digest as 32 lower-case hex digits. The result is left-padded with zeros when the digest begins
 * with zero bits.
 */
package com.norlatro.paysdk.core.sign;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 类说明 ：MD5 签名, md5Hex(待签名串 + key)
 */
public class MD5 {

	public static String sign(String text, String key, String input_charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((text + key).getBytes(input_charset));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
