/*
 * Dispatches a named action with a parameter map, returning any result.
 */
package com.tencent.live.interfaces;

import java.util.Map;

public interface ITxLiveService {
    Object onCall(String action, Map<String, Object> map);
}
