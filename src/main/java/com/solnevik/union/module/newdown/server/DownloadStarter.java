/*
 * Receives the video metadata for the item that scheduleDownloads just placed in the slot. Without
 * metadata the item fails and the slot is freed for the next item. With metadata it records the
 * size for the item's bit rate, gets an SDK downloader for the video id at 1x HLS speed, and
 * attaches speed and progress listeners. It then starts the download on a new thread. Its fields
 * are read by those listeners.
 */
package com.solnevik.union.module.newdown.server;

import androidx.annotation.Nullable;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.Video;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.DownloadMovieItem;

import java.util.concurrent.CopyOnWriteArrayList;

class DownloadStarter implements Video.OnVideoLoaded {
    final DownloadService service;
    final DownloadMovieItem item;
    final int index;
    final CopyOnWriteArrayList list;
    final AppHelper appHelper;

    public DownloadStarter(DownloadService service, DownloadMovieItem mi, int index1, CopyOnWriteArrayList<DownloadMovieItem> list, AppHelper appHelper) {
        this.service = service;
        this.item = mi;
        this.index = index1;
        this.list = list;
        this.appHelper = appHelper;
    }

    @Override
    public void onloaded(@Nullable Video video) {
        // No metadata means no download: the item fails and frees the slot for the next one.
        if (video == null) {
            item.setDownloadState(DownloadServiceConstants.STATE_FAILED);
            service.downloadingMap.remove(item.getString());
            service.scheduleDownloads(null, 0);
            return;
        }

        // The size for the item's bit rate; ProgressListener scales percentages to it.
        long fileSize = video.getFileSizeMatchVideoType(item.getBitRate());
        item.setfileSize(fileSize);
        PolyvDownloader downloader = PolyvDownloaderManager.getPolyvDownloader(item.getOuterVideoId(), item.getBitRate(), Video.HlsSpeedType.getHlsSpeedType(Video.HlsSpeedType.SPEED_1X.getName()));
        if (PolyvSDKClient.getInstance().getDownloadDir() != null) {
            // The download directory path ends up in the saved offline course record.
            item.setOrderId(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath());//存取视频地址的id
        }
        downloader.setPolyvDownloadSpeedListener(new SpeedListener(this));
        downloader.setPolyvDownloadProressListener(new ProgressListener(this,fileSize));
        item.setDownloadFile(downloader);
        if (downloader != null) {
            // All SDK downloads stop first, so only this downloader runs.
            PolyvDownloaderManager.stopAll();
            new Thread(new StartDownloadRunnable(this,downloader)).start();
        }
    }
}
