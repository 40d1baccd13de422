package com.solnevik.union.module.newdown.server;

/**
 * Command codes for EXTRA_SERVICE_TYPE and download states; DownloadService also handles the
 * literal command code 3.
 */
public interface DownloadServiceConstants {
    String EXTRA_SERVICE_TYPE = "servicetype";
    String EXTRA_DOWNLOAD_ITEM = "downloadurl";
    int TYPE_ADD_DOWNLOAD = 0x63;
    /**
     * 0x3e7 is 999, the code DownloadService handles as a refresh from the cache list.
     */
    int TYPE_REFRESH = 0x3e7;
    int TYPE_NONE = -1;
    int TYPE_LOAD_DOWNLOADS = 0xa;
    int TYPE_STOP_ALL = 0xb;
    int TYPE_START_ALL = 0xe;
    int STATE_DOWNLOADING = 0x2;
    int STATE_PAUSED = 0x3;
    int STATE_WAITING = 0x4;
    int STATE_FAILED = 0x5;
    int STATE_COMPLETED = 0x6;
    int TYPE_START_SINGLE = 0x7;
    int TYPE_DELETE_SELECTED = 0x8;
    int TYPE_DELETE_ALL = 0x9;
    int STATE_NONE = 0x00;

    /**
     * Queued means the item is waiting for the busy slot and will be picked up like a waiting one.
     */
    int STATE_QUEUED = 0x0C;//自己暂停的自动开始下载
}
