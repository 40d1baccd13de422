/*
 * Holds four string fields that Gson reads from a JSON string. Because no naming annotations are
 * used, the JSON keys must match the lower-case field names exactly.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class CourseDetailsInfo implements Serializable {

	private static final long serialVersionUID = 5152728062556996084L;
	private String dcourseid;
	private String enddatetime;
	private String myclassid;

	private String teacherid;

	/**
	 * Creates a new Gson on each call. A null input returns null, malformed JSON throws
	 * JsonSyntaxException, and absent keys leave their fields null.
	 */
	public static CourseDetailsInfo getCourseDetailsInfo(String jdata) {
		Gson gson = new Gson();
		return gson.fromJson(jdata, CourseDetailsInfo.class);
	}

	public String getDcourseid() {
		return dcourseid;
	}

	public String getEnddatetime() {
		return enddatetime;
	}

	public String getMyclassid() {
		return myclassid;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setDcourseid(String dcourseid) {
		this.dcourseid = dcourseid;
	}

	public void setEnddatetime(String enddatetime) {
		this.enddatetime = enddatetime;
	}

	public void setMyclassid(String myclassid) {
		this.myclassid = myclassid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

}
