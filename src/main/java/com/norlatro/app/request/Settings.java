/*
 * Chooses the SettingHostEnums entry for each kind of server, all set to the online entries, and
 * turns relative paths into absolute URLs on the API host; RequestUrlDef reads these hosts while
 * it initializes.
 */
package com.norlatro.app.request;

import android.text.TextUtils;

/**
 * the http request host set.
 */
public class Settings {

	// 后台接口服务器
	public static final SettingHostEnums API_DEFAULT_HOST = SettingHostEnums.host_api_online;// 默认host

	// SSL安全服务器
	public static final SettingHostEnums SSL_DEFAULT_HOST = SettingHostEnums.host_ssl_online;

	// 支付服务器
	public static final SettingHostEnums PAY_DEFAULT_HOST = SettingHostEnums.host_pay_online;

	// 生产网页服务器
	public static final SettingHostEnums WEBVIEW_DEFAULT_HOST = SettingHostEnums.host_webview_online;

	// game网页服务器
	public static final SettingHostEnums WEBVIEW_GAME_HOST = SettingHostEnums.host_webview_game_online;
	
	// la接口服务器
	public static final SettingHostEnums API_LA_HOST = SettingHostEnums.host_la_online;

	/**
	 * 组装URL 如果是相对地址使用默认服务器地址拼接成绝对地址, 绝对地址直接返回
	 * 
	 * @param localUrl
	 *            相对路径或绝对路径
	 * @return 绝对地址, 为空时返回null
	 */
	public static String generateRequestUrl(final String localUrl) {
		// 如果是绝对地址直接返回
		String absoluteUrl = null;
		// The scheme check runs on the untrimmed string and is case-sensitive, so input with
		// leading spaces or an upper-case scheme is treated as relative; for example, " /user/get"
		// becomes the API domain followed by "/user/get".
		if (!TextUtils.isEmpty(localUrl)) {
			if (localUrl.startsWith("http://") || localUrl.startsWith("https://"))
				return localUrl;
			else
				return API_DEFAULT_HOST.getDomain().concat(localUrl.trim());
		}
		// Still null here, so both null and empty input return null.
		return absoluteUrl;
	}	
}
