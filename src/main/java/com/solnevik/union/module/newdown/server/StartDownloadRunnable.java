/*
 * Runs on its own thread just before a download starts. Any other item still marked downloading
 * goes back to waiting, and its SDK downloader is stopped if it is running. This downloader is
 * then started and the item marked downloading. When a user is found, the item gets a database
 * record if none with the same key exists, and onDownloadPaused is reported if another item was
 * demoted.
 */
package com.solnevik.union.module.newdown.server;

import com.easefun.polyvsdk.PolyvDownloader;
import com.solnevik.union.database2.CourseDatabase;
import com.solnevik.union.entitys.DownloadMovieItem;

import java.util.List;

class StartDownloadRunnable implements Runnable {
    final DownloadStarter starter;
    final PolyvDownloader downloader;

    public StartDownloadRunnable(DownloadStarter downloadStarter, PolyvDownloader downloader) {
        this.starter = downloadStarter;
        this.downloader = downloader;
    }

    @Override
    public void run() {
        boolean isPaused = false;
        for (int i = 0; i < starter.service.downloadList.size(); i++) {
            if (starter.service.downloadList.get(i).getDownloadState() == DownloadServiceConstants.STATE_DOWNLOADING) {
                // Items are compared by getString() key, so this item itself is skipped.
                if (!starter.service.downloadList.get(i).getString().equals(starter.item.getString())) {
                    starter.service.downloadList.get(i).setDownloadState(DownloadServiceConstants.STATE_WAITING);
                    if (starter.service.downloadList.get(i).getDownloadFile() != null) {
                        if (starter.service.downloadList.get(i).getDownloadFile().isDownloading()) {
                            starter.service.downloadList.get(i).getDownloadFile().stop();
                        }
                    }

                    isPaused = true;
                }
            }
        }

        downloader.start(starter.service.getApplicationContext());
        starter.item.setDownloadState(DownloadServiceConstants.STATE_DOWNLOADING);//设置item状态
        // Both the database check and the paused callback run only when a user is returned for
        // appContext.
        if (starter.appHelper.getUser(DownloadService.appContext) != null) {
            List<DownloadMovieItem> movieItemList = CourseDatabase.getInstance(DownloadService.appContext).getDownloadsByUser(starter.appHelper.getUser(DownloadService.appContext).getUserId());
            if (movieItemList == null || movieItemList.size() == 0) {
                CourseDatabase.getInstance(DownloadService.appContext).insertDownload(starter.item);
            } else {
                boolean found = false;
                for (int i = 0; i < movieItemList.size(); i++) {
                    // Insert runs only when no stored record has the same key as this item.
                    if (movieItemList.get(i) != null && movieItemList.get(i).getString().equals(starter.item.getString())) {
                        found = true;
                    }
                }
                if (!found) {
                    CourseDatabase.getInstance(DownloadService.appContext).insertDownload(starter.item);
                }
            }
            if (isPaused) {
                if (DownloadService.listener != null) {
                    DownloadService.listener.onDownloadPaused();
                }
            }
        }
    }
}
