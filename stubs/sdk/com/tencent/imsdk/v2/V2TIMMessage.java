// Stand-in for the Tencent IM SDK (native, and the served version lacks called members).
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_ELEM_TYPE_NONE = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_PRIORITY_NORMAL = 2;

    private final String msgID;
    private final String groupID;
    private final String sender;
    private final String nickName;
    private final String faceUrl;
    private final V2TIMTextElem textElem;

    /** A text message sent to a group. */
    V2TIMMessage(String msgID, String groupID, String sender, String nickName, String faceUrl, String text) {
        this.msgID = msgID;
        this.groupID = groupID;
        this.sender = sender;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.textElem = new V2TIMTextElem(text);
    }

    public String getMsgID() {
        return msgID;
    }

    /**
     * Always reports a sent message in this stub, unlike the SDK, which gives each message's
     * actual status, such as sending or failed.
     */
    public int getStatus() {
        return V2TIM_MSG_STATUS_SEND_SUCC;
    }

    public int getElemType() {
        return V2TIM_ELEM_TYPE_TEXT;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    /** Only text messages arise in-process. */
    public V2TIMImageElem getImageElem() {
        return null;
    }

    public V2TIMCustomElem getCustomElem() {
        return null;
    }

    public String getCloudCustomData() {
        return null;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getSender() {
        return sender;
    }

    public String getUserID() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** True when the signed-in user sent it. */
    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }
}
