/*
 * Wraps the shared SocketClient. init resolves the server address through WebSocketDnsManager,
 * then points the client at it and connects, with this object supplying the handshake and
 * receiving messages. Outgoing bodies are wrapped in a WebSocketData envelope and passed to a
 * dedicated handler thread. Incoming envelopes are decoded and dispatched to listeners kept per
 * downlink message type. A closed connection triggers a reconnect, and a changed DNS address
 * triggers a full restart.
 */
package com.pridator.base.websocket;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.pridator.commons.network.Utils;
import com.pridator.service.connection.IMogoMsgAckListener;
import com.pridator.service.connection.IMogoOnWebSocketMessageListener;
import com.pridator.service.connection.IMogoWebSocketManager;
import com.pridator.service.connection.WebSocketMsgType;
import com.pridator.utils.logger.Logger;
import com.pridator.utils.network.utils.GsonUtil;
import com.pridator.websocket.ISocketMsgCallBack;
import com.pridator.websocket.ISocketMsgSetting;
import com.pridator.websocket.SocketClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 长连接封装，包含连接自身及上下行消息发送封装.
 */
@Keep
public class WebSocketManager implements IMogoWebSocketManager, ISocketMsgSetting, ISocketMsgCallBack {
    private static final String TAG = "WebSocketManager-sdk";

    /**
     * volatile lets the double-checked lock in getInstance hand other threads only a fully built
     * instance.
     */
    private static volatile WebSocketManager sInstance;
    private WebSocketHandlerThread handlerThread;

    @Keep
    public static WebSocketManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (WebSocketManager.class) {
                if (null == sInstance) {
                    sInstance = new WebSocketManager(context);
                }
            }
        }
        return sInstance;
    }

    public WebSocketManager(Context context) {
        handlerThread = new WebSocketHandlerThread(TAG);
        handlerThread.start();
        handlerThread.initHandler();
    }

    /**
     * Keyed by downlink msgType; CopyOnWriteArrayList lets handleMessage iterate while other
     * threads register or unregister.
     */
    private Map<Integer, List<IMogoOnWebSocketMessageListener>> mListeners = new ConcurrentHashMap<>();
    private Map<Long, IMogoMsgAckListener> mAckListeners = new ConcurrentHashMap<>();



    /**
     * The DNS callbacks run on whatever thread the lookup uses, so initWebSocket and the ttlIp
     * restart run there, not on the caller's thread.
     */
    public void init(Context context, String appId) {
        // 事先拿一次dnsIp
        WebSocketDnsManager.getInstance().getHttpDnsIp(new WebSocketDnsManager.WebSocketDns() {
            @Override
            public void getDnsIp(String ip) {
                Logger.d(TAG, "getDnsIp ip : " + ip);
                initWebSocket(ip);
            }

            @Override
            public void ttlIp(String ip) {
                // 释放 + 重新开启
                Logger.d(TAG, "ttlIp ip : " + ip);
                // The old connection is stopped and disconnected before initWebSocket points the
                // client at the new address.
                SocketClient.getInstance().getClientProxy().stop();
                SocketClient.getInstance().getClientProxy().disConnect();
                Logger.d(TAG, "ready to re initWebSocket : " + ip);
                initWebSocket(ip);
            }
        });
    }

    private void initWebSocket(String ip){
        // The server is set and this object is registered as settings provider and message
        // callback before startConnect, so the first handshake and messages already reach it.
        SocketClient.getInstance().getClientProxy().initSocketServer(ip);
        SocketClient.getInstance().getClientProxy().getMessageSettings(this);
        SocketClient.getInstance().getClientProxy().addISocketMsgCallBack(this);
        SocketClient.getInstance().getClientProxy().startConnect();
    }

    @Override
    public void registerOnWebSocketMessageListener(IMogoOnWebSocketMessageListener listener) {
        if (listener.getDownLinkType() == null) {
            Logger.w(TAG, "websocket registerListener msgType is not exist");
            return;
        }
        int msgType = listener.getDownLinkType().getMsgType();//获取下行消息类型
        if (!mListeners.containsKey(msgType)) {
            // putIfAbsent keeps a single list per type when two threads register the same type at
            // once. A listener registered twice is added twice and gets each message twice.
            mListeners.putIfAbsent(msgType, new CopyOnWriteArrayList<>());
        }
        mListeners.get(msgType).add(listener);
        Logger.d(TAG, "websocket add listener success");
    }

    @Override
    public void unregisterOnWebSocketMessageListener(IMogoOnWebSocketMessageListener listener) {
        if (listener == null) {
            return;
        }
        if (listener.getDownLinkType() == null) {
            Logger.w(TAG, "websocket unregisterListener msgType is not exist");
            return;
        }
        int msgType = listener.getDownLinkType().getMsgType();//获取下行消息类型
        if (!mListeners.containsKey(msgType)) {
            return;
        }
        List<IMogoOnWebSocketMessageListener> listeners = mListeners.get(msgType);
        // remove drops one occurrence, so a listener added twice needs two unregister calls.
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
            Logger.d(TAG, "websocket remove listener success");
        }
    }

    @Override
    public void sendMsg(Object body, IMogoOnWebSocketMessageListener listener) {
        Logger.d(TAG, "websocket sendMsg body = " + body);
        if (handlerThread != null) {
            WebSocketData webSocketData = new WebSocketData();
            // seq is the send time in epoch milliseconds, so two sends in the same millisecond
            // share a seq.
            webSocketData.setSeq(System.currentTimeMillis());
            // listener and its uplink type are dereferenced without a check, so both must be
            // non-null.
            webSocketData.setMsgType(listener.getUpLinkType().getMsgType());
            webSocketData.setSn(Utils.getSn());
            // The body becomes a JSON string first and is then embedded, so a body with field a=1
            // travels as the escaped string {\"a\":1} inside data.
            webSocketData.setData(new Gson().toJson(body));
            Logger.d(TAG, "sendMsg : " + new Gson().toJson(webSocketData));
            handlerThread.sendMsg(new Gson().toJson(webSocketData));
        }
    }

    @Override
    public void init(Context context) {
    }

    //----------- SocketClient 回调的onOpen, onHandShakeMsg, handleMessage, onClose, handleError方法----------//

    @Override
    public String getHandShakeMsg() {
        // The handshake carries the current time, the value from Utils.getSn and a true flag,
        // serialized with GsonUtil.
        WebSocketShakeHandsData webSocketShakeHandData = new WebSocketShakeHandsData(System.currentTimeMillis(), Utils.getSn(), true);
        return GsonUtil.jsonFromObject(webSocketShakeHandData);
    }

    @Override
    public String getHeartBeatMsg() {
        return null;
    }

    @Override
    public void onConnectOpen() {
        Logger.d(TAG, "websocket onConnectOpen");
    }

    @Override
    public void handleMessage(String message) {
        Logger.d(TAG, "websocket received msg = " + message);
        WebSocketData webSocketData = GsonUtil.objectFromJson(message, WebSocketData.class);
        int msgType = webSocketData.getMsgType();//获取下行消息类型
        Logger.d(TAG, "websocket received msg type = " + msgType);
        // Only MSG_TYPE_DOWNLINK_CAR_DATA is dispatched; other types are logged and dropped even
        // when listeners exist for them.
        if (msgType == WebSocketMsgType.MSG_TYPE_DOWNLINK_CAR_DATA.getMsgType()) {
            List<IMogoOnWebSocketMessageListener> listeners = mListeners.get(msgType);
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            for (IMogoOnWebSocketMessageListener listener : listeners) {
                if (listener != null) {
                    Logger.d(TAG, "received msgId = " + webSocketData.getSeq() + ", content = " + webSocketData.getData());
                    // data is decoded separately for each listener into its own target() type, so
                    // listeners on one type can read different classes.
                    Object receiveObj = GsonUtil.objectFromJson(webSocketData.getData(), listener.target());
                    listener.onMsgReceived(receiveObj);
                }
            }
        }
    }

    @Override
    public void onConnectClose() {
        //调用SocketClient的stop方法,动态停止正在运行的线程，然后重连
        Logger.d(TAG, "websocket ready to reconnect");
        // Running threads are stopped before reConnect, so the reconnect starts from a halted
        // client.
        SocketClient.getInstance().getClientProxy().stop();
        SocketClient.getInstance().getClientProxy().reConnect();
    }

    @Override
    public void handleError(Exception e) {
        // Errors are only logged; this path starts no reconnect.
        Logger.e(TAG, "websocket handleError : " + e.getMessage());
    }
}
