/*
 * Maps one JSON media or text record onto typed fields. Numeric keys are read with optInt, so a
 * missing or non-numeric value becomes 0. String keys are read with optString, so a missing value
 * becomes "". AskEntitys uses this for question audio and for text and voice follow-ups.
 */
package com.solnevik.union.entitys;

import org.json.JSONObject;

public class Audio {
	private int id;
	private int checkIF;
	private int timeSpan;
	private int theId;
	private String addTime;
	private int types;
	private int ofTypes;
	private String path;
	private String context;
	private String groupTime;
	/**
	 * 0 提问
	 * 1 文字追问
	 * 2 语音追问
	 * 3 图片追问
	 * 6 回答
	 **/
	public Audio getAudio(JSONObject audio){
		// Builds and returns a new object, leaving this instance unchanged, so callers use it as
		// new Audio().getAudio(json).
		Audio auid=new Audio();
		auid.setId(audio.optInt("id"));
		auid.setCheckIF(audio.optInt("checkIF"));
		// The JSON key "timeSpan" goes through setTimespan, whose lower-case "s" differs from the
		// field name.
		auid.setTimespan(audio.optInt("timeSpan"));
		auid.setTheId(audio.optInt("theId"));
		auid.setAddTime(audio.optString("addTime"));
		auid.setTypes(audio.optInt("types"));
		auid.setOfTypes(audio.optInt("ofTypes"));
		auid.setPath(audio.optString("path"));
		auid.setContext(audio.optString("context"));
		auid.setGroupTime(audio.optString("groupTime"));
		return auid;
	}
	
	public String getAddTime() {
		return addTime;
	}

	public int getCheckIF() {
		return checkIF;
	}

	public String getContext() {
		return context;
	}

	public String getGroupTime() {
		return groupTime;
	}

	public int getId() {
		return id;
	}

	public int getOfTypes() {
		return ofTypes;
	}

	public String getPath() {
		return path;
	}

	public int getTheId() {
		return theId;
	}

	/**
	 * Spelled getTimespan although the field is timeSpan, so tools that derive property names from
	 * accessors see "timespan".
	 */
	public int getTimespan() {
		return timeSpan;
	}

	public int getTypes() {
		return types;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCheckIF(int checkIF) {
		this.checkIF = checkIF;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setGroupTime(String groupTime) {
		this.groupTime = groupTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOfTypes(int ofTypes) {
		this.ofTypes = ofTypes;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setTheId(int theId) {
		this.theId = theId;
	}

	public void setTimespan(int timespan) {
		this.timeSpan = timespan;
	}

	public void setTypes(int types) {
		this.types = types;
	}
}
