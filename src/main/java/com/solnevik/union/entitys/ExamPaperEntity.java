/*
 * Models one exam paper as the client sees it, adding counts, download state, VIP flags and
 * display state to the fields inherited from BasePaper. getExamPaper builds an instance from a
 * JSON object. getJsonObject turns an instance back into a JSON object with mostly the same keys,
 * reading the inherited id, classId, paperId, paperName, linkPaperId, score, examTime, examType
 * and addDate fields directly. Apart from those two methods the class is getters and setters, some
 * with names such as setNew and isRec that drop the is prefix of their field.
 */
package com.solnevik.union.entitys;

import org.json.JSONObject;

public class ExamPaperEntity extends BasePaper {

    /**
     * Serialization version number; changing it stops instances serialized under the old value
     * from loading.
     */
    private static final long serialVersionUID = 3086982461573350281L;
    private String addTime;
    private int buyClassStatus;
    private String checkTfDate;
    private int completedTf;
    private int doneCount;
    /**
     * 下载进度
     */
    private int downProgress;
    /**
     * 下载需要的积分
     */
    private int downloadIntegral;
    private int errorCount;
    private String examId;
    /**
     * Holds the full text of the JSON object passed to getExamPaper, including any keys that no
     * field maps.
     */
    private String examPaperJson;
    private int isCourse;
    /**
     * 是否下载
     */
    private int isDownload;
    /**
     * 是否是最新试卷
     */
    private int isNew;

    /**
     * Read from the boolean key isPayVip; separate from is_vip, which is an int read from its own
     * key.
     */
    private boolean isPayVip;

    /**
     * 是否推荐
     */
    private int isRec;

    private int is_vip;
    private int joinPeopleCount;
    private String md5;
    /**
     * 试卷录入类型
     */
    private int paperMode;
    private int paperStatus;
    private int problemCount;
    private int qualityLevel;
    private int questionNum;
    private int rightProblemCount;
    private String subjectName;
    /**
     * 是否选中
     */
    private boolean isChecked = false;
    private boolean isVipPaper;

    /**
     * Returns null for a null object. Otherwise every key is read with the opt methods, so a
     * missing key gives an empty string for text, 0 for numbers and false for flags instead of an
     * exception. When isCourse is true, the isCourse field is forced to 1 whatever the JSON says;
     * for example, a course listing that passes true with isCourse absent still yields 1. When it
     * is false, the JSON value is used, which defaults to 0.
     */
    public static ExamPaperEntity getExamPaper(JSONObject object, boolean isCourse) {
        if (object == null) {
            return null;
        }
        ExamPaperEntity exam = new ExamPaperEntity();
        exam.setId(object.optString("id"));
        exam.setClassId(object.optString("classId"));
        // The addTime key fills both the inherited addDate here and the addTime field further
        // down, so both hold the same text.
        exam.setAddDate(object.optString("addTime"));
        exam.setClickNum(object.optInt("clickNum"));
        exam.setRec(object.optInt("isRec"));
        exam.setNew(object.optInt("isNew"));
        if (isCourse) {
            exam.setCourse(1);
        } else {
            exam.setCourse(object.optInt("isCourse"));
        }
        exam.setCompletedTf(object.optInt("completedTf"));
        exam.setDownloadIntegral(object.optInt("downloadIntegral"));

        String linkPaperId = object.optString("linkPaperId");
        exam.setPaperId(object.optString("paperId"));

        exam.setLinkPaperId(linkPaperId);
        exam.setScore(object.optInt("score"));
        exam.setExamTime(object.optInt("examTime"));
        exam.setPaperMode(object.optInt("paperMode"));
        exam.setQuestionNum(object.optInt("questionNum"));
        exam.setPaperType(object.optInt("paperType"));
        exam.setPaperName(object.optString("paperName"));
        exam.setExamType(object.optInt("examType"));
        exam.setProblemCount(object.optInt("problemCount"));
        exam.setErrorCount(object.optInt("errorCount"));
        exam.setDoneCount(object.optInt("doneCount"));
        exam.setIsDownload(object.optInt("isDownload"));
        exam.setJoinPeopleCount(object.optInt("joinPeopleCount"));
        exam.setMd5(object.optString("md5"));
        exam.setPaperStatus(object.optInt("paperStatus"));
        exam.setRightProblemCount(object.optInt("rightProblemCount"));
        exam.setPaperType(object.optInt("paperType"));
        exam.setQualityLevel(object.optInt("qualityLevel"));
        exam.setVipPaper(object.optBoolean("isVipPaper"));
        exam.setPayVip(object.optBoolean("isPayVip"));
        exam.setBuyClassStatus(object.optInt("buyClassStatus"));
        exam.setAddTime(object.optString("addTime"));
        exam.setCheckTfDate(object.optString("checkTfDate"));
        exam.setExamId(object.optString("examId"));
        exam.setSubjectName(object.optString("subjectName"));
        exam.setIs_vip(object.optInt("is_vip"));
        // Keeps the whole source object as text, so keys this method does not map stay available
        // through getExamPaperJson.
        exam.setExamPaperJson(object.toString());

        return exam;
    }

    /**
     * 试卷添加日期
     */
    public String getAddTime() {
        return addTime;
    }

    /**
     * 是否购买视频班
     */
    public int getBuyClassStatus() {
        return buyClassStatus;
    }

    public String getCheckTfDate() {
        return checkTfDate;
    }

    public int getCompletedTf() {
        return completedTf;
    }

    /**
     * 试卷做题数量
     */
    public int getDoneCount() {
        return doneCount;
    }

    /**
     * 下载进度
     */
    public int getDownProgress() {
        return downProgress;
    }

    /**
     * 下载需要的积分
     */
    public int getDownloadIntegral() {
        return downloadIntegral;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getExamId() {
        return examId;
    }

    public String getExamPaperJson() {
        return examPaperJson;
    }

    public int getIsDownload() {
        return isDownload;
    }

    /**
     * An int read from the is_vip key, distinct from the boolean VIP flags; getJsonObject writes
     * it back under the same key.
     */
    public int getIs_vip() {
        return is_vip;
    }

    public int getJoinPeopleCount() {
        return joinPeopleCount;
    }

    /**
     * Builds a new JSON object from the current fields on each call. The addTime key is written
     * from the inherited addDate, not from the addTime field, and userId is always written as an
     * empty string. Keys that getExamPaper reads but this method does not write (clickNum,
     * completedTf, questionNum and paperType) come back as 0 if this output is parsed again.
     * downProgress and isChecked are not carried either.
     */
    public JSONObject getJsonObject() {
        JSONObject object = new JSONObject();
        try {
            // String fields that are null are left out of the result, because org.json's put with
            // a null value removes the key rather than storing a null.
            object.put("id", this.id);
            object.put("classId", this.classId);
            object.put("paperId", this.paperId);
            object.put("paperName", this.paperName);
            object.put("linkPaperId", this.linkPaperId);
            object.put("score", this.score);
            object.put("examTime", this.examTime);
            object.put("userId", "");
            object.put("examType", this.examType);
            object.put("addTime", this.addDate);
            object.put("problemCount", this.problemCount);
            object.put("rightProblemCount",
                    this.rightProblemCount);
            object.put("errorCount", this.errorCount);
            object.put("doneCount", this.doneCount);
            object.put("isRec", this.isRec);
            object.put("isNew",
                    this.isNew);
            object.put("isCourse", this.isCourse);
            object.put("isVipPaper",
                    this.isVipPaper);
            object.put("isPayVip", this.isPayVip);
            object.put("buyClassStatus",
                    this.buyClassStatus);
            object.put("qualityLevel",
                    this.qualityLevel);
            object.put("paperStatus",
                    this.paperStatus);
            object.put("isDownload",
                    this.isDownload);
            object.put("joinPeopleCount",
                    this.joinPeopleCount);
            object.put("downloadIntegral",
                    this.downloadIntegral);
            object.put("paperMode",
                    this.paperMode);
            object.put("md5", this.md5);
            object.put("checkTfDate",
                    this.checkTfDate);
            object.put("subjectName",
                    this.subjectName);
            object.put("examId", this.examId);
            object.put("is_vip", this.is_vip);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * 试卷录入模式
     */
    public int getPaperMode() {
        return paperMode;
    }

    /**
     * 试卷状态
     */
    public int getPaperStatus() {
        return paperStatus;
    }

    /**
     * 试卷题目总量
     */
    public int getProblemCount() {
        return problemCount;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    /**
     * 试卷正确数量
     */
    public int getRightProblemCount() {
        return rightProblemCount;
    }

    /**
     * 科目名称
     */
    public String getSubjectName() {
        return subjectName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Returns the int form, which getExamPaper sets to 1 when its isCourse argument is true;
     * callers compare the number rather than testing a boolean.
     */
    public int isCourse() {
        return isCourse;
    }

    /**
     * 是否是最新试卷
     */
    public int isNew() {
        return isNew;
    }

    public boolean isPayVip() {
        return isPayVip;
    }

    /**
     * 是否推荐
     */
    public int isRec() {
        return isRec;
    }

    public boolean isVipPaper() {
        return isVipPaper;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setBuyClassStatus(int buyClassStatus) {
        this.buyClassStatus = buyClassStatus;
    }

    public void setCheckTfDate(String checkTfDate) {
        this.checkTfDate = checkTfDate;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setCompletedTf(int completedTf) {
        this.completedTf = completedTf;
    }

    /**
     * Named without the is prefix so it pairs with the int getter isCourse; getExamPaper calls it
     * with 1 or with the JSON value.
     */
    public void setCourse(int isCourse) {
        this.isCourse = isCourse;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
    }

    public void setDownloadIntegral(int downloadIntegral) {
        this.downloadIntegral = downloadIntegral;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setExamPaperJson(String examPaperJson) {
        this.examPaperJson = examPaperJson;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setJoinPeopleCount(int joinPeopleCount) {
        this.joinPeopleCount = joinPeopleCount;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNew(int isNew) {
        this.isNew = isNew;
    }

    public void setPaperMode(int paperMode) {
        this.paperMode = paperMode;
    }

    public void setPaperStatus(int paperStatus) {
        this.paperStatus = paperStatus;
    }

    public void setPayVip(boolean isPayVip) {
        this.isPayVip = isPayVip;
    }

    public void setProblemCount(int problemCount) {
        this.problemCount = problemCount;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public void setRec(int isRec) {
        this.isRec = isRec;
    }

    public void setRightProblemCount(int rightProblemCount) {
        this.rightProblemCount = rightProblemCount;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setVipPaper(boolean isVipPaper) {
        this.isVipPaper = isVipPaper;
    }

}
