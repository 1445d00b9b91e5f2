/*
 * Declares the down and up message types a listener handles and the class received data is decoded
 * into, then takes each decoded message.
 */
package com.pridator.service.connection;

/** 长连接消息监听 */
public interface IMogoOnWebSocketMessageListener {

    WebSocketMsgType getDownLinkType();

    WebSocketMsgType getUpLinkType();

    Class<?> target();

    void onMsgReceived(Object msg);
}
