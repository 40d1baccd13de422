/*
 * Holds one class-level download record: class and teacher identity, year, expiry date, owning
 * user and query ids, a download counter kept as text, and a revert flag. It is a mutable bean
 * with no logic of its own. Either constructor creates it, and fields change afterwards only
 * through setters.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

public class  EMyClassFile implements Serializable{

	private static final long serialVersionUID = 8329898266835787410L;
	/**
	 * Set by neither constructor, so it stays 0 until setIdAuto is called.
	 */
	private int idAuto;
	
	private String myClassId;
	private String myClassName;
	private String teacherId;
	private String teacherName;
	private String yearTf;

	// 下载点击变化次数
	private String downCount;
	private String expireDate;

	private String userId;
	private String queryId;
	// 老名班级班级ID
	private String oldmyClassId;

	/**
	 * Starts false with both constructors and changes only through setRevert.
	 */
	private boolean isRevert;

	/**
	 * Takes downCount as a String, so any counting must parse and reformat it outside this class.
	 * idAuto and isRevert are left at 0 and false.
	 */
	public EMyClassFile(String myClassId, String myClassName, String teacherId, String teacherName, String yearTf,
			String downCount, String expireDate, String userId, String queryId, String oldmyClassId) {
		super();
		this.myClassId = myClassId;
		this.myClassName = myClassName;
		this.teacherId = teacherId;
		this.teacherName = teacherName;
		this.yearTf = yearTf;
		this.downCount = downCount;
		this.expireDate = expireDate;
		this.userId = userId;
		this.queryId = queryId;
		this.oldmyClassId = oldmyClassId;

	}

	/**
	 * Leaves every field null, 0 or false, for code that fills the record field by field through
	 * setters.
	 */
	public EMyClassFile() {
		super();
	}

	public String getDownCount() {
		return downCount;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public int getIdAuto() {
		return idAuto;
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

	public String getQueryId() {
		return queryId;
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

	public boolean isRevert() {
		return isRevert;
	}

	public void setDownCount(String downCount) {
		this.downCount = downCount;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setIdAuto(int idAuto) {
		this.idAuto = idAuto;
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

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public void setRevert(boolean isRevert) {
		this.isRevert = isRevert;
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

}
