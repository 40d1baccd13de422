/*
 * Holds three values with getters and setters and does no parsing of its own; two of them are
 * typed as Object.
 */
package com.solnevik.union.entitys;

/**
 * 问答（问问就是 老师答疑）
 */
public class AskAnswerList{
	private AskEntitys sskEntitys;
	/**
	 * Typed as Object, so callers must cast to whatever was stored.
	 */
	private Object myAnserEntitys;
	private Object reviewList;

	public Object getMyAnserEntitys() {
		return myAnserEntitys;
	}

	public Object getReviewList() {
		return reviewList;
	}

	public AskEntitys getSskEntitys() {
		return sskEntitys;
	}

	public void setMyAnserEntitys(Object myAnserEntitys) {
		this.myAnserEntitys = myAnserEntitys;
	}

	public void setReviewList(Object reviewList) {
		this.reviewList = reviewList;
	}

	public void setSskEntitys(AskEntitys sskEntitys) {
		this.sskEntitys = sskEntitys;
	}

}
