/*
 * Numeric codes carried in a frame's msgType: 1 for uplink car data, 2 for downlink.
 */
package com.pridator.service.connection;

/** 长连接消息类型 */
public enum WebSocketMsgType {

    MSG_TYPE_UPLINK_CAR_DATA(1),
    MSG_TYPE_DOWNLINK_CAR_DATA(2);

    private final int msgType;

    WebSocketMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }
}
