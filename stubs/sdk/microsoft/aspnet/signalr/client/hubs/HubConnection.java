// Stand-in for the ASP.NET SignalR Java client (not served): a hub connection over one WebSocket
// (Java-WebSocket). The URL given is used as is, with http(s) turned into ws(s).
// Framing: every WebSocket text frame is one JSON object {"H":hub,"M":method,"A":[args...]}.
// The client sends such a frame for each HubProxy.invoke; the server sends one to call a method on
// the client, which goes to the handlers that HubProxy.on registered for that hub and method (hub
// and method names compare case-insensitively). Frames of any other shape are ignored.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class HubConnection {
    static final Gson GSON = new Gson();

    private final URI uri;
    private final Map<String, HubProxy> proxies = new ConcurrentHashMap<>();
    private WebSocketClient socket;

    public HubConnection(String url) {
        uri = URI.create(url.replaceFirst("^(?i)http", "ws"));
    }

    public HubProxy createHubProxy(String hubName) {
        HubProxy proxy = new HubProxy(this, hubName);
        proxies.put(hubName.toLowerCase(Locale.ROOT), proxy);
        return proxy;
    }

    /** Opens the WebSocket, waiting up to 20 s. */
    public void start() throws InterruptedException, ExecutionException {
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                receive(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // Blocks for up to 20 s and throws on failure, unlike the SignalR client, whose start
        // returns a future without waiting.
        if (!socket.connectBlocking(20, TimeUnit.SECONDS)) {
            throw new ExecutionException(new IOException("Cannot connect to " + uri));
        }
    }

    public void stop() {
        if (socket != null) {
            socket.close();
        }
    }

    /** Throws WebsocketNotConnectedException when the socket is not open. */
    void send(String hub, String method, Object[] args) {
        JsonObject frame = new JsonObject();
        frame.addProperty("H", hub);
        frame.addProperty("M", method);
        frame.add("A", GSON.toJsonTree(args));
        socket.send(frame.toString());
    }

    private void receive(String text) {
        try {
            JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
            HubProxy proxy = proxies.get(frame.get("H").getAsString().toLowerCase(Locale.ROOT));
            if (proxy != null) {
                proxy.receive(frame.get("M").getAsString(), frame.getAsJsonArray("A"));
            }
        } catch (RuntimeException ignored) {
            // not a hub frame
        }
    }
}
