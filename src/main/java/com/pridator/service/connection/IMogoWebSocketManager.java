/*
 * ARouter provider that routes downlink messages to registered listeners and sends a body using
 * the given listener's uplink type.
 */
package com.pridator.service.connection;

import com.alibaba.android.arouter.facade.template.IProvider;

/** 长连接服务 */
public interface IMogoWebSocketManager extends IProvider {

    void registerOnWebSocketMessageListener(IMogoOnWebSocketMessageListener listener);

    void unregisterOnWebSocketMessageListener(IMogoOnWebSocketMessageListener listener);

    void sendMsg(Object body, IMogoOnWebSocketMessageListener listener);
}
