package com.solnevik.union.entitys;

/**
 * One analytics event as EventReporter sends it: the event and group ids, the payload as JSON
 * text, the user, the creation time and the app version code.
 */
public class CjModel {
    private String eventId;
    private String groupId;
    /**
     * The payload is held as ready JSON text; this class neither parses nor checks it.
     */
    private String dataCache;
    private String userId;
    /**
     * Creation time and version code are plain strings, in whatever form the caller sets.
     */
    private String createDate;
    private String versionCode;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDataCache() {
        return dataCache;
    }

    public void setDataCache(String dataCache) {
        this.dataCache = dataCache;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
