/*
 * WebSocket client that appends each received text message to its WSSData list in arrival order
 * and ignores open, close and error events. WSSClientService creates and connects it, and callers
 * read the collected messages through getData.
 */
package com.rest.core.websocket;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WSSClient extends WebSocketClient {
	public WSSData data = new WSSData();
	public WSSClient(URI serverUri) {
        super(serverUri);
    }

	@Override
	public void onOpen(ServerHandshake serverHandshake) {
	}

	@Override
	public void onMessage(String content) {
		data.getMsg().add(content);
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
	}

	@Override
	public void onError(Exception e) {
	}
	
	public WSSData getData() {
		return data;
	}
	
	/**
	 * Later messages go into the new holder, while the old list keeps what it already had.
	 */
	public void setData(WSSData data) {
		this.data = data;
	}
}
