/*
 * Turns an IM message into a chat bean, and only text elements produce one.
 */
package com.tencent.live.util;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.live.bean.TxLiveMessageBean;
import com.tencent.live.bean.TxLiveTextMessageBean;

public class TxLiveChatMessageParser {

    public static TxLiveMessageBean parseMessage(V2TIMMessage msg) {
        if (msg == null) {
            return null;
        }
        // A null message, a deleted one or one with no element yields null.
        if (msg.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED
                || msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_NONE) {
            return null;
        }
        TxLiveMessageBean messageEntity = null;
        // Any other element type leaves messageEntity null, so the caller gets null.
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            messageEntity = new TxLiveTextMessageBean();
        }
        if (messageEntity != null) {
            // Common attributes are set before type-specific processing.
            messageEntity.setCommonAttribute(msg);
            messageEntity.onProcessMessage(msg);
        }
        return messageEntity;
    }
}
