/*
 * Holds one playable video's identifiers, name, url and sharpness value, plus a child list of
 * further VideoEntity items, so one entry can group several others. Both constructors create an
 * empty child list, so addData and getData work on any instance. The six-argument constructor
 * leaves sharpness at 0 until setSharpness is called.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放实体类
 *
 */
public class VideoEntity implements Serializable {
    private String id;
    private String name;
    private String url;
    private int sharpness;
    private String outerVideoId;
    private String queryId;
    private String oldmyClassId;

	private List<VideoEntity> data;

	public VideoEntity() {
		data = new ArrayList<VideoEntity>();
	}

	/**
	 * Appends in call order and keeps duplicates and nulls; no sorting by sharpness or any other
	 * field is applied.
	 */
	public void addData(VideoEntity data) {
		this.data.add(data);
	}
	
	/**
	 * Returns the live list rather than a copy, so items a caller adds to it become children of
	 * this entity.
	 */
	public List<VideoEntity> getData() {
		return data;
	}
	
	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOldmyClassId() {
		return oldmyClassId;
	}

	public String getOuterVideoId() {
		return outerVideoId;
	}

	public String getQueryId() {
		return queryId;
	}

	public int getSharpness() {
		return sharpness;
	}

	public String getUrl() {
		return url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOldmyClassId(String oldmyClassId) {
		this.oldmyClassId = oldmyClassId;
	}

	public void setOuterVideoId(String outerVideoId) {
		this.outerVideoId = outerVideoId;
	}

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public void setSharpness(int sharpness) {
		this.sharpness = sharpness;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public VideoEntity(String id, String name, String url,
                       String outerVideoId, String queryId, String oldmyClassId) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.outerVideoId = outerVideoId;
		this.queryId = queryId;
		this.oldmyClassId = oldmyClassId;
		this.data = new ArrayList<VideoEntity>();
	}
    
    private static final long serialVersionUID = -8670708711764185056L;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
