/*
 * Downloads a handout PDF in the background and records it locally. addDownloadFile hands the bean
 * to a task executor. downloadFile turns it into a LiveHandoutDbDataEntiy in waiting state when
 * the URL starts with http. startDownData then fetches the file with OkGo into the app's external
 * liveHandoutDown folder. Outcomes are sent as broadcasts ending in handout.finish or
 * handout.error, and only a successful download is saved to the database. The loading dialog is
 * dismissed here only when the URL or storage check fails.
 */
package com.tencent.live.down;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.solnevik.union.R;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.database.LiveHandoutDbHelper;
import com.solnevik.union.executor.TaskExecutorHolder;
import com.solnevik.union.utils.AppSystemUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.LoadingDialog;
import com.tencent.live.entitys.LiveHandoutBean;
import com.tencent.live.entitys.LiveHandoutDbDataEntiy;

import java.io.File;

/**
 * 讲义下载
 */
public class LiveHandoutDownload {

    private Context       mContext;
    private LoadingDialog loadingDialog;

    /**
     * The dialog may be null; it is null-checked before each dismiss.
     */
    public LiveHandoutDownload(Context mContext, LoadingDialog loadingDialog) {

        this.mContext = mContext;
        this.loadingDialog = loadingDialog;
    }

    /**
     * 下载
     */
    private void downloadFile(LiveHandoutBean liveHandoutBean) {
        // startsWith("http") accepts both http and https; an empty or other URL only dismisses the
        // dialog, with no broadcast.
        if (!TextUtils.isEmpty(liveHandoutBean.getLmDownloadUrl()) && liveHandoutBean.getLmDownloadUrl().startsWith("http")) {
            LiveHandoutDbDataEntiy dbEntiy = new LiveHandoutDbDataEntiy();
            dbEntiy.setDownType(1);
            dbEntiy.setTitle(liveHandoutBean.getCourseName());
            dbEntiy.setCreateTime(System.currentTimeMillis() + "");
            dbEntiy.setLectureId(liveHandoutBean.getId());
            dbEntiy.setLoadPath("");
            dbEntiy.setReadPlan(0);
            dbEntiy.setUserId(liveHandoutBean.getUserId());
            dbEntiy.setLiveId(liveHandoutBean.getLiveId());
            // The record starts with an empty load path, read plan 0 and the waiting state;
            // onSuccess later fills in the real path and finished state.
            dbEntiy.setDownloadState(LiveHandoutDbHelper.STATUS_WAITING);
            dbEntiy.setServerPath(liveHandoutBean.getLmDownloadUrl());
            startDownData(dbEntiy);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

    }


    private void startDownData(final LiveHandoutDbDataEntiy liveHandoutDbDataEntiy) {
        // Leading separator plus <millis>_<userId>_<lectureId>.pdf, e.g. user u1 and lecture 42
        // give /<millis>_u1_42.pdf, so repeated downloads of one lecture get distinct files.
        String fileName = File.separator + System.currentTimeMillis() + "_" + liveHandoutDbDataEntiy.getUserId() + "_" + liveHandoutDbDataEntiy.getLectureId() + ".pdf";
        String filePath = "";
        // filePath stays empty when external storage is not mounted, the context is null or
        // getExternalFilesDir returns null, which leads to the storage-error branch.
        if (AppSystemUtils.isExternalStorageMounted() && mContext != null) {
            File downFile = mContext.getExternalFilesDir("liveHandoutDown");
            if (downFile != null) {
                filePath = downFile.getAbsolutePath();
            }
        }

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            OkGo.<File>get(liveHandoutDbDataEntiy.getServerPath()).execute(new FileCallback(filePath, fileName) {
                @Override
                public void onError(com.lzy.okgo.model.Response<File> response) {
                    super.onError(response);
                    Intent intent = new Intent();
                    // Receivers get user id, lecture id and title; nothing is written to the
                    // database on failure.
                    intent.setAction("com.synono.down.handout.error");
                    intent.putExtra("userId", liveHandoutDbDataEntiy.getUserId());
                    intent.putExtra("lectureId", liveHandoutDbDataEntiy.getLectureId());
                    intent.putExtra("title", liveHandoutDbDataEntiy.getTitle());
                    CrashApplication.getInstance().sendBroadcast(intent);
                }

                @Override
                public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                    // The finish broadcast goes out before the path and finished state are saved;
                    // a null response or body skips both.
                    if (response != null && response.body() != null) {
                        Intent intent = new Intent();
                        intent.setAction("com.synono.down.handout.finish");
                        intent.putExtra("userId", liveHandoutDbDataEntiy.getUserId());
                        intent.putExtra("lectureId", liveHandoutDbDataEntiy.getLectureId());
                        CrashApplication.getInstance().sendBroadcast(intent);
                        liveHandoutDbDataEntiy.setLoadPath(response.body().getPath());
                        liveHandoutDbDataEntiy.setDownloadState(LiveHandoutDbHelper.STATUS_FINISHED);
                        // Saved through the application instance rather than mContext.
                        LiveHandoutDbHelper.getInstance(CrashApplication.getInstance()).saveEntity(liveHandoutDbDataEntiy);
                    }
                }
            });

        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // This runs on an executor thread, so the toast is posted to the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showIconToast(mContext, mContext.getResources().getString(R.string.sd_error), R.drawable.icon_warning);
                }
            });
        }


    }

    public void addDownloadFile(final LiveHandoutBean liveHandoutBean) {
        TaskExecutorHolder.getTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                downloadFile(liveHandoutBean);
            }
        });
    }

}
