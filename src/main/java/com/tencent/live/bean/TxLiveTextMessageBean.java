/*
 * Text message that takes its string from a V2TIMMessage text element and returns it unchanged for
 * display.
 */
package com.tencent.live.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Module:   TxLiveTextMessageBean
 *
 * Function: 文本消息，返回UI层显示的文本
 */
public class TxLiveTextMessageBean extends TxLiveMessageBean {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String onGetDisplayString() {
        return text;
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getTextElem() != null) {
            text = v2TIMMessage.getTextElem().getText();
        }
        // Runs even without a text element, then passing the text already held, null if never set.
        setExtra(text);
    }
}
