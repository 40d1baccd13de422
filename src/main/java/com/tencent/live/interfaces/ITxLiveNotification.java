/*
 * Receives a keyed event for an extension id with data map.
 */
package com.tencent.live.interfaces;

import java.util.Map;

public interface ITxLiveNotification {
    void onNotifyEvent(String extensionId, String key, Map<String, Object> obtainMap);
}
