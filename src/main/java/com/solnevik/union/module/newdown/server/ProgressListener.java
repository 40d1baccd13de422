/*
 * Handles download events for one item. Progress updates the item's percentage and byte count and,
 * on mobile data that is not allowed, sends the item back through the scheduler. A failure whose
 * cause chain mentions a range error is reported and rescheduled at once. Any other failure is
 * handed to RetryHandler after a delay. Success stores the offline course, drops the queue record,
 * frees the slot, schedules the next item, broadcasts and starts a stats request.
 */
package com.solnevik.union.module.newdown.server;

import android.os.Handler;

import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.synono.library.methods.util.MethodsUtil;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.database2.CourseDatabase;

import java.io.PrintWriter;
import java.io.StringWriter;

class ProgressListener implements PolyvDownloadProgressListener {
    final DownloadStarter starter;
    final long fileSize;
    private long total;

    public ProgressListener(DownloadStarter starter, long fileSize) {
        this.starter = starter;
        this.fileSize = fileSize;
    }

    @Override
    public void onDownload(long c, long t) {
        total = t;
        starter.item.setProgressCount(fileSize);//设置总大小
        // A zero total shows 0% instead of dividing by zero.
        if (t == 0) {
            starter.item.setPercentage("0%");
        } else {
            // The SDK counts give a whole percent that is applied to the stored size: c=250,
            // t=1000 gives p=25, and with fileSize 8,000,000 that gives 2,000,000.
            int p = (int) ((c * 100) / t);
            long currentProgress = (p * fileSize) / 100;//计算并设置下载百分比
            starter.item.setCurrentProgress(currentProgress);
            starter.item.setPercentage(String.valueOf(p) + "%");
        }
        if (DownloadService.listener != null) {
            DownloadService.listener.onProgress(c, t, starter.index, starter.item.getSpeed());
        }
        // The item becomes waiting while its key is still in downloadingMap, so scheduleDownloads
        // finds it blocked, stops its downloader, frees the slot and saves it as paused.
        if (new MethodsUtil().isHaveInternet(starter.service.getApplicationContext()) && !starter.service.isWifiConnected(starter.service.getApplicationContext()) && !PrefsManager.getInstance(starter.service.getApplicationContext()).isWifiOr3gEnabled()) {
            starter.item.setDownloadState(DownloadServiceConstants.STATE_WAITING);
            starter.service.scheduleDownloads(null, 0);
        } else {
            starter.item.setDownloadState(DownloadServiceConstants.STATE_DOWNLOADING);
        }
    }

    @Override
    public void onDownloadFail(PolyvDownloaderErrorReason polyvDownloaderErrorReason) {
        //报错原因
        if (polyvDownloaderErrorReason != null) {
            // The stack traces of the whole cause chain are gathered as text so the HTTP message
            // can be searched.
            StringBuffer error = new StringBuffer();
            StringWriter stringWriter = new StringWriter();
            PrintWriter wr = new PrintWriter(stringWriter);
            Throwable t = polyvDownloaderErrorReason.getCause();
            while (t != null) {
                t.printStackTrace(wr);
                t = t.getCause();
            }
            wr.close();
            error.append(stringWriter.toString());
            if (error.toString().contains("Requested Range Not Satisfiable")) {
                if (DownloadService.listener != null) {
                    DownloadService.listener.onError(polyvDownloaderErrorReason, starter.index);
                }
                starter.service.scheduleDownloads(null, 0);
                return;
            }
        }

        // The implicit Handler() constructor binds to the Looper of the reporting thread; the
        // failure is processed after 4000 ms.
        Handler handler = new RetryHandler(this,polyvDownloaderErrorReason);
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    @Override
    public void onDownloadSuccess() {
        starter.item.setDownloadState(DownloadServiceConstants.STATE_COMPLETED);//设置item状态
        CourseDatabase.getInstance(DownloadService.appContext).
                saveOfflineCourse(
                        starter.item.getCourseId(),
                        starter.item.getCourseName(),
                        starter.item.getChapterName(),
                        starter.item.getChapterId(),
                        starter.item.getMyClassId(),
                        starter.item.getMyClassName(),
                        starter.item.getTeacherId(),
                        starter.item.getTeacherName(),
                        starter.item.getYearTf(),
                        starter.item.getOrderId(),
                        starter.item.getExpireDate(),
                        starter.item.getOuterVideoId(),
                        starter.item.getOrders(),
                        starter.item.getUserId(), starter.item.getQueryId(), starter.item.getOldmyClassId());

        // The item is stored as an offline course before its queue record is deleted.
        CourseDatabase.getInstance(DownloadService.appContext).deleteDownload(starter.item);
        if (DownloadService.listener != null) {
            DownloadService.listener.onCountChanged(starter.index);
        }
        if (starter.list.size() > 0) {
            starter.service.downloadList.remove(starter.item);
        }
        starter.service.downloadingMap.remove(starter.item.getString());
        starter.service.scheduleDownloads(null, 0);
        AppHelper.getInstance().sendMessageBroadcast(starter.service.getApplicationContext(), 5);//广播通知
        // The stats request runs on its own thread, off the callback.
        new Thread(new StatsReportRunnable(ProgressListener.this)).start();
    }
}
