/*
 * Builds a record from an org.json JSONObject by reading each PascalCase key (Area, ImgPath,
 * MobilePhone and so on) into a field by hand, so the field names here play no part in parsing.
 * getApplyRelearnData is the factory, and the remaining methods get or set one field each.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

import org.json.JSONObject;

public class ApplyRelearnData implements Serializable{

    private String area;
    private String imgPath;
    private String mobilePhone;
    /**
     * Capitalised unlike the other fields. Its setter assigns it without "this.", which works only
     * because the parameter is spelled myClassName and so does not shadow the field.
     */
    private String MyClassName;
    private String sfzCard;
    private int state;
    private String trueName;
    private int typeId;
    private int types;
    private int userId;
    private String zkzCard;

    /**
     * Declared apart from the other fields but filled the same way, from the Remark key.
     */
    private String remark;

    /**
     * Returns null for a null argument instead of throwing. Otherwise each optString falls back to
     * an empty string and each optInt to 0 when a key is missing, so no string field is left null
     * just because its key is absent. For example, {"State":2} yields state 2, userId 0 and every
     * string field empty. Keys match case-sensitively, so a lowercase "state" would not fill
     * state.
     */
    public static ApplyRelearnData getApplyRelearnData(JSONObject jsonObject) {

        if (jsonObject ==null) return null;
        ApplyRelearnData applyRelearnData = new ApplyRelearnData();
        applyRelearnData.setArea(jsonObject.optString("Area"));
        applyRelearnData.setImgPath(jsonObject.optString("ImgPath"));
        applyRelearnData.setMobilePhone(jsonObject.optString("MobilePhone"));
        applyRelearnData.setMyClassName(jsonObject.optString("MyClassName"));
        applyRelearnData.setSfzCard(jsonObject.optString("SfzCard"));
        applyRelearnData.setState(jsonObject.optInt("State"));
        applyRelearnData.setTrueName(jsonObject.optString("TrueName"));
        applyRelearnData.setTypeId(jsonObject.optInt("TypeId"));
        applyRelearnData.setTypes(jsonObject.optInt("Types"));
        applyRelearnData.setUserId(jsonObject.optInt("UserId"));
        applyRelearnData.setZkzCard(jsonObject.optString("ZkzCard"));
        applyRelearnData.setRemark(jsonObject.optString("Remark"));
        return applyRelearnData;
    }

    public String getArea() {
        return area;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getMyClassName() {
        return MyClassName;
    }

    public String getRemark() {
        return remark;
    }

    public String getSfzCard() {
        return sfzCard;
    }

    public int getState() {
        return state;
    }

    public String getTrueName() {
        return trueName;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getTypes() {
        return types;
    }

    public int getUserId() {
        return userId;
    }

    public String getZkzCard() {
        return zkzCard;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setMyClassName(String myClassName) {
        MyClassName = myClassName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSfzCard(String sfzCard) {
        this.sfzCard = sfzCard;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setZkzCard(String zkzCard) {
        this.zkzCard = zkzCard;
    }
}
