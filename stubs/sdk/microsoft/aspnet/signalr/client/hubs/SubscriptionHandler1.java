// Stand-in for the ASP.NET SignalR Java client (not served): handler of a one-argument server call.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E1> {
    void run(E1 p1);
}
