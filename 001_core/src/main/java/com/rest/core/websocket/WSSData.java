/*
 * Mutable holder for received WebSocket text messages, kept in a LinkedList in arrival order.
 */
package com.rest.core.websocket;

import java.util.LinkedList;

public class WSSData {
	public LinkedList<String> msg = new LinkedList<>();

	public LinkedList<String> getMsg() {
		return msg;
	}

	public void setMsg(LinkedList<String> msg) {
		this.msg = msg;
	}
}
