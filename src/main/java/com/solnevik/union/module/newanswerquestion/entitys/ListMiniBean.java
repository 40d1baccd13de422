/*
 * Tree node filled by Gson, holding a name, id, tip template and integer type and usage flags.
 * Children nest through childNodeRspList, so one parse builds the whole tree.
 */
package com.solnevik.union.module.newanswerquestion.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ListMiniBean implements Serializable {
	private String name;
	private String id;// 未解决的试题编号
	private String tipsTemplate;
	private int type;
	private int isRunOut;
	private int isUse;
	/**
	 * Gson recurses into this list to build the subtree; a leaf whose JSON has no such key keeps
	 * null here.
	 */
	private List<ListMiniBean> childNodeRspList;

	/**
	 * Malformed JSON throws JsonSyntaxException; fields missing from the input keep their
	 * defaults.
	 */
	public static ListMiniBean getListMiniBean(String json) {
		Gson gson = new Gson();
		ListMiniBean bean = gson.fromJson(json, ListMiniBean.class);
		return bean;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTipsTemplate() {
		return tipsTemplate;
	}

	public void setTipsTemplate(String tipsTemplate) {
		this.tipsTemplate = tipsTemplate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsRunOut() {
		return isRunOut;
	}

	public void setIsRunOut(int isRunOut) {
		this.isRunOut = isRunOut;
	}

	public int getIsUse() {
		return isUse;
	}

	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}

	public List<ListMiniBean> getChildNodeRspList() {
		return childNodeRspList;
	}

	public void setChildNodeRspList(List<ListMiniBean> childNodeRspList) {
		this.childNodeRspList = childNodeRspList;
	}
}
