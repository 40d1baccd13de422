/*
 * Holds one chapter record as plain mutable data: ten string fields plus a revert flag, filled
 * either field by field through setters or all at once through the ten-argument constructor, and
 * read back through getters. It is Serializable, so whole instances can be written out and
 * restored.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

public class EOffChapterFlle implements Serializable {


    /**
     * Fixed version number for Java serialization; keeping it unchanged lets instances serialized
     * earlier still load after compatible field changes, while changing it makes them fail to
     * deserialize.
     */
    private static final long serialVersionUID = -1905491149559107798L;
    private String id;// 唯一id
    private String chapterName;// 每小节名称
    private String myClassId;// 课程班Id
    private String teacherId;// 教师Id
    private String yearTf;// 当时年份
    private String expireDate;// 课程过期时间
    private String orders;// 科目id
    private String userId;//用户ID
    private String queryId;//查询id
    private String oldmyClassId;//旧课程id

    /**
     * Exposed as a property named revert through isRevert and setRevert; neither constructor sets
     * it, so it starts false.
     */
    private boolean isRevert;


    /**
     * Leaves every string field null and the flag false until setters fill them.
     */
    public EOffChapterFlle() {
        super();
    }

    public String getChapterName() {
        return chapterName;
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

    public String getOrders() {
        return orders;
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

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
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

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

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
     * Arguments are positional and all strings, so callers must keep this exact order, and
     * swapping two ids still compiles. The revert flag is not a parameter and stays false.
     */
    public EOffChapterFlle(String id, String chapterName, String myClassId, String teacherId, String yearTf,
                           String expireDate, String orders, String userId, String queryId, String oldmyClassId) {
        super();
        this.id = id;
        this.chapterName = chapterName;
        this.myClassId = myClassId;
        this.teacherId = teacherId;
        this.yearTf = yearTf;
        this.expireDate = expireDate;
        this.orders = orders;
        this.userId = userId;
        this.queryId = queryId;
        this.oldmyClassId = oldmyClassId;
    }


}
