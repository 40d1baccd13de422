/*
 * Holds one area entry, built either from a JSONObject with camelCase keys through getAreas or
 * directly through the five-argument constructor; the other methods are plain accessors.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

import org.json.JSONObject;

public class Areas implements Serializable {
    /**
     * Kept fixed so that serialized instances stay readable after compatible edits to the class;
     * getSerialversionuid returns the same value.
     */
    private static final long serialVersionUID = 62008723337198481L;
    private String id;
    private int areaCode;
    private String areaName;
    private String areaLongName;
    private String orderID;
    /**
     * jo must not be null, since it is dereferenced with no check. Missing keys give 0 for
     * areaCode and empty strings for the other fields, and orderID is read as text even when the
     * JSON holds a number.
     */
    public static Areas getAreas(JSONObject jo) {
        Areas areas = new Areas();
        areas.setAreaCode(jo.optInt("areaCode"));
        areas.setAreaName(jo.optString("areaName"));
        areas.setAreaLongName(jo.optString("areaLongName"));
        areas.setId(jo.optString("id"));
        areas.setOrderID((jo.optString("orderID")));

        return areas;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public String getAreaLongName() {
        return areaLongName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getId() {
        return id;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaLongName(String areaLongName) {
        this.areaLongName = areaLongName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    /**
     * The parameter order (id, areaName, areaLongName, areaCode, orderID) differs from the field
     * declaration order, so positional calls must follow this list.
     */
    public Areas(String id, String areaName, String areaLongName, int areaCode, String orderID) {
        this.id = id;
        this.areaName = areaName;
        this.areaLongName = areaLongName;
        this.areaCode = areaCode;
        this.orderID = orderID;
    }

    public Areas() {
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
