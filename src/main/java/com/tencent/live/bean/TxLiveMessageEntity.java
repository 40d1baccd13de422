/*
 * Serializable message model with sender details (id, nick name, user id, face URL, role, whether
 * it is the local user's), its group id, an @ flag, and content held as an extra string or an
 * image list. The elemType field marks which content kind applies. It has no logic beyond plain
 * getters and setters.
 */
package com.tencent.live.bean;

import com.tencent.imsdk.v2.V2TIMImageElem;

import java.io.Serializable;
import java.util.List;

/**
 * Module:   TxLiveMessageEntity
 *
 * Function: 定义单个消息实体
 */
public class TxLiveMessageEntity implements Serializable {

    /**
     * Kept fixed so serialized forms stay compatible while the fields do.
     */
    private static final long serialVersionUID = -2751052603462990061L;
    /**
     * Values for elemType: 0 for text, 1 for image; setElemType accepts any int without checking.
     */
    public static final int elemType_text = 0;
    public static final int elemType_img = 1;

    private boolean isSelf;
    private int role;
    private int elemType;
    private boolean isAtMessage;
    private String id;
    private String nickName;
    private String userId;
    private String extra;
    private String faceUrl;
    private String groupId;
    /**
     * Held by reference: the setter stores and the getter returns the same list object, which is
     * null until set.
     */
    private List<V2TIMImageElem.V2TIMImage> imageList;
    
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getElemType() {
        return elemType;
    }

    public void setElemType(int elemType) {
        this.elemType = elemType;
    }

    public List<V2TIMImageElem.V2TIMImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<V2TIMImageElem.V2TIMImage> imageList) {
        this.imageList = imageList;
    }

    public boolean isAtMessage() {
        return isAtMessage;
    }

    public void setAtMessage(boolean atMessage) {
        isAtMessage = atMessage;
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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }
}
