/*
 * Runs a download failure after its delay: the item is marked failed, its slot key is removed, a
 * new scheduling pass starts, the error is reported with the item's position, and the state is
 * saved.
 */
package com.solnevik.union.module.newdown.server;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.solnevik.union.database2.CourseDatabase;

class RetryHandler extends Handler {
    final ProgressListener progress;
    final PolyvDownloaderErrorReason reason;

    public RetryHandler(ProgressListener progress, PolyvDownloaderErrorReason reason) {
        this.progress = progress;
        this.reason = reason;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void dispatchMessage(Message msg) {
        // Failed is set before scheduling, so the pass skips this item; only the load command
        // turns failed items back to waiting.
        progress.starter.item.setDownloadState(DownloadServiceConstants.STATE_FAILED);//设置item状态
        progress.starter.service.downloadingMap.remove(progress.starter.item.getString());
        progress.starter.service.scheduleDownloads(null, 0);
        if (DownloadService.listener != null) {
            DownloadService.listener.onError(reason, progress.starter.index);//监听器接口
        }
        CourseDatabase.getInstance(DownloadService.appContext).updateDownloadProgress(progress.starter.item);
        super.dispatchMessage(msg);
    }
}
