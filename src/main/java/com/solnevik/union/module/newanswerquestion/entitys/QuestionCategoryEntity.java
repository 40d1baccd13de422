/*
 * Question category tree node. getQuestionCategory builds it by hand from an org.json object and
 * recurses into child arrays, attaching each child through addChildren. The selection, index,
 * domain, membership and paid-class fields are not read from JSON. They keep their defaults until
 * callers set them.
 */
package com.solnevik.union.module.newanswerquestion.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题分类
 */
public class QuestionCategoryEntity implements Serializable {

	/**
	 * Keeps serialized instances compatible across recompiles of this class.
	 */
	private static final long serialVersionUID = -2187275713348488956L;

	// 分类名称
	private String className ;
	//分类id
	private String classId ;
	//父分类id
	private String parentId ;

	/**
	 * Stays null until addChildren first runs, so a leaf parsed from JSON returns null from
	 * getChildrenList, not an empty list.
	 */
	private List<QuestionCategoryEntity> childrenList ;

	//是否选中
	private boolean isSeletected = false ;

	// 经过赛选 当前索引
	private int currentIndex ;
	// 是否含有官方回复
	private boolean  hasOfficial ;

	// 考证专业  考证报考地区domain
	private String domain ;
	// 会员类型
	private int  membershipType ;
	private boolean isMoneyClass ;


	public QuestionCategoryEntity() {
		super() ;
	}




	/**
	 * Accepts either key spelling for the name, "className" or "clasName"; when both are present,
	 * "clasName" is applied last and wins. Children under "childrenList" are added first, followed
	 * by those under "childList", so a node with two children in each gets four, in that order.
	 * Recursion depth equals the tree's depth.
	 */
	public static QuestionCategoryEntity getQuestionCategory(JSONObject obj){
		QuestionCategoryEntity entitys = new QuestionCategoryEntity() ;
		entitys.setClassId(obj.optString("classId"));
		entitys.setParentId(obj.optString("parentId"));
		entitys.setHasOfficial(obj.optBoolean("hasOfficial"));
		if(obj.has("className")){
			entitys.setClassName(obj.optString("className"));
		}
		if(obj.has("clasName")){
			entitys.setClassName(obj.optString("clasName"));
		}
		JSONArray array = obj.optJSONArray("childrenList");

		JSONArray array2 = obj.optJSONArray("childList");

		if(array!=null && array.length()>0){
			int size = array.length() ;
			for(int i = 0 ;i<size;i++){
				// Each array element must be a JSON object, or the cast throws ClassCastException.
				entitys.addChildren(getQuestionCategory((JSONObject)array.opt(i)));
			}
		}
		if(array2!=null && array2.length()>0){
			int size = array2.length() ;
			for(int i = 0 ;i<size;i++){
				entitys.addChildren(getQuestionCategory((JSONObject)array2.opt(i)));
			}
		}
		return entitys ;
	}

	/**
	 * 添加子节点
	 */
	public void addChildren(QuestionCategoryEntity entitys){
		// Creates the list on first use, so a node with no children never allocates one.
		if(childrenList==null){
			childrenList = new ArrayList<QuestionCategoryEntity>() ;
		}
		// Null children are dropped silently.
		if(entitys!=null){
			childrenList.add(entitys) ;
		}
	}


	public String getClassName() {
		return className;
	}


	public void setClassName(String className) {
		this.className = className;
	}


	public String getClassId() {
		return classId;
	}


	public void setClassId(String classId) {
		this.classId = classId;
	}


	public String getParentId() {
		return parentId;
	}




	public void setParentId(String parentId) {
		this.parentId = parentId;
	}


	public List<QuestionCategoryEntity> getChildrenList() {
		return childrenList;
	}

	public void setChildrenList(List<QuestionCategoryEntity> childrenList) {
		this.childrenList = childrenList;
	}


	public boolean isSeletected() {
		return isSeletected;
	}



	public void setSeletected(boolean isSeletected) {
		this.isSeletected = isSeletected;
	}


	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public boolean isHasOfficial() {
		return hasOfficial;
	}


	public void setHasOfficial(boolean hasOfficial) {
		this.hasOfficial = hasOfficial;
	}


	public String getDomain() {
		return domain;
	}


	public void setDomain(String domain) {
		this.domain = domain;
	}


	public int getMembershipType() {
		return membershipType;
	}


	public void setMembershipType(int membershipType) {
		this.membershipType = membershipType;
	}


	public boolean isMoneyClass() {
		return isMoneyClass;
	}


	public void setMoneyClass(boolean isMoneyClass) {
		this.isMoneyClass = isMoneyClass;
	}


}
