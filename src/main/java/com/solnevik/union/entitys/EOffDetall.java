/*
 * Holds one detail record as plain mutable data: twelve string fields, including an external video
 * id and a chapter id, plus a revert flag. Instances are either built empty and filled through
 * setters or built in one call through the twelve-argument constructor, then read through getters.
 * The class is Serializable, so whole instances can be stored and restored.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

public class EOffDetall implements Serializable {

    /**
     * Serialization version number; changing it makes instances serialized under the old value
     * fail to load.
     */
    private static final long serialVersionUID = -5464460077976615125L;

    private String id;//唯一id
    private String courseName;//课程名称
    private String chapterId;// 章节id
    private String myClassId;// 课程班Id
    private String teacherId;// 教师Id
    private String yearTf;// 当时年份
    private String orderId;// 课程归属id
    private String expireDate;//课程过期时间
    private String userId;//用户iD
    private String queryId;//查询id
    private String oldmyClassId;//旧课程id
    private String outerVideoId;// 外链视频id

    /**
     * Defaults to false; neither constructor sets it, so only setRevert changes it.
     */
    private boolean isRevert;// 是否折叠

    /**
     * All fields start null and the flag false.
     */
    public EOffDetall() {

    }

    public String getChapterId() {
        return chapterId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getId() {
        return id;
    }

    public String getMyClassId() {
        return myClassId;
    }

    public String getOldmyClassId() {
        return oldmyClassId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOuterVideoId() {
        return outerVideoId;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getUserId() {
        return userId;
    }

    public String getYearTf() {
        return yearTf;
    }

    public boolean isRevert() {
        return isRevert;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
    }

    public void setOldmyClassId(String oldmyClassId) {
        this.oldmyClassId = oldmyClassId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOuterVideoId(String outerVideoId) {
        this.outerVideoId = outerVideoId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    /**
     * Sets the flag read by isRevert; the bean property name is revert, not isRevert.
     */
    public void setRevert(boolean isRevert) {
        this.isRevert = isRevert;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setYearTf(String yearTf) {
        this.yearTf = yearTf;
    }

    /**
     * Parameter order differs from field order: outerVideoId comes right after expireDate and
     * before userId, queryId and oldmyClassId. Because every parameter is a String, a call written
     * against the field list would put values in the wrong fields with no compile error. The
     * revert flag is not taken here and stays false.
     */
    public EOffDetall(String id, String courseName, String chapterId,
                      String myClassId, String teacherId, String yearTf,
                      String orderId, String expireDate, String outerVideoId,
                      String userId, String queryId, String oldmyClassId) {
        super();
        this.id = id;
        this.courseName = courseName;
        this.chapterId = chapterId;
        this.myClassId = myClassId;
        this.teacherId = teacherId;
        this.yearTf = yearTf;
        this.orderId = orderId;
        this.expireDate = expireDate;
        this.outerVideoId = outerVideoId;
        this.userId = userId;
        this.queryId = queryId;
        this.oldmyClassId = oldmyClassId;
    }


}
