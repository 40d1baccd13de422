/*
 * One complaint record, filled by Gson from JSON whose keys match the field names. It carries its
 * status, read state, cancel and reply details, the linked ask id, and the related question as a
 * nested RspListBean.
 */
package com.solnevik.union.module.newanswerquestion.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class ComplaintRspListBean implements Serializable {

	private static final long serialVersionUID = -2539777149225213579L;
	private int id;
	private int status;
    private int readStatus;
    /**
     * Times are kept as the raw strings from the server and are never parsed here.
     */
    private String cancelTime;
    private String cancelContent;
    /**
     * Gson builds this nested object from a JSON object under "askInfoRsp"; it stays null if that
     * key is missing.
     */
    private RspListBean askInfoRsp;
    /**
     * Filled from the JSON key "isReply".
     */
    private boolean isReply;
	private String content;
    private String createTime;
    private String replyTime;
    private String replyContent;
	private int askId;

	public int getAskId() {
		return askId;
	}

	public void setAskId(int askId) {
		this.askId = askId;
	}

	/**
	 * Creates a new Gson per call; malformed input throws JsonSyntaxException.
	 */
	public static ComplaintRspListBean getComplaintRspListBean(String json) {
		Gson gson = new Gson();
		ComplaintRspListBean bean = gson.fromJson(json, ComplaintRspListBean.class);
		return bean;
	}

	public int getId() {
		return id;
	}

	public boolean isReply() {
		return isReply;
	}

	public void setReply(boolean reply) {
		isReply = reply;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	public String getCancelContent() {
		return cancelContent;
	}

	public void setCancelContent(String cancelContent) {
		this.cancelContent = cancelContent;
	}

	public RspListBean getAskInfoRsp() {
		return askInfoRsp;
	}

	public void setAskInfoRsp(RspListBean askInfoRsp) {
		this.askInfoRsp = askInfoRsp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
}
