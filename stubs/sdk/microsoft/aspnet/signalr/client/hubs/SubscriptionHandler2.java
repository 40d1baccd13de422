// Stand-in for the ASP.NET SignalR Java client (not served): handler of a two-argument server call.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler2<E1, E2> {
    void run(E1 p1, E2 p2);
}
