/*
 * Lazily created single instance that manages one WebSocket client at a time. connect closes any
 * previous client, then opens a new one and blocks until the handshake finishes. getData and
 * disconnect act on the current client.
 */
package com.rest.core.websocket;

import java.net.URI;
import java.net.URISyntaxException;

public class WSSClientService {
	private static WSSClientService instance;
	private WSSClient listener;
	private WSSClientService() {}
	public static WSSClientService getInstance() {
		if(instance == null) {
			instance = new WSSClientService();
		}
		return instance;
	}
	
	public WSSClient connect(String uri) {
		try {
			// A new WSSClient starts with an empty WSSData, so messages from the earlier
			// connection are not carried over.
			if (listener != null) listener.close();
			listener = new WSSClient(new URI(uri));
	        listener.connectBlocking();
        	
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the client is still returned even though it may not be
			// open.
			Thread.currentThread().interrupt();
		} catch (URISyntaxException e) {
			// A malformed URI becomes an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
		return listener;
	}
	
	public void disconnect() {
		// Requires an earlier connect, since listener is unset until then.
		listener.close();
	}
	
	public WSSData getData() {
		return listener.getData();
	}
}
