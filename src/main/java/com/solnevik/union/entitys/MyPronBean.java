/*
 * Plain holder of a title, an int iamgeRes, a showCount and an id, with no parsing of its own;
 * every value defaults to null or 0 until its setter runs.
 */
package com.solnevik.union.entitys;

public class MyPronBean {
    private String title;
    private int iamgeRes;
    private int showCount;
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIamgeRes() {
        return iamgeRes;
    }

    public void setIamgeRes(int iamgeRes) {
        this.iamgeRes = iamgeRes;
    }
}
