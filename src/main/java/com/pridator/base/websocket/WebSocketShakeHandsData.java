/*
 * Handshake payload; Gson writes its fields timestamp, sn, flag in that order, and nothing else
 * reads them.
 */
package com.pridator.base.websocket;

/** 长连接握手消息 */
public class WebSocketShakeHandsData {

    private long timestamp;
    private String sn;
    private boolean flag;

    public WebSocketShakeHandsData(long timestamp, String sn, boolean flag) {
        this.timestamp = timestamp;
        this.sn = sn;
        this.flag = flag;
    }
}
