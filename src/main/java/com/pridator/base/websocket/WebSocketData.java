/*
 * Envelope for one long-link frame, written and read as JSON: a sequence number, a numeric type
 * matching WebSocketMsgType codes, the device serial, and a payload that is itself a JSON string.
 */
package com.pridator.base.websocket;

/** 长连接消息帧 */
public class WebSocketData {

    private long seq;
    private int msgType;
    private String sn;
    private String data;

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
