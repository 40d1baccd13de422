/*
 * Serializable record that getStudylog parses from JSON with Gson, mapping each JSON key onto the
 * field of the same name. Ids, names, picture strings and playback values are stored exactly as
 * received, and no method derives one field from another. isCanRemove is the only boolean and is
 * normally changed through setCanRemove.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class Studylog implements Serializable {
    /**
     * Fixed serialVersionUID: Java deserialization compares it with the value in the stored
     * stream, so changing it makes earlier serialized Studylog instances fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7811830884044027148L;
    private int courseId;
    private String coverPic;
    private int detailId;
    private String detailName;
    private int groupProductId;
    private int isFromweb;
    /**
     * lastPlayLocation is a String and lastPlayPosition an int; they are stored independently, and
     * nothing keeps them consistent.
     */
    private String lastPlayLocation;
    private int lastPlayPosition;
    private String lmCoverPic;
    private int netCourseId;
    private int netDetailId;
    private int netGroupProductId;
    private String productName;
    private int sort;
    /**
     * teacherId is held as a String, unlike the int ids around it, so callers comparing it must
     * use equals.
     */
    private String teacherId;
    private String teacherName;
    private int totalDuration;
    private String updateTime;

    /**
     * Gson matches fields by name, so the JSON key must be isCanRemove to fill this; the value is
     * false when the key is absent.
     */
    private boolean isCanRemove;

    /**
     * Builds a new Gson per call. Missing keys leave ints at 0 and strings null, null or empty
     * input returns null, and malformed JSON throws JsonSyntaxException. For {"courseId":3},
     * courseId is 3 and totalDuration is 0.
     */
    public static Studylog getStudylog(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Studylog.class);
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public int getDetailId() {
        return detailId;
    }

    public String getDetailName() {
        return detailName;
    }

    public int getGroupProductId() {
        return groupProductId;
    }

    public int getIsFromweb() {
        return isFromweb;
    }

    public String getLastPlayLocation() {
        return lastPlayLocation;
    }

    public int getLastPlayPosition() {
        return lastPlayPosition;
    }

    public String getLmCoverPic() {
        return lmCoverPic;
    }

    public int getNetCourseId() {
        return netCourseId;
    }

    public int getNetDetailId() {
        return netDetailId;
    }

    public int getNetGroupProductId() {
        return netGroupProductId;
    }

    public String getProductName() {
        return productName;
    }

    public int getSort() {
        return sort;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isCanRemove() {
        return isCanRemove;
    }

    public void setCanRemove(boolean isCanRemove) {
        this.isCanRemove = isCanRemove;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public void setGroupProductId(int groupProductId) {
        this.groupProductId = groupProductId;
    }

    public void setIsFromweb(int isFromweb) {
        this.isFromweb = isFromweb;
    }

    public void setLastPlayLocation(String lastPlayLocation) {
        this.lastPlayLocation = lastPlayLocation;
    }

    public void setLastPlayPosition(int lastPlayPosition) {
        this.lastPlayPosition = lastPlayPosition;
    }

    public void setLmCoverPic(String lmCoverPic) {
        this.lmCoverPic = lmCoverPic;
    }

    public void setNetCourseId(int netCourseId) {
        this.netCourseId = netCourseId;
    }

    public void setNetDetailId(int netDetailId) {
        this.netDetailId = netDetailId;
    }

    public void setNetGroupProductId(int netGroupProductId) {
        this.netGroupProductId = netGroupProductId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
