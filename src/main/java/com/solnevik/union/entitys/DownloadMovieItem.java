/*
 * Describes one video queued or stored for download. It carries course, chapter and class
 * identity, the playback source (outerVideoId, bitRate, downloadUrl), progress counters, UI edit
 * and selection flags, and the PolyvDownloader handling the transfer. Instances come either from
 * the private no-arg constructor through getDownloadMovieItem, or from the long constructor that
 * fills identity and source fields. Progress, state, speed and size are updated later through
 * setters, and getString joins the identity fields into a single text key.
 */
package com.solnevik.union.entitys;

import com.easefun.polyvsdk.PolyvDownloader;

import java.io.Serializable;

public class DownloadMovieItem implements Serializable{
	private int bitRate;
	
	/**
	 * Appended to every key built by getString, so changing this text changes every key produced.
	 */
	public static final String VERSION_UID= "new233";
	private static final long serialVersionUID = 12L;
	private String chapterId;
	private String chapterName;
	private String courseId;
	private String courseName;
	/**
	 * currentProgress and progressCount start at boxed 0 rather than null, so unboxing them before
	 * any setter runs gives 0. Passing null to their setters would make a later unboxing throw
	 * NullPointerException.
	 */
	private Long currentProgress = Long.valueOf(0);
	
	private PolyvDownloader downloadFile;//下载直接得到的功能
	/**
	 * Starts at 0, but the full constructor takes the caller's Integer as given, so a null
	 * argument replaces that default.
	 */
	private Integer downloadState = 0;
	private String downloadUrl;
	private boolean editState;
	private String teacherId;
	private String expireDate;

	private int id;
	private boolean isSelected;

	private String myClassId;
	
	private String orderId;
	private String myClassName;
	private String orders;
	private String outerVideoId;
	private Long progressCount = Long.valueOf(0);
	/**
	 * A display string starting as "%0"; nothing here recomputes it from the progress counters.
	 */
	private String percentage = "%0";
	private String queryId;
	/**
	 * Capitalized field name; setSpeed assigns it without this because the parameter is lower
	 * case.
	 */
	private int Speed = 0;
	private String teacherName;

	private String userId;
	private String yearTf;
	
	
	private String oldmyClassId;//老班级id myClassId
	
	
	
	/**
	 * Neither constructor sets it, so it stays 0 until setfileSize is called; its accessors use
	 * the lower-case names getfileSize and setfileSize.
	 */
	private long fileSize =0;//文件大小
	
	public long getfileSize() {
		return fileSize;
	}

	public void setfileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Private, so outside code must go through getDownloadMovieItem or the full constructor.
	 */
	private DownloadMovieItem() {
		super();
	}

	public static DownloadMovieItem getDownloadMovieItem() {
		return new DownloadMovieItem();
	}
	
	public int getBitRate() {
		return bitRate;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public Long getCurrentProgress() {
		return currentProgress;
	}

	public PolyvDownloader getDownloadFile() {
		return downloadFile;
	}

	public Integer getDownloadState() {
		return downloadState;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public int getId() {
		return id;
	}

	public String getMyClassId() {
		return myClassId;
	}

	public String getMyClassName() {
		return myClassName;
	}

	public String getOldmyClassId() {
		return oldmyClassId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrders() {
		return orders;
	}

	public String getOuterVideoId() {
		return outerVideoId;
	}

	public String getPercentage() {
		return percentage;
	}

	public Long getProgressCount() {
		return progressCount;
	}

	public String getQueryId() {
		return queryId;
	}

	public int getSpeed() {
		return Speed;
	}

	/**
	 * Concatenates with no separator, and a null field appears as the text "null". For example,
	 * myClassId "12", teacherId "7", chapterId "3" and courseId "45" give "127345new233".
	 */
	public String getString() {
		return myClassId + teacherId + chapterId + courseId + VERSION_UID;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getUserId() {
		return userId;
	}

	public String getYearTf() {
		return yearTf;
	}

	public boolean isEditState() {
		return editState;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCurrentProgress(Long currentProgress) {
		this.currentProgress = currentProgress;
	}

	public void setDownloadFile(PolyvDownloader downloadFile) {
		this.downloadFile = downloadFile;
	}

	public void setDownloadState(Integer downloadState) {
		this.downloadState = downloadState;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setEditState(boolean editState) {
		this.editState = editState;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}

	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}

	public void setOldmyClassId(String oldmyClassId) {
		this.oldmyClassId = oldmyClassId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	public void setOuterVideoId(String outerVideoId) {
		this.outerVideoId = outerVideoId;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public void setProgressCount(Long progressCount) {
		this.progressCount = progressCount;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSpeed(int speed) {
		Speed = speed;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setYearTf(String yearTf) {
		this.yearTf = yearTf;
	}

	/**
	 * Lists only part of the state; outerVideoId, bitRate, userId, queryId, oldmyClassId,
	 * fileSize, Speed, isSelected and the downloader are not printed.
	 */
	@Override
	public String toString() {
		return "DownloadMovieItem [id=" + id + ", courseId=" + courseId + ", courseName=" + courseName
				+ ", chapterName=" + chapterName + ", chapterId=" + chapterId + ", myClassId=" + myClassId
				+ ", myClassName=" + myClassName + ", teacherId=" + teacherId + ", teacherName=" + teacherName
				+ ", yearTf=" + yearTf + ", orderId=" + orderId + ", expireDate=" + expireDate + ", progressCount="
				+ progressCount + ", currentProgress=" + currentProgress + ", downloadState=" + downloadState
				+ ", editState=" + editState + ", downloadUrl=" + downloadUrl + ", percentage=" + percentage
				+ ", orders=" + orders + "]";
	}

	/**
	 * Leaves id at 0, orderId and downloadFile null, editState and isSelected false, and the
	 * progress, percentage, speed and size fields at their initial values.
	 */
	public DownloadMovieItem(String courseId, String courseName, String chapterName, String chapterId, String myClassId,
			String myClassName, String teacherId, String teacherName, String yearTf, String expireDate,
			Integer downloadState, String downloadUrl, String outerVideoId, int bitRate, String orders, String userId,
			String queryId, String oldmyClassId) {
		super();
		this.courseId = courseId;
		this.courseName = courseName;
		this.chapterName = chapterName;
		this.chapterId = chapterId;
		this.myClassId = myClassId;
		this.myClassName = myClassName;
		this.teacherId = teacherId;
		this.teacherName = teacherName;
		this.yearTf = yearTf;
		this.expireDate = expireDate;
		this.downloadState = downloadState;
		this.downloadUrl = downloadUrl;
		this.outerVideoId = outerVideoId;
		this.bitRate = bitRate;
		this.orders = orders;
		this.userId = userId;
		this.queryId = queryId;
		this.oldmyClassId = oldmyClassId;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
