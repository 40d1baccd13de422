/*
 * Represents a user's coupon, built from an org.json JSONObject by getOwnCoupon. That method
 * copies seven keys into the fields through opt readers, which substitute defaults for missing
 * keys. The class implements Serializable with a fixed serialVersionUID.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @description:个人的优惠券
 */
public class OwnCoupon implements Serializable {
    private static final long serialVersionUID = -6078084251044117450L;
    private int id;
    private int isUse;
    private String expiresDate;
    private int isOverdue;
    /**
     * price and money are whole numbers; no currency unit or scaling is applied here.
     */
    private int price;
    private String name;
    private int money;
    /**
     * A key that is absent or cannot be converted leaves 0 in an int field, so a real 0 cannot be
     * told apart from a missing value. expiresDate and name get a non-null default string instead.
     */
    public static OwnCoupon getOwnCoupon(JSONObject jsonObject){
        OwnCoupon ownCoupon=new OwnCoupon();
        ownCoupon.setId(jsonObject.optInt("id"));
        ownCoupon.setExpiresDate(jsonObject.optString("expiresDate"));
        ownCoupon.setIsUse(jsonObject.optInt("isUser"));
        ownCoupon.setMoney(jsonObject.optInt("money"));
        ownCoupon.setPrice(jsonObject.optInt("price"));
        ownCoupon.setIsOverdue(jsonObject.optInt("isOverdue"));
        ownCoupon.setName(jsonObject.optString("name"));
        return ownCoupon;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public String getExpiresDate() {
        return expiresDate;
    }

    public void setExpiresDate(String expiresDate) {
        this.expiresDate = expiresDate;
    }

    public int getIsOverdue() {
        return isOverdue;
    }

    public void setIsOverdue(int isOverdue) {
        this.isOverdue = isOverdue;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
