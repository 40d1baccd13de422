// Stand-in for the ASP.NET SignalR Java client (not served): one hub on a HubConnection; invoke
// calls a server method, on receives the server's calls (see HubConnection for the framing).
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonArray;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HubProxy {
    private final HubConnection connection;
    private final String hubName;
    private final Map<String, List<Subscription>> subscriptions = new ConcurrentHashMap<>();

    private interface Receiver {
        void receive(Object[] args);
    }

    private static final class Subscription {
        final Class<?>[] types;
        final Receiver receiver;

        Subscription(Class<?>[] types, Receiver receiver) {
            this.types = types;
            this.receiver = receiver;
        }
    }

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    /**
     * Sends at once and returns nothing, unlike the SignalR client, whose invoke returns a future.
     */
    public void invoke(String method, Object... args) {
        connection.send(hubName, method, args);
    }

    public <E1> void on(String method, final SubscriptionHandler1<E1> handler, Class<E1> type1) {
        subscribe(method, new Subscription(new Class<?>[]{type1}, new Receiver() {
            @Override
            @SuppressWarnings("unchecked")
            public void receive(Object[] args) {
                handler.run((E1) args[0]);
            }
        }));
    }

    public <E1, E2> void on(String method, final SubscriptionHandler2<E1, E2> handler, Class<E1> type1, Class<E2> type2) {
        subscribe(method, new Subscription(new Class<?>[]{type1, type2}, new Receiver() {
            @Override
            @SuppressWarnings("unchecked")
            public void receive(Object[] args) {
                handler.run((E1) args[0], (E2) args[1]);
            }
        }));
    }

    private synchronized void subscribe(String method, Subscription subscription) {
        String key = method.toLowerCase(Locale.ROOT);
        if (!subscriptions.containsKey(key)) {
            subscriptions.put(key, new CopyOnWriteArrayList<Subscription>());
        }
        subscriptions.get(key).add(subscription);
    }

    /** Called on the socket's thread; each argument is converted to its declared type, missing ones are null. */
    void receive(String method, JsonArray args) {
        List<Subscription> list = subscriptions.get(method.toLowerCase(Locale.ROOT));
        if (list == null) {
            return;
        }
        for (Subscription subscription : list) {
            Object[] values = new Object[subscription.types.length];
            for (int i = 0; i < values.length && args != null && i < args.size(); i++) {
                values[i] = HubConnection.GSON.fromJson(args.get(i), subscription.types[i]);
            }
            subscription.receiver.receive(values);
        }
    }
}
