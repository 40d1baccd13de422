/*
 * Returns a result map for an extension id and input map.
 */
package com.tencent.live.interfaces;

import java.util.Map;

public interface ITxLiveExtension {
    Map<String, Object> onGetExtensionInfo(String extensionId, Map<String, Object> obtainMap);
}
