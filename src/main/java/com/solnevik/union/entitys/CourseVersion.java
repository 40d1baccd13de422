/*
 * Holds one course version and its list of teacher alternatives, parsed from an org.json object.
 * The same parser handles each multiTeacher entry, so every alternative is itself a CourseVersion
 * that may nest further.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseVersion implements Serializable {
	private String detailTitle;
	private int myClassId;
	/**
	 * Created eagerly so addMultiTeacher never meets null; getMultiTeacher hands out this live
	 * list.
	 */
	private List<CourseVersion> multiTeacher = new ArrayList<CourseVersion>();

	private int teachderId;
	private String versionId;
	private String versionTitle;
	private static final long serialVersionUID = -504579966487325514L;

	/**
	 * Missing keys fall back to opt* defaults: "" for strings and 0 for myClassId and teachderId,
	 * which are read as ints. A numeric string such as "42" is coerced to 42, a non-numeric one
	 * gives 0, and json must not be null.
	 */
	public static CourseVersion getCourseVersion(JSONObject json) {
		CourseVersion cv = new CourseVersion();
		cv.setVersionId(json.optString("versionId"));
		cv.setMyClassId(json.optInt("myClassId"));
		cv.setVersionTitle(json.optString("versionTitle"));
		cv.setTeachderId(json.optInt("teachderId"));
		cv.setDetailTitle(json.optString("detailTitle"));
		JSONArray temp = json.optJSONArray("multiTeacher");
		if (temp != null) {
			for (int i = 0; i < temp.length(); i++) {
				// Each array element must be a JSON object, or the cast throws ClassCastException
				// and the whole parse fails.
				cv.addMultiTeacher(CourseVersion
						.getCourseVersion((JSONObject) temp.opt(i)));
			}
		}
		return cv;
	}

	public void addMultiTeacher(CourseVersion cv) {
		multiTeacher.add(cv);
	}

	public String getDetailTitle() {
		return detailTitle;
	}

	public List<CourseVersion> getMultiTeacher() {
		return multiTeacher;
	}

	public int getMyClassId() {
		return myClassId;
	}

	public int getTeachderId() {
		return teachderId;
	}

	public String getVersionId() {
		return versionId;
	}

	public String getVersionTitle() {
		return versionTitle;
	}

	public void setDetailTitle(String detailTitle) {
		this.detailTitle = detailTitle;
	}

	public void setMyClassId(int myClassId) {
		this.myClassId = myClassId;
	}

	public void setTeachderId(int teachderId) {
		this.teachderId = teachderId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public void setVersionTitle(String versionTitle) {
		this.versionTitle = versionTitle;
	}

}
