/*
 * Holds one course node (class, teacher, version, chapter, playback URLs and study-progress
 * counters) built from an org.json object by the static parser. The parser recurses into nested
 * arrays, so one call yields a whole tree reachable through subDetails. Parsing sets most fields,
 * but the download flags, fileLenght, flag, dCourseId and courseItemType are filled only through
 * their setters. Instances are plain mutable holders with no synchronization, and the class is
 * Serializable so a whole tree can be passed or stored as one object.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetail implements Serializable {

	private String bookId;

	private String buyMyClassId;

	private int catalogId;

	private String chaoqingUrl;

	private String chapterName;

	/**
	 * Starts at 0 and the parser never reads a key for it, so it stays 0 until setCourseItemType
	 * is called.
	 */
	private int courseItemType = 0;

	private String dCourseId;

	private long fileLenght;

	private boolean flag;

	private String freeListenUrl;

	private String id;

	private int isPaper;

	private boolean isDownOk;
	// 开始下载标志
	private boolean isDownOn;
	// 下载中标志
	private boolean isDowning;
	private boolean isMultiVersion;

	private String lastStudyId;
	private String liuchangUrl;
	private String myClassId;
	private String myClassName;
	private int orders;
	private String outerVideoId;
	private int playPercent;

	private long playTime;
	private int spCourseNum;
	private int studyPlayCount;
	private int studyPlayCountPercentage;
	private int studyPlayDoneCount;
	/**
	 * Created eagerly so addSubDetails and getSubDetails never meet null; one list collects
	 * children from both the chapterList and newDetailList arrays.
	 */
	private List<CourseDetail> subDetails = new ArrayList<CourseDetail>();

	private String subject;
	private String teacherId;
	private String teacherName;
	private int unionPrivateFlag;
	private String updateLessonNumMsg;
	private String versionId;
	private String versionTitle;
	private long videoTime;

	private String yearth;

	private static final long serialVersionUID = 1427455054959302063L;

	/**
	 * Every field uses an opt* getter, so a missing key gives "" for strings, 0 for numbers and
	 * false for booleans instead of throwing. For example, input {"id":"5"} yields id "5", orders
	 * 0, chapterName "" and an empty subDetails. The json argument itself must not be null,
	 * because the first optString call dereferences it.
	 */
	public static CourseDetail getCourseDetails(JSONObject json) {
		CourseDetail cd = new CourseDetail();
		cd.setMyClassId(json.optString("myClassId"));
		cd.setMyClassName((json.optString("myClassName")));
		cd.setTeacherId((json.optString("teacherId")));
		cd.setTeacherName(json.optString("teacherName"));
		cd.setYearth(json.optString("yearth"));
		cd.setVersionId(json.optString("versionId"));
		cd.setVersionTitle(json.optString("versionTitle"));
		cd.setId(json.optString("id"));
		cd.setChapterName(json.optString("chapterName"));
		// optInt also coerces a numeric string, so "orders":"3" gives 3, while a non-numeric value
		// gives 0.
		cd.setOrders(json.optInt("orders"));
		cd.setSubject(json.optString("subject"));
		cd.setPlayPercent(json.optInt("playPercent"));
		cd.setFreeListenUrl(json.optString("freeListenUrl"));
		cd.setLiuchangUrl(json.optString("liuchangUrl"));
		cd.setChaoqingUrl(json.optString("chaoqingUrl"));
		cd.setMultiVersion(json.optBoolean("isMultiVersion"));
		cd.setVideoTime(json.optLong("videoTime"));
		cd.setPlayTime(json.optLong("playTime"));
		cd.setLastStudyId(json.optString("lastStudyId"));
		cd.setOuterVideoId(json.optString("outerVideoId"));
		cd.setBookId(json.optString("bookId"));
		cd.setCatalogId(json.optInt("catalogId"));
		cd.setStudyPlayCountPercentage(json.optInt("studyPlayCountPercentage"));
		cd.setStudyPlayDoneCount(json.optInt("studyPlayDoneCount"));
		cd.setSpCourseNum(json.optInt("spCourseNum"));
		cd.setStudyPlayCount(json.optInt("studyPlayCount"));
		cd.setUpdateLessonNumMsg(json.optString("updateLessonNumMsg"));
		cd.setBuyMyClassId(json.optString("buyMyClassId"));
		cd.setUnionPrivateFlag(json.optInt("unionPrivateFlag"));
		cd.setIsPaper(json.optInt("isPaper"));

		// optJSONArray returns null when the key is absent or not an array, and in that case no
		// children are added. Each child is parsed by this same method, so nesting depth follows
		// the JSON.
		JSONArray sub = json.optJSONArray("chapterList");
		if (sub != null) {
			for (int j = 0; j < sub.length(); j++) {
				// Each element is cast to JSONObject, so any non-object entry, including
				// JSONObject.NULL, throws ClassCastException and aborts the whole parse.
				cd.addSubDetails(CourseDetail
						.getCourseDetails((JSONObject) sub.opt(j)));
			}
		}
		// These children are appended after the chapterList ones. For example, 2 chapters and 3
		// details give 5 children, with the chapters at indexes 0 to 1 and the details at 2 to 4.
		JSONArray sub1 = json.optJSONArray("newDetailList");
		if (sub1 != null) {
			for (int k = 0; k < sub1.length(); k++) {
				cd.addSubDetails(CourseDetail
						.getCourseDetails((JSONObject) sub1.opt(k)));
			}
		}
		return cd;
	}

	/**
	 * Appends with no duplicate check, so adding the same instance twice lists it twice.
	 */
	public void addSubDetails(CourseDetail cd) {
		subDetails.add(cd);
	}

	public String getBookId() {
		return this.bookId;
	}

	public String getBuyMyClassId() {
		return this.buyMyClassId;
	}

	public int getCatalogId() {
		return this.catalogId;
	}

	public String getChaoqingUrl() {
		return this.chaoqingUrl;
	}

	public String getChapterName() {
		return this.chapterName;
	}

	public int getCourseItemType() {
		return courseItemType;
	}

	public long getFileLenght() {
		return this.fileLenght;
	}

	public String getFreeListenUrl() {
		return freeListenUrl;
	}

	public String getId() {
		return id;
	}

	public int getIsPaper() {
		return isPaper;
	}

	public String getLastStudyId() {
		return this.lastStudyId;
	}

	public String getLiuchangUrl() {
		return this.liuchangUrl;
	}

	public String getMyClassId() {
		return myClassId;
	}

	public String getMyClassName() {
		return myClassName;
	}

	public int getOrders() {
		return this.orders;
	}

	public String getOuterVideoId() {
		return this.outerVideoId;
	}

	public int getPlayPercent() {
		return this.playPercent;
	}

	public long getPlayTime() {
		return this.playTime;
	}

	public int getSpCourseNum() {
		return this.spCourseNum;
	}

	public int getStudyPlayCount() {
		return this.studyPlayCount;
	}

	public int getStudyPlayCountPercentage() {
		return this.studyPlayCountPercentage;
	}

	public int getStudyPlayDoneCount() {
		return this.studyPlayDoneCount;
	}

	/**
	 * Returns the live list, so callers that add or remove entries change this node's children
	 * directly.
	 */
	public List<CourseDetail> getSubDetails() {
		return subDetails;
	}

	public String getSubject() {
		return this.subject;
	}

	public String getTeacherId() {
		return this.teacherId;
	}

	public String getTeacherName() {
		return this.teacherName;
	}

	public int getUnionPrivateFlag() {
		return this.unionPrivateFlag;
	}

	public String getUpdateLessonNumMsg() {
		return this.updateLessonNumMsg;
	}

	public String getVersionId() {
		return this.versionId;
	}

	public String getVersionTitle() {
		return versionTitle;
	}

	public long getVideoTime() {
		return this.videoTime;
	}

	public String getYearth() {
		return this.yearth;
	}

	public String getdCourseId() {
		return dCourseId;
	}

	public boolean isDownOk() {
		return isDownOk;
	}

	public boolean isDownOn() {
		return isDownOn;
	}

	public boolean isDowning() {
		return isDowning;
	}

	public boolean isFlag() {
		return flag;
	}

	public boolean isMultiVersion() {
		return isMultiVersion;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setBuyMyClassId(String buyMyClassId) {
		this.buyMyClassId = buyMyClassId;
	}

	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}

	public void setChaoqingUrl(String chaoqingUrl) {
		this.chaoqingUrl = chaoqingUrl;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setCourseItemType(int courseItemType) {
		this.courseItemType = courseItemType;
	}

	public void setDownOk(boolean isDownOk) {
		this.isDownOk = isDownOk;
	}

	public void setDownOn(boolean isDownOn) {
		this.isDownOn = isDownOn;
	}

	public void setDowning(boolean isDowning) {
		this.isDowning = isDowning;
	}

	public void setFileLenght(long fileLength) {
		this.fileLenght = fileLength;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setFreeListenUrl(String freeListenUrl) {
		this.freeListenUrl = freeListenUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsPaper(int isPaper) {
		this.isPaper = isPaper;
	}

	public void setLastStudyId(String lastStudyId) {
		this.lastStudyId = lastStudyId;
	}

	public void setLiuchangUrl(String liuchangUrl) {
		this.liuchangUrl = liuchangUrl;
	}

	public void setMultiVersion(boolean isMultiVersion) {
		this.isMultiVersion = isMultiVersion;
	}

	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}

	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public void setOuterVideoId(String outerVideoId) {
		this.outerVideoId = outerVideoId;
	}

	public void setPlayPercent(int playPercent) {
		this.playPercent = playPercent;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public void setSpCourseNum(int spCourseNum) {
		this.spCourseNum = spCourseNum;
	}

	public void setStudyPlayCount(int studyPlayCount) {
		this.studyPlayCount = studyPlayCount;
	}

	public void setStudyPlayCountPercentage(int studyPlayCountPercentage) {
		this.studyPlayCountPercentage = studyPlayCountPercentage;
	}

	public void setStudyPlayDoneCount(int studyPlayDoneCount) {
		this.studyPlayDoneCount = studyPlayDoneCount;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setUnionPrivateFlag(int unionPrivateFlag) {
		this.unionPrivateFlag = unionPrivateFlag;
	}

	public void setUpdateLessonNumMsg(String updateLessonNumMsg) {
		this.updateLessonNumMsg = updateLessonNumMsg;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public void setVersionTitle(String versionTitle) {
		this.versionTitle = versionTitle;
	}

	public void setVideoTime(long videoTime) {
		this.videoTime = videoTime;
	}

	public void setYearth(String yearth) {
		this.yearth = yearth;
	}

	public void setdCourseId(String dCourseId) {
		this.dCourseId = dCourseId;
	}

	/**
	 * Static accessor for the serialization constant; it returns the same value regardless of any
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
