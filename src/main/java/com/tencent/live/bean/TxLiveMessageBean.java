package com.tencent.live.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * Module:   TxLiveMessageBean
 *
 * Function: base of the chat's messages. setCommonAttribute takes the fields every IM message
 * has; a subclass reads its own element in onProcessMessage and sets extra (the shown content).
 */
public abstract class TxLiveMessageBean {

    private String id;
    private String groupId;
    private String extra;
    private String nickName;
    private String userId;
    private String faceUrl;
    private boolean isAtMessage;
    private boolean isSelf;

    /**
     * Copies the fields every message has: id, group, sender and whether it is the user's own.
     */
    public void setCommonAttribute(V2TIMMessage v2TIMMessage) {
        id = v2TIMMessage.getMsgID();
        groupId = v2TIMMessage.getGroupID();
        userId = v2TIMMessage.getSender();
        nickName = v2TIMMessage.getNickName();
        faceUrl = v2TIMMessage.getFaceUrl();
        isSelf = v2TIMMessage.isSelf();
    }

    /**
     * The text the chat list shows for this message.
     */
    public abstract String onGetDisplayString();

    /**
     * Reads the message's own element; sets extra.
     */
    public abstract void onProcessMessage(V2TIMMessage v2TIMMessage);

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean isAtMessage() {
        return isAtMessage;
    }

    public void setAtMessage(boolean atMessage) {
        isAtMessage = atMessage;
    }

    public boolean isSelf() {
        return isSelf;
    }
}
