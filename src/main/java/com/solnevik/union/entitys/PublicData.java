/*
 * Holds the shared paging envelope of a network response: page index, page size, total count, a
 * discount value and three untyped payload slots. data, lable and lable_tow are plain Objects, so
 * this class never interprets them and readers must cast.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

/**
 * <p/>
 * 请求网络返回的公用的数据结构（其中包含请求条数，数据集合，条件某），具体的内容的解析交由使用它的类
 */
public class PublicData implements Serializable {

    private static final long serialVersionUID = 8340351048042537021L;
    private int pgIndex;

    private int pgSize;

    private int count;

    private Object data;

    /**
     * Stored as a double, so fractional values are kept; nothing here rounds or bounds it.
     */
    private double disCount;
    private Object lable;
    /**
     * Exposed through getLableTow and setLableTow, whose names differ from the field's underscored
     * name.
     */
    private Object lable_tow;

    public Object getLableTow() {
        return lable_tow;
    }

    public void setLableTow(Object lableTow) {
        this.lable_tow = lableTow;
    }



    public Object getLable() {
        return lable;
    }

    public void setLable(Object lable) {
        this.lable = lable;
    }




    public double getDisCount() {
        return disCount;
    }

    public void setDisCount(double disCount) {
        this.disCount = disCount;
    }

    public int getPgIndex() {
        return pgIndex;
    }

    public void setPgIndex(int pgIndex) {
        this.pgIndex = pgIndex;
    }

    public int getPgSize() {
        return pgSize;
    }

    public void setPgSize(int pgSize) {
        this.pgSize = pgSize;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
