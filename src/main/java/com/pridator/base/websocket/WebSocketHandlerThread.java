/*
 * Queues outgoing text on this thread's looper so SocketClient sends run one after another, off
 * the caller's thread.
 */
package com.pridator.base.websocket;

import android.os.Handler;
import android.os.HandlerThread;

import com.pridator.websocket.SocketClient;

/** 长连接发送线程 */
public class WebSocketHandlerThread extends HandlerThread {

    private Handler handler;

    public WebSocketHandlerThread(String name) {
        super(name);
    }

    /**
     * Call after start(): before that getLooper gives null, and sendMsg before this call throws.
     */
    public void initHandler() {
        handler = new Handler(getLooper());
    }

    public void sendMsg(String msg) {
        handler.post(() -> SocketClient.getInstance().getClientProxy().send(msg));
    }
}
