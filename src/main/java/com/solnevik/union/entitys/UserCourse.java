/*
 * Models a course of the user and its nested sub-courses as a tree, built from an org.json
 * JSONObject by the static factory getUserCourse. The factory copies scalar keys through the
 * setters and derives a percentage progress from studyCount and courseNum. It then walks the
 * optional myClassList array and calls itself for each element, so every level of nesting is
 * parsed the same way. Children are appended through addMyClassList to a list created with each
 * instance, and getMyClassList hands out that same list, so changes a caller makes to it are seen
 * by the course itself.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户的课程：包含忠合课的子课程
 *
 */
public class UserCourse implements Serializable {

    private String classId; // 课程id
    private String className; // 课程名
    private int courseNum; // 课程总数
    private String coverpic; // 课程封面
    private String endDateTime; // 结束时间
    private String bzcName; // 班主任名称
    private String myClassId;
    private String myClassName;
    private int xieyiId; // 协议id
    private int studyCount; // 已经学习的课程数
    private int zhuHeTf; // 是否为忠合课
    private int progress; // 学习进度
    private String newMyClassId;
    private int relearn; // 重修标识
    private int isExpire; // 是否过期
    private String examClassId; // 考试id
    private int isPaper; // 是否有纸质版教材


    /**
     * Requires a non-null object; absent string keys come back empty and absent int keys as 0.
     * Recursion depth follows the nesting of myClassList in the input.
     */
    public static UserCourse getUserCourse(JSONObject object){
        UserCourse course = new UserCourse();
        course.setClassId(object.optString("classId"));
        course.setClassName(object.optString("className"));
        course.setMyClassId(object.optString("myClassId"));
        course.setMyClassName(object.optString("myClassName"));
        course.setCourseNum(object.optInt("courseNum"));
        course.setCoverpic(object.optString("coverpic"));
        course.setEndDateTime(object.optString("endDateTime"));
        course.setBzcName(object.optString("bzcName"));
        course.setXieyiId(object.optInt("xieyiId"));
        course.setStudyCount(object.optInt("studyCount"));
        // The progress statement below reads studyCount and courseNum back from this object, so
        // both setters must run before it. The division is done in float and the cast truncates:
        // studyCount 3 and courseNum 8 give 0.375 × 100 = 37.5, stored as 37. With courseNum 0, a
        // studyCount of 0 gives NaN, which casts to 0, while any positive studyCount gives
        // infinity, which casts to Integer.MAX_VALUE.
        course.setZhuHeTf(object.optInt("zhuHeTf"));
        /** 计算出已经学习的进度 */
        course.setProgress((int) (((float)course.getStudyCount() / (float)course.getCourseNum()) * 100));
        course.setNewMyClassId(object.optString("newMyClassId"));
        course.setRelearn(object.optInt("relearn"));
        course.setIsExpire(object.optInt("isExpire"));
        course.setExamClassId(object.optString("examClassId"));
        course.setIsPaper(object.optInt("isPaper"));

        // optJSONArray returns null when the key is absent or does not hold an array, and the null
        // check below treats that as a course with no children.
        JSONArray array = object.optJSONArray("myClassList");
        // xieyiId and studyCount are read again from the same keys, so their values do not change;
        // xieyiName is assigned only on this line.
        course.setXieyiId(object.optInt("xieyiId"));
        course.setXieyiName(object.optString("xieyiName"));
        course.setStudyCount(object.optInt("studyCount"));
        if (array != null){
            for (int i=0;i<array.length();i++){
                // Each element is cast to JSONObject, so a non-object entry, including a JSON
                // null, throws ClassCastException and aborts the whole parse. Each child computes
                // its own progress from its own counts.
                course.addMyClassList(getUserCourse((JSONObject) array.opt(i)));
            }
        }

        return course;
    }

    public void addMyClassList(UserCourse course){
        myClassList.add(course);
    }

    private String xieyiName; // 协议名称
    /**
     * Created on construction, so addMyClassList never meets a null list on an instance made with
     * new; the list stays empty for a course without myClassList.
     */
    private List<UserCourse> myClassList = new ArrayList<>();

    public String getBzcName() {
        return bzcName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public String getCoverpic() {
        return coverpic;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getExamClassId() {
        return examClassId;
    }

    public int getIsExpire() {
        return isExpire;
    }

    public int getIsPaper() {
        return isPaper;
    }

    public String getMyClassId() {
        return myClassId;
    }

    public List<UserCourse> getMyClassList() {
        return myClassList;
    }

    public String getMyClassName() {
        return myClassName;
    }

    public String getNewMyClassId() {
        return newMyClassId;
    }

    public int getProgress() {
        return progress;
    }

    public int getRelearn() {
        return relearn;
    }

    public int getStudyCount() {
        return studyCount;
    }

    public int getXieyiId() {
        return xieyiId;
    }

    public String getXieyiName() {
        return xieyiName;
    }

    public int getZhuHeTf() {
        return zhuHeTf;
    }

    public void setBzcName(String bzcName) {
        this.bzcName = bzcName;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public void setCoverpic(String coverpic) {
        this.coverpic = coverpic;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setExamClassId(String examClassId) {
        this.examClassId = examClassId;
    }

    public void setIsExpire(int isExpire) {
        this.isExpire = isExpire;
    }

    public void setIsPaper(int isPaper) {
        this.isPaper = isPaper;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
    }

    public void setMyClassName(String myClassName) {
        this.myClassName = myClassName;
    }

    public void setNewMyClassId(String newMyClassId) {
        this.newMyClassId = newMyClassId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRelearn(int relearn) {
        this.relearn = relearn;
    }

    public void setStudyCount(int studyCount) {
        this.studyCount = studyCount;
    }

    public void setXieyiId(int xieyiId) {
        this.xieyiId = xieyiId;
    }

    public void setXieyiName(String xieyiName) {
        this.xieyiName = xieyiName;
    }

    public void setZhuHeTf(int zhuHeTf) {
        this.zhuHeTf = zhuHeTf;
    }
}
