/*
 * Small string helpers for response codes, phone and URL checks, decimal trimming, and parsing
 * query-style "k=v&k2=v2" text into maps. noTopBar and parseParams both cut the input at a marker
 * and hand the rest to parseFilterParams, which does the splitting and URL decoding.
 */
package com.norlatro.app.utils;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringUtils {

    /** 接口返回码 "00" 为成功 */
    public static boolean isRepsonseSuccess(Context context, String code) {
        return "00".equals(code);
    }

    /** 11 位, 1 开头 */
    public static boolean checkMobile(String mobile) {
        // matches() needs the whole string to fit, so "1" followed by exactly ten digits passes,
        // while twelve digits or any space fails.
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    public static boolean isUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** 链接带 notopbar=1 */
    public static boolean noTopBar(String url) {
        if (url == null) {
            return false;
        }
        int i = url.indexOf('?');
        return i >= 0 && "1".equals(parseFilterParams(url.substring(i + 1)).get("notopbar"));
    }

    /** "Activity#k=v&k2=v2" 取 # 后的参数 */
    public static Map<String, String> parseParams(String linkUrl) {
        int i = linkUrl == null ? -1 : linkUrl.indexOf('#');
        if (i < 0) {
            return new HashMap<String, String>();
        }
        return parseFilterParams(linkUrl.substring(i + 1));
    }

    /** "k=v&k2=v2" 或 "path?k=v&k2=v2" 转为 Map, 值做 URL 解码 */
    public static Map<String, String> parseFilterParams(String params) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        int q = params.indexOf('?');
        // A "?" is treated as a path separator only when no "=" comes before it. So "path?k=v"
        // drops "path", while "k=a?b" keeps the "?" inside its value.
        if (q >= 0 && params.lastIndexOf('=', q) < 0) {
            params = params.substring(q + 1);
        }
        for (String kv : params.split("&")) {
            if (kv.length() == 0) {
                continue;
            }
            int e = kv.indexOf('=');
            // A pair without "=" maps to an empty value, e.g. "flag" becomes flag -> "". A later
            // duplicate key overwrites the earlier one.
            String key = e < 0 ? kv : kv.substring(0, e);
            String value = e < 0 ? "" : kv.substring(e + 1);
            try {
                // Decoding turns "a%20b" into "a b" and "+" into a space. A malformed escape
                // throws, and the catch keeps the raw text.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception ex) {
                // 保留原值
            }
            map.put(key, value);
        }
        return map;
    }

    /** 去掉小数末尾无用的 0: "10.0" -> "10", "12.50" -> "12.5" */
    public static String replaceUseLessZero(String s) {
        if (s != null && s.indexOf('.') > 0) {
            // Only strings with a "." after the first character are trimmed, so "100" stays "100".
            // In "12.50" the trailing zeros go first, giving "12.5"; "10.0" becomes "10." and then
            // loses the dot.
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }

    /** 逗号连接 */
    public static String listToString2(List<Integer> list) {
        return TextUtils.join(",", list);
    }

    /** "100" -> {"1","0","0"} */
    public static String[] numberToArray(String number) {
        // number must be non-null; each character becomes its own one-character string.
        String[] arr = new String[number.length()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = String.valueOf(number.charAt(i));
        }
        return arr;
    }
}
