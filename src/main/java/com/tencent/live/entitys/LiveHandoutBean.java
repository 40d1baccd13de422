package com.tencent.live.entitys;

import com.solnevik.union.utils.GsonUtils;

import java.io.Serializable;

/**
 * One handout of a live (an item of ess-live-api/liveInfo/word-list), with the download state the
 * handout page keeps for it (LiveHandoutDbHelper.STATUS_*).
 */
public class LiveHandoutBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String liveId;
    private String courseName;
    private String lmDownloadUrl;
    private String userId;
    private int downloadState;

    /**
     * The bean of one list item, or null when it does not parse.
     */
    public static LiveHandoutBean getLiveHandoutBean(String json) {
        return GsonUtils.fromJson(json, LiveHandoutBean.class);
    }

    public String getId() {
        return id;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getLmDownloadUrl() {
        return lmDownloadUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
