/*
 * Hands each text frame to the consumer as it arrives; open, close, error and start events are
 * ignored.
 */
package com.pridator.stubs;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.function.Consumer;

/** Stand-in for the long-link server, on port 14001 of a loopback address: hands on each frame. */
public class LongLinkServer extends WebSocketServer {

    private final Consumer<String> frames;

    public LongLinkServer(String host, Consumer<String> frames) {
        super(new InetSocketAddress(host, 14001));
        this.frames = frames;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        frames.accept(message);
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
    }

    @Override
    public void onStart() {
    }
}
