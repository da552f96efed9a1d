/*
 * User record delivered by UserLoginResponse; unlike most models here it has a setter for every
 * field except paymentPassword, so code can update a held instance in place, for example after a
 * new sessionId or head image.
 */
package com.norlatro.app.model;

// 用户
public class UserModel extends BaseModel {
	private int id;
	private String username;
	private String nickname;
	private String sessionId;
	private String headImage;
	/**
	 * Has a getter but no setter, so it changes only when a new instance is parsed.
	 */
	private String paymentPassword;
	private String bindPhone;
	private int freePasswordAmount;

	public int getId() { return id; }
	public String getUsername() { return username; }
	public String getNickname() { return nickname; }
	public String getSessionId() { return sessionId; }
	public String getHeadImage() { return headImage; }
	public String getPaymentPassword() { return paymentPassword; }
	public String getBindPhone() { return bindPhone; }
	public int getFreePasswordAmount() { return freePasswordAmount; }
	public void setId(int id) { this.id = id; }
	public void setUsername(String username) { this.username = username; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public void setHeadImage(String headImage) { this.headImage = headImage; }
	public void setBindPhone(String bindPhone) { this.bindPhone = bindPhone; }
	public void setFreePasswordAmount(int freePasswordAmount) { this.freePasswordAmount = freePasswordAmount; }
}
