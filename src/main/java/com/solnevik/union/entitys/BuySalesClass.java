/*
 * Parses a sales-class record and its nested "salesClassList" into a tree of the same type. Each
 * level copies its scalar keys and then calls the same factory on each child, so the depth of the
 * tree follows the nesting of the JSON. Missing strings become "" and missing numbers become 0.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * There are two members named getBuySalesClass. The static one parses JSON, and the instance one
 * returns the list of children.
 */
public class BuySalesClass implements Serializable{
	private String parentId;
	private String parentName;
	private String objectId;
	private String className;
	private int paperCount;    //此课程试卷数
	private int makePeopleCount;  //做题人数
	private String userId;
	/**
	 * Read with optInt, so a missing key gives 0, the not-bought value.
	 */
	private int isBuy;   //0 没购买  1 购买
	private String childCid;
	private String city;
	private String classId;
	private String fsClassId;
	private String bzId;   //对应题库id
	/**
	 * Created with the object, so a node without "salesClassList" still returns an empty list
	 * rather than null.
	 */
	private List<BuySalesClass> buySalesClass=new ArrayList<BuySalesClass>();

	/**
	 * Appends in call order, so children keep the order of the JSON array.
	 */
	public void addBuySalesClass(BuySalesClass salesClass){
		buySalesClass.add(salesClass);
	}

	/**
	 * Recursive: a root whose list has two entries, each with an empty list, yields one node with
	 * two children that have no children of their own.
	 */
	public static BuySalesClass getBuySalesClass(JSONObject jsonObject){
		BuySalesClass buySalesClass=new BuySalesClass();
		buySalesClass.setParentId(jsonObject.optString("parentId"));
		buySalesClass.setParentName(jsonObject.optString("parentName"));
		buySalesClass.setObjectId(jsonObject.optString("objectId"));
		buySalesClass.setClassName(jsonObject.optString("className"));
		buySalesClass.setPaperCount(jsonObject.optInt("paperCount"));
		buySalesClass.setMakePeopleCount(jsonObject.optInt("makePeopleCount"));
		buySalesClass.setUserId(jsonObject.optString("userId"));
		buySalesClass.setIsBuy(jsonObject.optInt("isBuy"));
		buySalesClass.setChildCid(jsonObject.optString("childCid"));
		buySalesClass.setCity(jsonObject.optString("city"));
		buySalesClass.setClassId(jsonObject.optString("classId"));
		buySalesClass.setFsClassId(jsonObject.optString("fsClassId"));
		buySalesClass.setBzId(jsonObject.optString("bzId"));

		JSONArray salesClassList=jsonObject.optJSONArray("salesClassList");
		if(salesClassList!=null){
			int length=salesClassList.length();
			if(length>0){
				for(int i=0;i<length;i++){
					// optJSONObject gives null for a non-object element, and the recursive call
					// then fails on its first read, so each list element must be an object.
					JSONObject classObject=salesClassList.optJSONObject(i);
					buySalesClass.addBuySalesClass(getBuySalesClass(classObject));
				}
			}
		}
		return buySalesClass;
	}
	/**
	 * Returns the live list, so changes a caller makes to it show up in this node.
	 */
	public List<BuySalesClass> getBuySalesClass() {
		return buySalesClass;
	}
	public String getBzId() {
		return bzId;
	}
	public String getChildCid() {
		return childCid;
	}
	public String getCity() {
		return city;
	}

	public String getClassId() {
		return classId;
	}
	public String getClassName() {
		return className;
	}

	public String getFsClassId() {
		return fsClassId;
	}

	public int getIsBuy() {
		return isBuy;
	}
	public int getMakePeopleCount() {
		return makePeopleCount;
	}
	public String getObjectId() {
		return objectId;
	}
	public int getPaperCount() {
		return paperCount;
	}
	public String getParentId() {
		return parentId;
	}
	public String getParentName() {
		return parentName;
	}

	public String getUserId() {
		return userId;
	}

	public void setBzId(String bzId) {
		this.bzId = bzId;
	}
	public void setChildCid(String childCid) {
		this.childCid = childCid;
	}

	public void setCity(String city) {
		this.city = city;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setFsClassId(String fsClassId) {
		this.fsClassId = fsClassId;
	}
	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}
	public void setMakePeopleCount(int makePeopleCount) {
		this.makePeopleCount = makePeopleCount;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public void setPaperCount(int paperCount) {
		this.paperCount = paperCount;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
