/*
 * Picks the long-connection server address from the debug network mode, and the rest of the code
 * reads it only through getSocketServer.
 */
package com.pridator.base.websocket;

import com.pridator.commons.debug.DebugConfig;

/**
 * 长连接域名配置
 */
public class WebSocketConstant {

    private static final String HOST_DEV = "ws://203.0.113.10:14001/ws";
    private static final String HOST_QA = "ws://203.0.113.10:14001/ws";
    private static final String HOST_DEMO = "ws://203.0.113.10:14001/ws";
    private static final String HOST_RELEASE = "ws://203.0.113.10:14001/ws";

    /**
     * 获取 长连接服务地址
     */
    public static String getSocketServer() {

        // Only modes 1, 2 and 4 have their own case; any other mode value falls through to
        // HOST_RELEASE.
        switch (DebugConfig.getNetMode()) {

            case 1:

                return HOST_DEV;

            case 2:


                return HOST_QA;

            case 4:


                return HOST_DEMO;

        }
        return HOST_RELEASE;
    }


}
