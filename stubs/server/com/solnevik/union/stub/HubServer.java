// Stand-in for the sso host's SignalR hub "IMHub" (single-device sign-in), over Java-WebSocket on its
// own free port on 127.0.0.1. Frames as the client stand-in sends them: {"H":hub,"M":method,"A":[...]}.
// NewRegister(userName, deviceUuid) answers onConnected(connectionId); when the user signs in again
// (BackendStub.signIn), each device registered before hears onUserDisconnected([its id], "").
package com.solnevik.union.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class HubServer extends WebSocketServer {

    private final BackendStub b;
    /** Registered connections: socket -> {userId, connectionId}. */
    private final Map<WebSocket, String[]> devices = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);

    HubServer(BackendStub b) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.b = b;
        setReuseAddr(true);
        setDaemon(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        devices.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject frame = JsonParser.parseString(message).getAsJsonObject();
        JsonArray args = frame.getAsJsonArray("A");
        if (!"NewRegister".equalsIgnoreCase(frame.get("M").getAsString()) || args == null || args.size() < 1) return;
        for (com.google.gson.JsonElement e : b.state.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("userName").getAsString().equals(args.get(0).getAsString())) {
                String id = "c" + ids.incrementAndGet();
                devices.put(conn, new String[]{u.get("userId").getAsString(), id});
                JsonArray a = new JsonArray();
                a.add(id);
                conn.send(frame(frame.get("H").getAsString(), "onConnected", a));
            }
        }
    }

    /** A new sign-in of the user ends the devices registered before it. */
    void signedIn(String userId) {
        for (Map.Entry<WebSocket, String[]> e : devices.entrySet()) {
            if (!e.getValue()[0].equals(userId)) continue;
            JsonArray ended = new JsonArray();
            ended.add(e.getValue()[1]);
            JsonArray a = new JsonArray();
            a.add(ended);
            a.add("");
            devices.remove(e.getKey());
            if (e.getKey().isOpen()) e.getKey().send(frame("IMHub", "onUserDisconnected", a));
        }
    }

    /** The app's process ended: its connections close. */
    void dropAll() {
        for (WebSocket conn : devices.keySet()) conn.close();
        devices.clear();
    }

    /**
     * ASP.NET SignalR 2 wraps each server-to-client call as {"C":cursor,"M":[frame]} and answers
     * every invocation with an {"I":...} result. This stub sends the frame bare and gives no
     * invocation result.
     */
    private static String frame(String hub, String method, JsonArray args) {
        JsonObject o = new JsonObject();
        o.addProperty("H", hub);
        o.addProperty("M", method);
        o.add("A", args);
        return o.toString();
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** Starts listening; returns the hub's URL. */
    String open() throws InterruptedException {
        start();
        started.await();
        return "http://127.0.0.1:" + getPort() + "/sso";
    }
}
