/*
 * Gson response model whose list member is a single int, not an array. getUnReadMsgCountInfo
 * returns null for null or empty input, and missing keys leave s and list at 0.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class UnReadMsgCountInfo implements Serializable {
	private static final long serialVersionUID = -3304522024753760862L;

	private int s;
	private String msg;
	private int list;
	
	public static UnReadMsgCountInfo getUnReadMsgCountInfo(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, UnReadMsgCountInfo.class);
	}

	public int getList() {
		return list;
	}

	public String getMsg() {
		return msg;
	}

	public int getS() {
		return s;
	}

	public void setList(int list) {
		this.list = list;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setS(int s) {
		this.s = s;
	}
}
