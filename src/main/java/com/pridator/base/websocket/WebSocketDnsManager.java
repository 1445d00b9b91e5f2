/*
 * Resolves the long-connection server through the HTTP DNS service and reports the address to one
 * WebSocketDns listener. getHttpDnsIp stores the listener, starts an asynchronous lookup on the
 * thread pool and registers a TTL callback. Both callbacks share cacheIp and report to whichever
 * listener was stored last.
 */
package com.pridator.base.websocket;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pridator.httpdns.IMogoHttpDns;
import com.pridator.utils.ThreadPoolService;
import com.pridator.utils.logger.Logger;

/**
 * httpDns 获取初始化 长连接Ip 以及 webSocket 初始化
 */
public class WebSocketDnsManager {

    private static final String TAG = "WebSocketDnsManager";
    private String cacheIp;

    private WebSocketDns webSocketDns;


    public interface WebSocketDns {

        void getDnsIp(String ip);

        void ttlIp(String ip);
    }

    private WebSocketDnsManager() {
    }

    private static final class Holder {
        private static WebSocketDnsManager dnsManager = new WebSocketDnsManager();
    }

    public static WebSocketDnsManager getInstance() {
        return Holder.dnsManager;
    }


    public void getHttpDnsIp(WebSocketDns webSocketDns) {
        this.webSocketDns = webSocketDns;
        IMogoHttpDns mogoHttpDns = ARouter.getInstance().navigation(IMogoHttpDns.class);
        ThreadPoolService.execute(() ->
                mogoHttpDns.getHttpDnsIp(WebSocketConstant.getSocketServer(), true, ip -> {
                    Logger.d(TAG, "getHttpDnsIp ip : " + ip + " , 得到Dns IP,准备回调 初始化webSocket");
                    cacheIp = ip;
                    // A null lookup result falls back to the configured server string, so getDnsIp
                    // always receives a non-null value, while cacheIp stays null.
                    this.webSocketDns.getDnsIp(cacheIp != null ? cacheIp :
                            WebSocketConstant.getSocketServer());
                }));
        // This is registered on the calling thread at once, so it may be in place before the
        // pooled lookup has returned.
        mogoHttpDns.addHttpDnsTtlCallback(WebSocketConstant.getSocketServer(), () -> {
            Logger.d(TAG, "ttl callBack ,ready to getCache Dns IP");
            String dnsCacheIp = mogoHttpDns.getCachedHttpDnsIps(WebSocketConstant.getSocketServer());
            if (dnsCacheIp == null) {
                return;
            }
            Logger.d(TAG, "获取缓存Dns IP : " + dnsCacheIp + " , 原缓存 IP ： " + cacheIp);
            // ttlIp fires only if an earlier lookup stored a non-null address and the newly cached
            // one differs; an unchanged address is ignored.
            if (cacheIp != null && !cacheIp.equals(dnsCacheIp)) {
                cacheIp = dnsCacheIp;
                this.webSocketDns.ttlIp(dnsCacheIp);
            }
        });
    }
}
