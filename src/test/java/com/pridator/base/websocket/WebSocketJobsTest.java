/*
 * Runs the module end to end against a WebSocket server on loopback: startup with the server down,
 * handshake, uplink wrapping, downlink decoding, reconnect after a server close, and following an
 * HttpDns IP change. The methods share one manager, one server and one frame queue and build on
 * each other's effects, so NAME_ASCENDING order is required and no method passes alone. Every text
 * frame the server gets lands in frames, and next() waits up to ten seconds for one.
 */
package com.pridator.base.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pridator.service.connection.IMogoOnWebSocketMessageListener;
import com.pridator.service.connection.WebSocketMsgType;
import com.pridator.stubs.LongLinkServer;
import com.pridator.stubs.RouteTable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The jobs in order, as the app joins them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebSocketJobsTest {

    /**
     * Field order follows WebSocketShakeHandsData as Gson writes it; sn is the serial this test
     * runtime reports.
     */
    private static final String HANDSHAKE = "\\{\"timestamp\":\\d+,\"sn\":\"unknown\",\"flag\":true}";
    /**
     * A downlink frame (type 2) whose data is itself a JSON string.
     */
    private static final String CAR_DATA = "{\"msgType\":2,\"data\":\"{\\\"speed\\\":60}\"}";
    private static final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
    /**
     * Registered at start and unregistered only in f_, so earlier methods see its messages.
     */
    private static final Listener listener = new Listener(WebSocketMsgType.MSG_TYPE_DOWNLINK_CAR_DATA);
    private static final LongLinkServer server = new LongLinkServer("127.0.0.1", frames::add);
    private static WebSocketManager manager;

    /** A car-data listener as the app writes one. */
    record Listener(WebSocketMsgType getDownLinkType, WebSocketMsgType getUpLinkType, Class<?> target,
            BlockingQueue<Object> received) implements IMogoOnWebSocketMessageListener {

        /**
         * Record components carry the interface's getter names, so the record implements them
         * directly; uplink type 1 is what b_ expects in the sent frame.
         */
        Listener(WebSocketMsgType downLinkType) {
            this(downLinkType, WebSocketMsgType.MSG_TYPE_UPLINK_CAR_DATA, Map.class, new LinkedBlockingQueue<>());
        }

        @Override
        public void onMsgReceived(Object msg) {
            received.add(msg);
        }
    }

    /** The app's start, with HttpDns pointed at this machine. */
    static void startModule() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the HttpDns provider resolves anything, so the first URL points at 127.0.0.1.
        System.setProperty("httpdns.ip", "127.0.0.1");
        // ARouter needs its route table before the manager looks up providers.
        RouteTable.init(app);
        manager = WebSocketManager.getInstance(app);
        manager.registerOnWebSocketMessageListener(listener);
        manager.init(app, "app");
    }

    private static String next() throws InterruptedException {
        // Gives null after ten seconds, so a missing frame fails the following matches with an
        // exception.
        return frames.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void a_connectsAndLogsErrors() throws InterruptedException {
        // With a one-second TTL the HttpDns provider fires its callbacks every second, which lets
        // e_ see an IP change quickly.
        System.setProperty("httpdns.ttl", "1");
        startModule();
        // No server is up yet, so the first connect must fail and be logged; two seconds leaves
        // time for that.
        Thread.sleep(2000);
        assertTrue(ShadowLog.getLogsForTag("WebSocketManager-sdk").stream()
                .anyMatch(log -> log.msg.equals("websocket handleError : Connection refused")));
        // Starting the server late checks that the manager keeps retrying by itself until the
        // handshake arrives.
        server.start();
        assertTrue(next().matches(HANDSHAKE));
    }

    @Test
    public void b_sendMsgWrapsBody() throws InterruptedException {
        manager.sendMsg(Map.of("speed", 60), listener);
        // Expects a numeric seq, msgType from the listener's uplink type, and the body's JSON
        // nested as the data string.
        assertTrue(next().matches("\\{\"seq\":\\d+,\"msgType\":1,\"sn\":\"unknown\",\"data\":\"\\{\\\\\"speed\\\\\":60}\"}"));
    }

    @Test
    public void c_carDataFromServerReachesListener() throws InterruptedException {
        server.broadcast(CAR_DATA);
        // Gson decodes the number into a Double because target is Map, hence 60.0.
        assertEquals(Map.of("speed", 60.0), listener.received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void d_reconnectsAfterServerClose() throws InterruptedException {
        // A server-side close; a fresh handshake shows the manager connected again.
        server.getConnections().forEach(connection -> connection.close());
        assertTrue(next().matches(HANDSHAKE));
    }

    @Test
    public void e_followsIpChangeOnce() throws InterruptedException {
        // Same port on a second loopback address, so only the resolved IP differs.
        LongLinkServer moved = new LongLinkServer("127.0.0.2", frames::add);
        moved.start();
        System.setProperty("httpdns.ip", "127.0.0.2");
        assertTrue(next().matches(HANDSHAKE));
        // Over three more TTL rounds nothing else may arrive, and the first server must hold no
        // connection.
        Thread.sleep(3000);
        assertTrue(frames.isEmpty() && server.getConnections().isEmpty());
    }

    @Test
    public void f_listenerRules() {
        // Registering a listener with a null type and unregistering null must not throw, and once
        // the listener is removed a matching frame must not reach it.
        manager.registerOnWebSocketMessageListener(new Listener(null));
        manager.unregisterOnWebSocketMessageListener(null);
        manager.unregisterOnWebSocketMessageListener(listener);
        manager.handleMessage(CAR_DATA);
        assertTrue(listener.received.isEmpty());
    }

    /** The README's example: the app's part, printed. */
    @RunWith(RobolectricTestRunner.class)
    public static class Example {

        @Test
        public void run() throws InterruptedException {
            // The server starts before the module, so the first connect succeeds.
            server.start();
            startModule();
            System.out.println("server got handshake: " + next());
            manager.sendMsg(Map.of("speed", 60), listener);
            System.out.println("server got message: " + next());
            server.broadcast(CAR_DATA);
            System.out.println("listener got car data: " + listener.received.poll(10, TimeUnit.SECONDS));
        }
    }
}
