/*
 * Supplies text frames for the link: the handshake SocketClient sends right after open, and a
 * heartbeat.
 */
package com.pridator.websocket;

/** 长连接消息设置 */
public interface ISocketMsgSetting {

    String getHandShakeMsg();

    String getHeartBeatMsg();
}
