/*
 * Holds one user's profile fields, flags and two token strings, and builds them from an org.json
 * JSONObject in the static factory getUser, which copies each known key into its field through the
 * setters. Missing keys never throw there: strings become empty and ints become 0, so callers get
 * empty values rather than null for every field the factory sets. userInfo is the exception,
 * because getUser never reads it, so it stays null until setUserInfo is called. The class is
 * Serializable with a fixed serialVersionUID, so stored instances keep loading while the field
 * layout stays compatible.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 登录用户
 *
 */
public class User implements Serializable {

    private static final long serialVersionUID = 4686501173928981796L;

    public static final String TYPE_ZHANGHAO = "ZHANGHAO";

    private String unionLogo; // 图标
    private String avatar; // 用户头像
    private String userId; // 用户id
    private String userName; // 姓名
    private String nickName; // 昵称
    private String unionTel; // 授权手机号
    /**
     * Set from optInt, so an absent or non-numeric isBindPhone key arrives as 0, the same as an
     * explicit 0 in the response.
     */
    private int isBindPhone; // 是否绑定手机号
    private String mobilePhone; // 绑定手机号
    private int activeCard; // 是否激活学习卡
    private String jwtToKen; // token
    private String javaToken;
    private String userInfo;

    /**
     * Expects a non-null object, since the first key lookup calls a method on it. Each key is read
     * once with optString or optInt, so a response lacking, say, nickName still yields a User
     * whose nickName is an empty string. userInfo is not read here.
     */
    public static User getUser(JSONObject object){
        User user = new User();
        user.setUnionLogo(object.optString("unionLogo"));
        user.setAvatar(object.optString("avatar"));
        user.setUserId(object.optString("userId"));
        user.setUserName(object.optString("userName"));
        user.setNickName(object.optString("nickName"));
        user.setUnionTel(object.optString("unionTel"));
        user.setIsBindPhone(object.optInt("isBindPhone"));
        user.setMobilePhone(object.optString("mobilePhone"));
        user.setActiveCard(object.optInt("activeCard"));
        // The key is spelled jwtToKen, matching the field; org.json lookups are case-sensitive, so
        // a response using any other capitalisation leaves the token empty.
        user.setJwtToKen(object.optString("jwtToKen"));
        user.setJavaToken(object.optString("javaToken"));
        return user;
    }

    public int getActiveCard() {
        return activeCard;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIsBindPhone() {
        return isBindPhone;
    }

    public String getJavaToken() {
        return javaToken;
    }

    public String getJwtToKen() {
        return jwtToKen;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUnionLogo() {
        return unionLogo;
    }

    public String getUnionTel() {
        return unionTel;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setActiveCard(int activeCard) {
        this.activeCard = activeCard;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIsBindPhone(int isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public void setJavaToken(String javaToken) {
        this.javaToken = javaToken;
    }

    public void setJwtToKen(String jwtToKen) {
        this.jwtToKen = jwtToKen;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUnionLogo(String unionLogo) {
        this.unionLogo = unionLogo;
    }

    public void setUnionTel(String unionTel) {
        this.unionTel = unionTel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
