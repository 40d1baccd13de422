// Stand-in for the hub client wrapper (not served): told when the server ends this device's session.
package chat.signal.hub.client;

import com.google.gson.JsonElement;

public interface HubEventListener {
    /** disconnectedIds: the connection ids the server ended; onlineId: the connection that stays. */
    void onEvent(JsonElement[] disconnectedIds, String onlineId);
}
