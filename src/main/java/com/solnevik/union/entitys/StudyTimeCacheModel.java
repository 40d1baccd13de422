/*
 * Serializable holder for five String fields and one int, videoTotalDuration, with plain getters
 * and setters and no checks between them.
 */
package com.solnevik.union.entitys;

import java.io.Serializable;

public class StudyTimeCacheModel implements Serializable {
    private String vid;
    /**
     * startTime and endTime are kept as Strings, so nothing here parses them or checks that one
     * comes before the other.
     */
    private String startTime;
    private String endTime;
    private String oldmyClassId;
    private String identifier;
    /**
     * The only numeric field; it is 0 until setVideoTotalDuration is called.
     */
    private int videoTotalDuration;

    public String getEndTime() {
        return endTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getOldmyClassId() {
        return oldmyClassId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getVid() {
        return vid;
    }

    public int getVideoTotalDuration() {
        return videoTotalDuration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setOldmyClassId(String oldmyClassId) {
        this.oldmyClassId = oldmyClassId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVideoTotalDuration(int videoTotalDuration) {
        this.videoTotalDuration = videoTotalDuration;
    }
}
