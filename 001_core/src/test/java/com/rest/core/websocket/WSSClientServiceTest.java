/*
 * Starts a local WebSocket server that sends three messages on open, connects through the
 * WSSClientService singleton, waits until the service has collected all three, and checks their
 * order. It then disconnects and confirms the server saw the close. The exact-list assertion
 * assumes the singleton's data held no earlier messages.
 */
package com.rest.core.websocket;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.testng.annotations.Test;

public class WSSClientServiceTest {

    @Test
    public void clientCollectsMessagesInOrderAndDisconnects() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch closed = new CountDownLatch(1);
        // Port 0 picks a free port; onStart and onClose release the latches the test waits on.
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                conn.send("first");
                conn.send("second");
                conn.send("third");
            }
            public void onClose(WebSocket conn, int code, String reason, boolean remote) { closed.countDown(); }
            public void onMessage(WebSocket conn, String message) { }
            public void onError(WebSocket conn, Exception ex) { }
            public void onStart() { started.countDown(); }
        };
        server.start();
        try {
            // The client must not connect before the server has started listening.
            assertTrue(started.await(10, TimeUnit.SECONDS));
            WSSClientService service = WSSClientService.getInstance();
            WSSClient client = service.connect("ws://127.0.0.1:" + server.getPort());
            assertTrue(client.isOpen());

            // Polls every 50 ms, at most 100 times (about 5 seconds), until three messages arrive.
            for (int i = 0; i < 100 && service.getData().getMsg().size() < 3; i++) Thread.sleep(50);
            assertEquals(service.getData().getMsg(), List.of("first", "second", "third"));

            service.disconnect();
            // disconnect must actually close the socket, which the server's onClose confirms.
            assertTrue(closed.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(1000);
        }
    }
}
