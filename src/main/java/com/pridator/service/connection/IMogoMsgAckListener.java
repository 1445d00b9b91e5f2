package com.pridator.service.connection;

/** 上行消息回执监听 */
public interface IMogoMsgAckListener {
}
