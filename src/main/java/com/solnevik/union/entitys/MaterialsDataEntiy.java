/*
 * Mutable Serializable record holding ids, paths, a title, a size and several int state fields,
 * each with a plain getter and setter. It parses nothing itself, so values arrive only through the
 * setters or through reflection.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

public class MaterialsDataEntiy implements Serializable {

    /**
     * A fixed value lets instances serialized earlier still be read after compatible changes;
     * altering it breaks reading them.
     */
    private static final long serialVersionUID = 6231232557589120728L;

    /**
     * Identifiers mix types: id and datumId are int while userId and classId are String. Matching
     * them against other records needs the same type on both sides. An unset int reads 0 and an
     * unset String reads null.
     */
    private int id;
    private String userId;
    private String classId;
    private String className;
    private int    datumId;
    private String serverPath;
    private int    fileType;
    private String title;
    /**
     * Kept as text as supplied; no parsing, arithmetic or unit conversion happens here.
     */
    private String dataSize;
    private String loadPath;
    private String createTime;

    /**
     * These setters check no range, so any int, including a negative one, is stored as given, and
     * a fresh instance reads 0 for each.
     */
    private int handoutDownType;
    private int sourceFromType;
    private int readPlan;
    private int coinNum;
    private int downloadState;

    public int getHandoutDownType() {
        return handoutDownType;
    }

    public void setHandoutDownType(int handoutDownType) {
        this.handoutDownType = handoutDownType;
    }

    public int getSourceFromType() {
        return sourceFromType;
    }

    public void setSourceFromType(int sourceFromType) {
        this.sourceFromType = sourceFromType;
    }

    public int getReadPlan() {
        return readPlan;
    }

    public void setReadPlan(int readPlan) {
        this.readPlan = readPlan;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getDatumId() {
        return datumId;
    }

    public void setDatumId(int datumId) {
        this.datumId = datumId;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDataSize() {
        return dataSize;
    }

    public void setDataSize(String dataSize) {
        this.dataSize = dataSize;
    }

    public String getLoadPath() {
        return loadPath;
    }

    public void setLoadPath(String loadPath) {
        this.loadPath = loadPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
