/*
 * Pairs each server with an int id and a domain that starts with its scheme, one prev01 and one
 * online entry per service; Settings picks its defaults from here.
 */
package com.norlatro.app.request;

/**
 * 各个服务器地址的集合
 */
public enum SettingHostEnums {

	host_api_prev01(2, "http://prev01.api.app.example"), host_api_online(3,
			"https://api.app.example"),

	host_pay_prev01(11, "http://prev01.pay.paysvc.example"), host_pay_online(12,
			"https://pay.paysvc.example"),

	host_ssl_prev01(21, "http://prev01.ssl.app.example"), host_ssl_online(
			22, "https://ssl.app.example"),

	host_webview_prev01(31, "http://prev01.m.app.example"), host_webview_online(
			32, "https://m.app.example"),
	
	host_webview_game_prev01(51, "http://prev01.game.app.example"), host_webview_game_online(
			52, "https://game.app.example"),
	
	host_la_prev01(61, "http://prev01.la.app.example"), host_la_online(
			62, "https://la.app.example");

	private int id;

	private String domain;

	private SettingHostEnums(int id, String domain) {
		this.id = id;
		this.domain = domain;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * Changes the shared enum constant for every holder; generateRequestUrl reads the new domain,
	 * but strings RequestUrlDef already built keep the old one.
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

}
