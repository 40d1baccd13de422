/*
 * One stored row of offline cache data: an owner, a type, a serialized payload, a composite key
 * and two spare text columns. The getters and setters only copy values, and nothing here fills or
 * checks the fields.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

/**
 * 所有离线缓存
 *
 */
public class CacheDataModel implements Serializable
{
/**
 * A fixed serialVersionUID keeps stored copies readable as long as the fields stay compatible.
 */
private static final long serialVersionUID = 5199412650662555622L;
	private int id;
	private String userId;
	/**
	 * 数据类型(0 添加试卷缓存title.  1 考试历史)
	 */
	private String dataType;

	public String getDataCache() {
		return dataCache;
	}
	public void setDataCache(String dataCache) {
		this.dataCache = dataCache;
	}
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	/**
	 * 数据内容(序列化)
	 */
	private String dataCache;
	/**
	 * ID值(题库id 和paperID 组合)
	 */
	private String dataId;
	/**
	 * Has no stated meaning and is copied in and out like the other fields.
	 */
	private String queryId;
	
	/**
	 * 备注 存oldmyClassId
	 */
	private String backup1;
	/**
	 * A separate field from backup1, so setting one leaves the other unchanged.
	 */
	private String OldmyClassId;
	
	/**
	 * myClassId(分辨新缓存数据是給那个考试 用来移植缓存)
	 */
	private String backup2;
	/**
	 * 创建数据时间
	 */
	private String createDate;
	/**
	 * 用于存储时间
	 */
	private String time;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getQueryId() {
		return queryId;
	}
	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}
	public String getBackup1() {
		return backup1;
	}
	public void setBackup1(String backup1) {
		this.backup1 = backup1;
	}
	public String getBackup2() {
		return backup2;
	}
	public void setBackup2(String backup2) {
		this.backup2 = backup2;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getOldmyClassId() {
		return OldmyClassId;
	}
	public void setOldmyClassId(String oldmyClassId) {
		// No this. prefix is needed, because the field name starts with a capital letter and so
		// differs from the parameter.
		OldmyClassId = oldmyClassId;
	}
	
	
}
