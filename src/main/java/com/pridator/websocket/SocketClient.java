/*
 * Keeps one process-wide WebSocket link on Java-WebSocket and fans its events out to every
 * registered callback. initSocketServer and getMessageSettings must come before startConnect,
 * which builds a new client, sends the handshake on open, then notifies callbacks. reConnect runs
 * startConnect one second later on a background thread, stop cancels that pending attempt, and
 * disConnect closes the link without a close event.
 */
package com.pridator.websocket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** 长连接客户端（Java-WebSocket） */
public class SocketClient {

    private static final SocketClient sInstance = new SocketClient();

    private final Set<ISocketMsgCallBack> callBacks = new CopyOnWriteArraySet<>();
    /**
     * A single thread, so scheduled reconnect attempts never overlap.
     */
    private final ScheduledExecutorService reconnector = Executors.newSingleThreadScheduledExecutor();
    private Future<?> reconnectTask;
    private ISocketMsgSetting setting;
    private URI serverUri;
    /**
     * Volatile because library threads read it in onClose and send while other threads replace it.
     */
    private volatile WebSocketClient client;

    public static SocketClient getInstance() {
        return sInstance;
    }

    public SocketClient getClientProxy() {
        return this;
    }

    public void initSocketServer(String url) {
        serverUri = URI.create(url);
    }

    public void getMessageSettings(ISocketMsgSetting setting) {
        this.setting = setting;
    }

    public void addISocketMsgCallBack(ISocketMsgCallBack callBack) {
        callBacks.add(callBack);
    }

    public synchronized void startConnect() {
        client = new WebSocketClient(serverUri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                // The handshake goes out before callbacks learn of the open, so it is always the
                // first frame on a new link.
                send(setting.getHandShakeMsg());
                callBacks.forEach(ISocketMsgCallBack::onConnectOpen);
            }

            @Override
            public void onMessage(String message) {
                callBacks.forEach(callBack -> callBack.handleMessage(message));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // disConnect clears the field before closing, so its close, and that of any client
                // replaced since, reports nothing.
                if (client == this) { // 非 disConnect 断开
                    callBacks.forEach(ISocketMsgCallBack::onConnectClose);
                }
            }

            @Override
            public void onError(Exception e) {
                callBacks.forEach(callBack -> callBack.handleError(e));
            }
        };
        client.connect();
    }

    public synchronized void stop() {
        if (reconnectTask != null) {
            // Only the latest scheduled attempt is cancelled, one already running finishes, and an
            // open link stays up.
            reconnectTask.cancel(false);
        }
    }

    public synchronized void disConnect() {
        WebSocketClient closing = client;
        client = null;
        if (closing != null) {
            closing.close();
        }
    }

    public synchronized void reConnect() {
        reconnectTask = reconnector.schedule(this::startConnect, 1, TimeUnit.SECONDS);
    }

    public void send(String msg) {
        try {
            // A null client or an unopened one throws a RuntimeException here.
            client.send(msg);
        } catch (RuntimeException e) { // 未连接
            callBacks.forEach(callBack -> callBack.handleError(e));
        }
    }
}
