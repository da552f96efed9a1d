/*
 * Read-only account record with an int id, an image URL, card and carrier strings, a score value
 * kept as text, and three jf URLs for exchange, query and update.
 */
package com.norlatro.app.model;

// 积分账户
public class JFAcountModel extends BaseModel {
	private int id;
	private String imageUrl;
	private String card;
	private String carrier;
	/**
	 * scoreValue is a String, so numeric use needs parsing and a guard against a null or
	 * non-numeric value.
	 */
	private String scoreValue;
	private String jfExchangeUrl;
	private String jfQueryUrl;
	private String jfUpdateUrl;

	public int getId() { return id; }
	public String getImageUrl() { return imageUrl; }
	public String getCard() { return card; }
	public String getCarrier() { return carrier; }
	public String getScoreValue() { return scoreValue; }
	public String getJfExchangeUrl() { return jfExchangeUrl; }
	public String getJfQueryUrl() { return jfQueryUrl; }
	public String getJfUpdateUrl() { return jfUpdateUrl; }
}
