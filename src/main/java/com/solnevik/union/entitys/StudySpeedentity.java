/*
 * Response model parsed with Gson. getStudySpeedentity maps the JSON keys s, msg and list onto the
 * fields by name, where list is a single object read into the nested ListBean rather than an
 * array. Keys absent from the JSON leave ints at 0 and msg and list at null.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class StudySpeedentity implements Serializable {

	private int s;
	private String msg;
	private ListBean list;

	/**
	 * Creates a new Gson per call. fromJson returns null for null or empty input and throws
	 * JsonSyntaxException on malformed JSON.
	 */
	public static StudySpeedentity getStudySpeedentity(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, StudySpeedentity.class);
	}

	public ListBean getList() {
		return list;
	}

	public String getMsg() {
		return msg;
	}

	public int getS() {
		return s;
	}

	public void setList(ListBean list) {
		this.list = list;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setS(int s) {
		this.s = s;
	}

	/**
	 * Static nested class, so Gson can build it without an enclosing StudySpeedentity instance;
	 * missing keys leave its ints at 0.
	 */
	public static class ListBean implements Serializable {

		private int myClassDetailCount;
		private int validStudyCount;
		private int myClassId;
		private String yearth;
		private String teacherName;
		private int newMyClassId;

		public int getMyClassDetailCount() {
			return myClassDetailCount;
		}

		public int getMyClassId() {
			return myClassId;
		}

		public int getNewMyClassId() {
			return newMyClassId;
		}


		public String getTeacherName() {
			return teacherName;
		}

		public int getValidStudyCount() {
			return validStudyCount;
		}


		public String getYearth() {
			return yearth;
		}

		public void setMyClassDetailCount(int myClassDetailCount) {
			this.myClassDetailCount = myClassDetailCount;
		}

		public void setMyClassId(int myClassId) {
			this.myClassId = myClassId;
		}

		public void setNewMyClassId(int newMyClassId) {
			this.newMyClassId = newMyClassId;
		}


		public void setTeacherName(String teacherName) {
			this.teacherName = teacherName;
		}

		public void setValidStudyCount(int validStudyCount) {
			this.validStudyCount = validStudyCount;
		}


		public void setYearth(String yearth) {
			this.yearth = yearth;
		}
	}
}
