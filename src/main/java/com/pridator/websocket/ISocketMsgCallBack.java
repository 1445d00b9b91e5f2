/*
 * Events SocketClient gives every registered callback: open, each text frame, close, and errors,
 * failed sends included.
 */
package com.pridator.websocket;

/** 长连接事件回调 */
public interface ISocketMsgCallBack {

    void onConnectOpen();

    void handleMessage(String message);

    void onConnectClose();

    void handleError(Exception e);
}
