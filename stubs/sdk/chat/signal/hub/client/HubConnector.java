// Stand-in for the hub client wrapper (not served): signs a user's device in on a SignalR hub (see
// HubConnection for the framing). The conversation, in frames {"H":hub,"M":method,"A":[...]}:
//   client -> server  M=registerMethod, A=[userName, deviceUuid]
//   server -> client  M=onConnected,    A=[connectionId]              (answers the registration)
//   server -> client  M=onUserDisconnected, A=[[ended connection ids...], onlineConnectionId]
//                     (sent to a device whose session another sign-in ended; goes to the listener)
package chat.signal.hub.client;

import com.google.gson.JsonElement;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler2;

public class HubConnector {

    /** Returns once the server has answered the registration (within 20 s). */
    public HubConnection connect(String url, String hub, String registerMethod, String onConnected, String onUserDisconnected,
                                 final HubEventListener listener, String userName, String deviceUuid)
            throws ExecutionException, InterruptedException {
        HubConnection connection = new HubConnection(url);
        HubProxy proxy = connection.createHubProxy(hub);
        final CompletableFuture<String> registered = new CompletableFuture<>();
        proxy.on(onConnected, new SubscriptionHandler1<String>() {
            @Override
            public void run(String connectionId) {
                registered.complete(connectionId);
            }
        }, String.class);
        proxy.on(onUserDisconnected, new SubscriptionHandler2<JsonElement[], String>() {
            @Override
            public void run(JsonElement[] disconnectedIds, String onlineId) {
                listener.onEvent(disconnectedIds, onlineId);
            }
        }, JsonElement[].class, String.class);
        connection.start();
        proxy.invoke(registerMethod, userName, deviceUuid);
        try {
            registered.get(20, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            connection.stop();
            throw new ExecutionException(e);
        }
        return connection;
    }
}
