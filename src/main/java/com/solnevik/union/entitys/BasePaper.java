/*
 * Holds the common fields of an exam paper entry: identity, parent links, timing, exam type, score
 * and click count. It is Serializable so it can be passed or stored whole. It has only getters and
 * setters and does no parsing of its own.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

/**
 * Every field except paperType is protected, so subclasses can read them directly, while paperType
 * is reachable only through its accessors.
 */
public class BasePaper implements Serializable {
	/** 试卷类型showType */
	private int paperType;
	/**试卷名称*/
	protected String paperName;
	/**
	 * id 唯一标示 就是父id paperid
	 */
	protected String id;
	/**
	 * 父id 如果是一级目录就是在 order 表中的id
	 */
	protected String paperId;
	/**
	 * 时间按这个属性展示单个bean
	 */
	protected String addDate;
	/**
	 * 考试时间
	 */
	protected int examTime;
	/**
	 * 模拟 真题 普通(考试类型)
	 */
	protected int examType;
	/**
	 * 如果为真题则组卷试卷为这个试卷
	 */
	protected String linkPaperId;
	/**
	 *  分数
	 */
	protected int score;
	/**
	 *  父id 在service表中的id
	 */
	protected String classId;
	/**
	 *  点击次数
	 */
	protected int clickNum;
	/**
	 * A fixed serialVersionUID keeps stored or passed copies readable across builds, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1784326283374804741L;
	public String getAddDate() {
		return addDate;
	}
	public String getClassId() {
		return classId;
	}
	public int getClickNum() {
		return clickNum;
	}
	public int getExamTime() {
		return examTime;
	}
	public int getExamType() {
		return examType;
	}
	public String getId() {
		return id;
	}
	public String getLinkPaperId() {
		return linkPaperId;
	}
	public String getPaperId() {
		return paperId;
	}
	public String getPaperName() {
		return paperName;
	}
	public int getPaperType() {
		return paperType;
	}
	public int getScore() {
		return score;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}
	public void setExamTime(int examTime) {
		this.examTime = examTime;
	}
	public void setExamType(int examType) {
		this.examType = examType;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLinkPaperId(String linkPaperId) {
		this.linkPaperId = linkPaperId;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}
	public void setScore(int score) {
		this.score = score;
	}
}
