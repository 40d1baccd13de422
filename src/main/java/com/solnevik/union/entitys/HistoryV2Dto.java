/*
 * Parses one JSON object with Gson, through the static getHistoryDto, into a flat record of int
 * counters, a double rightRate, string identifiers and boolean flags. The remaining methods only
 * read and write fields, and Gson bypasses them, matching keys to field names instead.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class HistoryV2Dto implements Serializable{
    /**
     * The fixed value keeps serialized instances readable after compatible changes such as adding
     * a field. Changing it makes earlier serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -883834282391592306L;

    /**
     * The counters and rightRate are stored exactly as sent; nothing here derives rightRate from
     * them.
     */
    private int doneNum;
    private int rightNum;
    private int errorCount;
    private int examNum;
    /**
     * Accepts integer or fractional JSON numbers, so 1 and 0.75 both parse, while the int fields
     * reject 0.75 with JsonSyntaxException.
     */
    private double rightRate;
    private int historyType;
    private String title;
    private String timeString;
    private int mockPaperStatus;
    private int historyStatus;
    private String md5;
    private String addTime;
    /**
     * Gson's String handling also accepts a JSON number and keeps its text, so "classId": 12
     * arrives as "12".
     */
    private String classId;
    private String competitionId;
    private String activityId;
    private String activityAddUser;
    private String objectId;
    private String rootMd5;
    /**
     * The JSON keys keep the is prefix, for example isDelEdit. The setters drop it, as in
     * setDelEdit, which Gson ignores. A missing key leaves the flag false.
     */
    private boolean isDelEdit;
    private boolean isCanRemove;
    private boolean isMore;
    private boolean isVipRecord;
    private boolean isOfficialPaper;

    /**
     * A null content returns null, and malformed JSON or a top-level array throws
     * JsonSyntaxException. For example, {"doneNum":10,"rightNum":7,"rightRate":0.7,"isMore":true}
     * gives those four values, with every other field 0, false or null.
     */
    public static HistoryV2Dto getHistoryDto(String content){
        Gson gson = new Gson();
        return gson.fromJson(content, HistoryV2Dto.class);
    }

    public int getDoneNum() {
        return doneNum;
    }

    public int getRightNum() {
        return rightNum;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getExamNum() {
        return examNum;
    }

    public double getRightRate() {
        return rightRate;
    }

    public int getHistoryType() {
        return historyType;
    }

    public String getTitle() {
        return title;
    }

    public String getTimeString() {
        return timeString;
    }

    public int getMockPaperStatus() {
        return mockPaperStatus;
    }

    public int getHistoryStatus() {
        return historyStatus;
    }

    public String getMd5() {
        return md5;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getClassId() {
        return classId;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityAddUser() {
        return activityAddUser;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getRootMd5() {
        return rootMd5;
    }

    public boolean isDelEdit() {
        return isDelEdit;
    }

    public boolean isCanRemove() {
        return isCanRemove;
    }

    public boolean isMore() {
        return isMore;
    }

    public boolean isVipRecord() {
        return isVipRecord;
    }

    public boolean isOfficialPaper() {
        return isOfficialPaper;
    }

    public void setDoneNum(int doneNum) {
        this.doneNum = doneNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setExamNum(int examNum) {
        this.examNum = examNum;
    }

    public void setRightRate(double rightRate) {
        this.rightRate = rightRate;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public void setMockPaperStatus(int mockPaperStatus) {
        this.mockPaperStatus = mockPaperStatus;
    }

    public void setHistoryStatus(int historyStatus) {
        this.historyStatus = historyStatus;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityAddUser(String activityAddUser) {
        this.activityAddUser = activityAddUser;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setRootMd5(String rootMd5) {
        this.rootMd5 = rootMd5;
    }

    public void setDelEdit(boolean delEdit) {
        isDelEdit = delEdit;
    }

    public void setCanRemove(boolean canRemove) {
        isCanRemove = canRemove;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public void setVipRecord(boolean vipRecord) {
        isVipRecord = vipRecord;
    }

    public void setOfficialPaper(boolean officialPaper) {
        isOfficialPaper = officialPaper;
    }
}
