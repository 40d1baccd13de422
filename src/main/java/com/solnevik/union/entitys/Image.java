/*
 * Holds one image record and fills it from an org.json JSONObject through getImage, which reads
 * each key with the lenient opt getters.
 */
package com.solnevik.union.entitys;

import org.json.JSONObject;

public class Image {
	 private int  id;
     private int    checkIF;
     private int    timespan; //时间
     private int    theId;
     private String addTime;
     private int    types;
     private int    ofTypes;
     private String path;
     private String context;
     private String groupTime;
     
     public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public int getCheckIF() {
		return checkIF;
	}
	public void setCheckIF(int checkIF) {
		this.checkIF = checkIF;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getGroupTime() {
		return groupTime;
	}
	public void setGroupTime(String groupTime) {
		this.groupTime = groupTime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOfTypes() {
		return ofTypes;
	}
	public void setOfTypes(int ofTypes) {
		this.ofTypes = ofTypes;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getTheId() {
		return theId;
	}
	public void setTheId(int theId) {
		this.theId = theId;
	}
	public int getTimespan() {
		return timespan;
	}
	public void setTimespan(int timespan) {
		this.timespan = timespan;
	}
	public int getTypes() {
		return types;
	}
	public void setTypes(int types) {
		this.types = types;
	}
	/**
	 * Reads nothing from this instance and returns a new Image, so it can be called on any Image,
	 * as in new Image().getImage(obj). A missing int key yields 0 and a missing string key yields
	 * a non-null default, so absent keys never throw.
	 */
	public Image getImage(JSONObject obj){
		Image image = new Image();
		image.setId(obj.optInt("id"));
        image.setCheckIF(obj.optInt("checkIF"));
        // The key read is timeSpan, with a capital S, while the field spells timespan; a JSON key
        // spelled timespan is not picked up.
        image.setTimespan(obj.optInt("timeSpan"));
        image.setTheId(obj.optInt("theId"));
        image.setAddTime(obj.optString("addTime"));
        image.setTypes(obj.optInt("types"));
        image.setOfTypes(obj.optInt("ofTypes"));
        image.setPath(obj.optString("path"));
        image.setContext(obj.optString("context"));
        image.setGroupTime(obj.optString("groupTime"));
        return image;
		
	}
}
