/*
 * Data holder for the answer module's summary: question counters, per-section totals and unread
 * flags, the "all" and "my" answer lists with their page counts, and complaint records.
 * getAnswerEntitys fills it with Gson, which matches JSON keys to the field names directly, so
 * renaming a field changes which key it reads. Keys absent from the JSON leave Java defaults: 0,
 * false or null lists.
 */
package com.solnevik.union.module.newanswerquestion.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AnswerEntitys implements Serializable {

	/**
	 * Fixes the serialized form so instances passed in Intents or bundles stay readable across
	 * recompiles of this class.
	 */
	private static final long serialVersionUID = -8965583151111547067L;
	/**
	 * Gson reads the JSON key "isCanPhoneAsk" into this field; the accessor name does not affect
	 * mapping.
	 */
	private boolean isCanPhoneAsk;
    private int stTotalQuestions;

    private int stUsedQuestions;

    private String stTotalQuestionsText;

    /**
	 * 剩余未回答问题
	 */
	private int allTotal;
	/**
	 * 系统通知数量
	 */
	private int myTotal;
	/**
	 * 提问历史数量
	 */
	private int askCourseOrMyTotal;
	/**
	 * 我的收藏数量
	 */
	private int collectTotal;
	/**
	 * 投诉数量
	 */
	private int complaintTotal;
	/**
	 * Has no comment of its own; its unread counterpart is isUnreadAskExamOrAll.
	 */
	private int askExamOrAllTotal;
	/**
	 * 提问历史未读
	 */
	private boolean isUnreadAskExamOrAll;
	private boolean isUnreadAskCourseOrMy;
	/**
	 * 投诉是否有未读
	 */
	private boolean isUnreadComplaint;
	/**
	 * Both lists are null, not empty, when the JSON omits them, so callers must null-check before
	 * iterating.
	 */
	private List<RspListBean> myRspList;
	private List<RspListBean> allRspList;
	/**
	 * Page counts for the "all" and "my" lists, respectively.
	 */
	private int allPages;
	private int myPages;
	/**
	 * 是否付费 true=已付费,false=未付费
	 */
	private boolean isBuy;
	private List<ComplaintRspListBean> complaintRspList;

	/**
	 * Builds a new Gson per call. Malformed JSON makes Gson throw JsonSyntaxException instead of
	 * returning a partial object.
	 */
	public static AnswerEntitys getAnswerEntitys(String json) {
		Gson gson = new Gson();
		AnswerEntitys entitys = gson.fromJson(json, AnswerEntitys.class);
		return entitys;
	}
	/**
	 * 历史提问可修改条数限制
	 */
	private int historyLimitNumber;

	public int getAskExamOrAllTotal() {
		return askExamOrAllTotal;
	}

	public void setAskExamOrAllTotal(int askExamOrAllTotal) {
		this.askExamOrAllTotal = askExamOrAllTotal;
	}


	/**
	 * Named getIsUnread… rather than isUnread…, so bean tools that expect the "is" prefix for
	 * booleans will not see it as a property.
	 */
	public boolean getIsUnreadComplaint() {
		return isUnreadComplaint;
	}

	public void setIsUnreadComplaint(boolean isUnreadComplaint) {
		this.isUnreadComplaint = isUnreadComplaint;
	}

	public boolean isBuy() {
		return isBuy;
	}

	public void setBuy(boolean buy) {
		isBuy = buy;
	}

	public List<ComplaintRspListBean> getComplaintRspList() {
		return complaintRspList;
	}

	public void setComplaintRspList(List<ComplaintRspListBean> complaintRspList) {
		this.complaintRspList = complaintRspList;
	}

	public int getAllPages() {
		return allPages;
	}

	public void setAllPages(int allPages) {
		this.allPages = allPages;
	}

	public int getMyPages() {
		return myPages;
	}

	public void setMyPages(int myPages) {
		this.myPages = myPages;
	}

	public List<RspListBean> getMyRspList() {
		return myRspList;
	}

	public void setMyRspList(List<RspListBean> rspListEntities) {
		this.myRspList = rspListEntities;
	}

	public List<RspListBean> getAllRspList() {
		return allRspList;
	}

	public void setAllRspList(List<RspListBean> allRspList) {
		this.allRspList = allRspList;
	}

	/**
	 * 提问历史未读
	 */
	public boolean getIsUnreadAskExamOrAll() {
		return isUnreadAskExamOrAll;
	}

	public void setIsUnreadAskExamOrAll(boolean isUnreadAskExamOrAll) {
		this.isUnreadAskExamOrAll = isUnreadAskExamOrAll;
	}


	public boolean getIsUnreadAskCourseOrMy() {
		return isUnreadAskCourseOrMy;
	}

	public void setIsUnreadAskCourseOrMy(boolean isUnreadAskCourseOrMy) {
		this.isUnreadAskCourseOrMy = isUnreadAskCourseOrMy;
	}

	/**
	 * 是否可继续电话提问
	 */
	public boolean isCanPhoneAsk() {
		return isCanPhoneAsk;
	}

	public void setCanPhoneAsk(boolean canPhoneAsk) {
		isCanPhoneAsk = canPhoneAsk;
	}

	/**
	 * 未回答问题数
	 */
	public int getStTotalQuestions() {
		return stTotalQuestions;
	}
	public void setStTotalQuestions(int stTotalQuestions) {
		this.stTotalQuestions = stTotalQuestions;
	}

	/**
	 * 已回答问题数
	 */
	public int getStUsedQuestions() {
		return stUsedQuestions;
	}
	public void setStUsedQuestions(int stUsedQuestions) {
		this.stUsedQuestions = stUsedQuestions;
	}

	/**
	 * 问题比值
	 */
	public String getStTotalQuestionsText() {
		return stTotalQuestionsText;
	}
	public void setStTotalQuestionsText(String stTotalQuestionsText) {
		this.stTotalQuestionsText = stTotalQuestionsText;
	}

	/**
	 * 投诉数量
	 */
	public int getComplaintTotal() {
		return complaintTotal;
	}

	public void setComplaintTotal(int complaintTotal) {
		this.complaintTotal = complaintTotal;
	}

	/**
	 * 我的收藏是否有未读
	 */
	public boolean getIsUnreadCollect() {
		return isUnreadCollect;
	}

	public void setIsUnreadCollect(boolean isUnreadCollect) {
		this.isUnreadCollect = isUnreadCollect;
	}

	/**
	 * 我的收藏是否有未读
	 */
	private boolean isUnreadCollect;

	public int getAllTotal() {
		return allTotal;
	}

	public void setAllTotal(int allTotal) {
		this.allTotal = allTotal;
	}

	/**
	 * 系统通知数量
	 */
	public int getMyTotal() {
		return myTotal;
	}

	public void setMyTotal(int myTotal) {
		this.myTotal = myTotal;
	}

	/**
	 * 提问历史数量
	 */
	public int getAskCourseOrMyTotal() {
		return askCourseOrMyTotal;
	}

	public void setAskCourseOrMyTotal(int askCourseOrMyTotal) {
		this.askCourseOrMyTotal = askCourseOrMyTotal;
	}

	/**
	 * 我的收藏数量
	 */
    public int getCollectTotal() {
        return collectTotal;
    }
	public void setCollectTotal(int collectTotal) {
		this.collectTotal = collectTotal;
	}

	public int getHistoryLimitNumber() {
		return historyLimitNumber;
	}

	public void setHistoryLimitNumber(int historyLimitNumber) {
		this.historyLimitNumber = historyLimitNumber;
	}
}
