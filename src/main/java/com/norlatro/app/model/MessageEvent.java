/*
 * Mutable event holder with a message string and an optional parameter list; the one-argument
 * constructor leaves params null, so receivers must check it.
 */
package com.norlatro.app.model;

import java.util.List;

// EventBus 消息
public class MessageEvent {
	public String message;
	public List<Object> params;

	public MessageEvent(String message) {
		this.message = message;
	}

	public MessageEvent(String message, List<Object> params) {
		this.message = message;
		this.params = params;
	}
}
