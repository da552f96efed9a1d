/*
 * Builds request signatures. The sorted non-null parameters are joined as key=value pairs, "&key="
 * plus SIGN_KEY is appended, and the whole string is hashed with MD5 into 32 lowercase hex
 * characters; makeTicket reuses the same rule.
 */
package com.norlatro.app.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.SortedMap;

/**
 * 接口签名: 按 key 顺序拼成 "k=v&k2=v2" (null 值不发送, 也不参与签名), 再接 "&key=" + SIGN_KEY, 取 MD5 小写十六进制.
 */
public class SiteSignUtil {
    public static final String SIGN_KEY = "norlatro-sign-key";

    public static String makeSign(SortedMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // SortedMap iteration is in ascending key order, so {b=2, a=1} always signs
        // "a=1&b=2&key=..." whatever order the caller inserted them in.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // With no non-null values the signed string is just "&key=" followed by SIGN_KEY,
            // leading ampersand included.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append("&key=").append(SIGN_KEY);
        return md5(sb.toString());
    }

    /** 设备票据 (/api/app/t/{ticket}), 与签名同一规则 */
    public static String makeTicket(SortedMap<String, String> params) {
        return makeSign(params);
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // Signum 1 keeps the number positive. %032x left-pads with zeros, so a digest whose
            // first byte is below 0x10 still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
