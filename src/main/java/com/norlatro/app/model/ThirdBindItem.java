/*
 * Read-only binding entry with int id and type, an isBind flag string, and the nickname and icon
 * of the bound account.
 */
package com.norlatro.app.model;

// 第三方账号绑定, isBind 为 "Y" 表示已绑定
public class ThirdBindItem extends BaseModel {
	private int id;
	private int type;
	private String isBind;
	private String nickname;
	private String icon;

	public int getId() { return id; }
	public int getType() { return type; }
	public String getIsBind() { return isBind; }
	public String getNickname() { return nickname; }
	public String getIcon() { return icon; }
}
