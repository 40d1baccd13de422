/*
 * Runs a background download queue for course videos in which at most one item downloads at a
 * time. Commands arrive as Intents in onStart, keyed by EXTRA_SERVICE_TYPE, and most of them run
 * on short-lived threads that change item states, save them through CourseDatabase and call the
 * single static listener. scheduleDownloads is the only place that claims the download slot: it
 * picks a waiting or queued item, puts its key in downloadingMap and loads its video metadata with
 * a DownloadStarter. The progress and retry helpers call scheduleDownloads again when that item
 * finishes or fails. The static appContext is assigned only in addDownloads and is read by
 * scheduleDownloads, the logout handler and the load command.
 */
package com.solnevik.union.module.newdown.server;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.synono.library.methods.util.MethodsUtil;
import com.solnevik.union.R;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.database2.CourseDatabase;
import com.solnevik.union.entitys.DownloadMovieItem;
import com.solnevik.union.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("HandlerLeak")
public class DownloadService extends Service implements DownloadServiceConstants {

    /**
     * Queue of download items; copy-on-write so worker threads and download callbacks can iterate
     * while others add or remove items. The load and refresh commands replace this reference.
     */
    CopyOnWriteArrayList<DownloadMovieItem> downloadList = new CopyOnWriteArrayList<>();
    /**
     * Single download slot keyed by getString(): scheduleDownloads starts an item only while this
     * map is empty, so each path that ends or pauses a download removes the key, or no further
     * item starts.
     */
    Map<String, DownloadMovieItem> downloadingMap = new HashMap<>();
    /**
     * One listener shared with the helper classes; every call site null-checks it, and several
     * calls come from worker threads.
     */
    static DownloadListener2 listener;
    static Context appContext;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on a worker thread: for each item it deletes the database row, stops the SDK download
     * and deletes its video, and deletes the path held in orderId (null, empty and the text "null"
     * are skipped). It then empties the queue and the cache list and reports onCleared.
     */
    private void deleteAllDownloads() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < downloadList.size(); i++) {
                    CourseDatabase.getInstance(DownloadService.this).deleteDownload(downloadList.get(i));
                    if (downloadList.get(i).getDownloadFile() != null) {
                        downloadList.get(i).getDownloadFile().stop();
                        downloadList.get(i).getDownloadFile().deleteVideo();
                    }
                    if (downloadList.get(i).getOrderId() != null && !downloadList.get(i).getOrderId().equals("null") && !TextUtils.isEmpty(downloadList.get(i).getOrderId())) {
                        File f = new File(downloadList.get(i).getOrderId());
                        f.delete();
                    }
                }
                downloadList.clear();
                DownloadMovieCache.getInstance().getMovieList().clear();
                if (listener != null) {
                    listener.onCleared();
                }
            }
        }).start();

    }

    /**
     * Stops every SDK download, empties the slot and saves every item as paused, whatever its
     * state, then clears the cache list and reports the queue.
     */
    private void pauseAllDownloads() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                PolyvDownloaderManager.stopAll();
                downloadingMap.clear();
        for (DownloadMovieItem item : downloadList) {
            item.setDownloadState(STATE_PAUSED);
            CourseDatabase.getInstance(DownloadService.this).updateDownloadProgress(item);
        }
        DownloadMovieCache.getInstance().clearList();
        if (listener != null) {
            listener.onListUpdated(downloadList);
        }
            }
        }).start();

    }

    /**
     * Same as pauseAllDownloads, except that slot keys are removed one by one and
     * DownloadMovieCache is left untouched.
     */
    private void cancelAllDownloads() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PolyvDownloaderManager.stopAll();
        for (DownloadMovieItem item : downloadList) {
            downloadingMap.remove(item.getString());
            item.setDownloadState(STATE_PAUSED);
            CourseDatabase.getInstance(DownloadService.this).updateDownloadProgress(item);
        }
        if (listener != null) {
            listener.onListUpdated(downloadList);
        }
            }
        }).start();

    }

    /**
     * Every item not yet completed, paused ones included, becomes waiting, so the scheduler below
     * may pick any of them.
     */
    private void resumeAllDownloads() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < downloadList.size(); i++) {
                    if (downloadList.get(i).getDownloadState() == STATE_COMPLETED) {
                        continue;
                    }
                    downloadList.get(i).setDownloadState(STATE_WAITING);
                    CourseDatabase.getInstance(DownloadService.this).updateDownloadProgress(downloadList.get(i));
                }

                // Every unfinished item is now waiting, so this whole-list pass starts one if the
                // slot is free and the network rule allows.
                scheduleDownloads(null, 0);

                if (listener != null) {
                    listener.onWaiting();
                }
            }
        }).start();

    }

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only event type 3 is handled: downloads are paused when no user is returned for appContext.
     * The pause itself runs on a worker thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        if (eventMessage == null) {
            return;
        }
        switch (eventMessage.getType()) {
            case 3://退出登录停止所有的课程下载
                if (AppHelper.getInstance().getUser(appContext) == null) {
                    pauseAllDownloads();
                }
                break;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        AppHelper appHelper = AppHelper.getInstance();
        if (intent == null) {
            return;
        }
        int type = intent.getIntExtra(EXTRA_SERVICE_TYPE, -1);
        File videoPath = new File(PrefsManager.getInstance(this).getVideoRoad());
        if (!videoPath.exists()) {
            videoPath.mkdirs();
        }
        switch (type) {
            case TYPE_START_ALL://启动所有下载
                resumeAllDownloads();
                break;
            // A non-silent stop: the item is saved as paused, onStop is reported and, if it had an
            // SDK downloader, the next item is scheduled.
            case 3://暂停当前下载
                DownloadMovieItem item = DownloadMovieCache.getInstance().getCurrentMovie();
                if (item != null) {
                    stopDownload(item, false);
                }
                break;
            case TYPE_START_SINGLE://开始下载单曲
                DownloadMovieItem currentMovie = DownloadMovieCache.getInstance().getCurrentMovie();
                if(null != currentMovie) {
                    // StartIndex, default 0, becomes the listener position and the cache slot that
                    // gets replaced.
                    startDownload(currentMovie, intent.getIntExtra("StartIndex", 0));
                }
                break;
            case TYPE_DELETE_SELECTED://删除已选
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Iterates a copy of the cache list, so removeDownload can change the
                        // queue without disturbing the loop; one scheduling pass follows all
                        // removals.
                        List<DownloadMovieItem> list = new ArrayList<>();
                        list.addAll(DownloadMovieCache.getInstance().getMovieList());
                        Iterator<DownloadMovieItem> it = list.iterator();
                        DownloadMovieItem m;
                        while (it.hasNext()) {
                            m = it.next();
                            if (m.isSelected()) {
                                removeDownload(m, false);
                            }
                        }
                        scheduleDownloads(null, 0);
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }
                }).start();


                break;
            case TYPE_DELETE_ALL://删除所有下载
                deleteAllDownloads();
                break;
            case TYPE_LOAD_DOWNLOADS:
                try {
                    // Loads only while the queue is empty, so a repeated load does not duplicate
                    // items.
                    if (downloadList == null || downloadList.size() <= 0) {
                        if (appHelper.getUser(appContext) != null) {
                            downloadList = CourseDatabase.getInstance(this).getDownloadsByUser(appHelper.getUser(appContext).getUserId());
                            if (downloadList != null && downloadList.size() != 0) {
                                for (int i = 0; i < downloadList.size(); i++) {
                                    // Only failed items change: they become waiting so the
                                    // following pass retries them; paused and queued items keep
                                    // their state.
                                    if (downloadList.get(i).getDownloadState() != STATE_COMPLETED) {
                                        if (downloadList.get(i).getDownloadState() == STATE_FAILED)
                                            downloadList.get(i).setDownloadState(STATE_WAITING);
                                    }
                                }
                            }
                            DownloadMovieCache.getInstance().setMovieList(downloadList);
                            EventMessage eventmessage = new EventMessage();
                            eventmessage.setType(1);
                            EventBus.getDefault().post(eventmessage);

                            scheduleDownloads(null, 0);
                        }
                    }
                } catch (SQLiteCantOpenDatabaseException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getBaseContext(), getBaseContext().getString(R.string.storagepermission));
                }
                break;
            // Sent by addDownloads; it adopts the cache list that
            // was just updated.
            case TYPE_REFRESH:
                downloadList = DownloadMovieCache.getInstance().getMovieList();
                scheduleDownloads(null, 0);
                break;
            case TYPE_STOP_ALL://取消所有下载
                cancelAllDownloads();
                break;

            case TYPE_ADD_DOWNLOAD: //开始下载单个课程
                DownloadMovieItem mItem = (DownloadMovieItem) intent.getSerializableExtra(EXTRA_DOWNLOAD_ITEM);
                // Passing the item makes scheduleDownloads look only at it: if it is waiting or
                // queued, it starts when the slot is free or is saved as queued when the slot is
                // busy.
                downloadList.add(mItem);
                scheduleDownloads(mItem, downloadList.size() - 1);
                break;
        }
    }

    /**
     * All SDK downloads stop on the calling thread. Then, on a worker thread, downloading items go
     * back to waiting and the slot is emptied, so the pass can give the slot to this item. That
     * pass acts only if the item is waiting or queued.
     */
    private void startDownload(final DownloadMovieItem item, final int index) {

        PolyvDownloaderManager.stopAll();
        new Thread(new Runnable() {
            @Override
            public void run() {
        for (int i = 0; i < downloadList.size(); i++) {
            if (downloadList.get(i).getDownloadState() == STATE_DOWNLOADING) {
                downloadList.get(i).setDownloadState(STATE_WAITING);
            }
        }
        downloadingMap.clear();

        scheduleDownloads(item, index);
        CourseDatabase.getInstance(DownloadService.this).updateDownloadProgress(item);

        CopyOnWriteArrayList<DownloadMovieItem> mList = DownloadMovieCache.getInstance().getMovieList();
        // An index outside the cache list skips the replacement instead of throwing.
        if (index < mList.size()) {
            mList.set(index, item);
        }
        if (listener != null) {
                    listener.onDataChanged();
                }
            }
        }).start();

    }

    public static void setListener(DownloadListener2 listener2) {
        listener = listener2;
    }

    /**
     * For each item the database row and any equal cache entry are removed and added again, so a
     * repeated item moves to the end: cache [A, B] plus [A] gives [B, A]. An item whose insert
     * fails is left out of both. The service then receives TYPE_REFRESH.
     */
    public static void addDownloads(Context ctx, List<DownloadMovieItem> list_download) {
        CopyOnWriteArrayList<DownloadMovieItem> mList = DownloadMovieCache.getInstance().getMovieList();
        for (DownloadMovieItem item : list_download) {
            CourseDatabase.getInstance(ctx).deleteDownload(item);
            mList.remove(item);
            if (CourseDatabase.getInstance(ctx).insertDownload(item)) {
                mList.add(item);
            }
        }
        appContext = ctx;
        DownloadMovieCache.getInstance().setMovieList(mList);
        Intent intent = new Intent(ctx, DownloadService.class);
        intent.putExtra(EXTRA_SERVICE_TYPE, TYPE_REFRESH);
        ctx.startService(intent);
    }

    /**
     * Pauses the item and frees its slot key. In silent mode it only stops the downloader;
     * otherwise the item is saved, onStop is reported, and a new pass runs if the item had a
     * downloader.
     */
    private void stopDownload(DownloadMovieItem item, boolean isSilent) {
        if (item != null) {
            item.setDownloadState(STATE_PAUSED);
            downloadingMap.remove(item.getString());
            if (item.getDownloadFile() != null) {
                item.getDownloadFile().stop();
                if (!isSilent) {
                    scheduleDownloads(null, 0);
                }
            }
            if (!isSilent) {
                CourseDatabase.getInstance(this).updateDownloadProgress(item);
                DownloadListener2 lis = listener;
                if (lis != null) {
                    lis.onStop();
                }
            }
        }
    }

    /**
     * The database row is deleted in every case except isSilent true with a successful
     * deleteVideo; deleteVideo runs only when a downloader exists.
     */
    private void removeDownload(DownloadMovieItem item, boolean isSilent) {
        downloadList.remove(item);
        stopDownload(item, true);
        if (item.getDownloadFile() == null || !item.getDownloadFile().deleteVideo()) {
            CourseDatabase.getInstance(this).deleteDownload(item);
        } else {
            if (!isSilent) {
                CourseDatabase.getInstance(this).deleteDownload(item);
            }
        }
    }

    /**
     * Returns false when there is no active network.
     */
    boolean isWifiConnected(Context cxt) {
        ConnectivityManager cm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 开始下载
     */
    public synchronized void scheduleDownloads(DownloadMovieItem item, int index) {
        // Synchronized, so passes from worker threads and download callbacks run one at a time.
        // With an item, only that item is examined; with null, a snapshot of downloadList is
        // walked in order.
        final AppHelper appHelper = AppHelper.getInstance();

        CopyOnWriteArrayList<DownloadMovieItem> list = new CopyOnWriteArrayList<>();
        list.clear();
        if (item != null) {
            list.add(item);
        } else {
            list.addAll(this.downloadList);
        }

        int l = list.size();
        int dl;
        //开始查找可以下载的
        for (dl = 0; dl < l; dl++) {
            if (list.get(dl).getDownloadState() == STATE_WAITING || list.get(dl).getDownloadState() == STATE_QUEUED) {
                // Blocked only when a connection exists, it is not Wi-Fi and the mobile-data
                // setting is off. With no connection, ivNetwork stays false and the item may still
                // take the slot.
                boolean ivNetwork = false;//非WiFi网络且不允许移动网络下载
                if (new MethodsUtil().isHaveInternet(getApplicationContext())) {
                    if (!isWifiConnected(getApplicationContext()) && !PrefsManager.getInstance(getApplicationContext()).isWifiOr3gEnabled()) {
                        ivNetwork = true;
                    }
                }

                if(ivNetwork)//网络不允许下载
                {
                    // If this item holds the slot, its downloader is stopped and its key removed;
                    // the item is saved as paused either way. In a whole-list pass every waiting
                    // or queued item is paused.
                    DownloadMovieItem mdwItem = list.get(dl);
                    DownloadMovieItem downloadedItem = downloadingMap.get(mdwItem.getString());
                    if (downloadedItem != null) {
                        downloadedItem.setDownloadState(STATE_PAUSED);
                        if (downloadedItem.getDownloadFile() != null) {
                            downloadedItem.getDownloadFile().stop();
                        }
                        downloadingMap.remove(mdwItem.getString());
                    }
                    mdwItem.setDownloadState(STATE_PAUSED);
                    CourseDatabase.getInstance(appContext)
                            .updateDownloadProgress(mdwItem);
                }
                else if (downloadingMap.size() < 1)//当前没有下载任务
                {
                    // The key is stored before the metadata load returns, so later items in the
                    // same pass find the slot busy.
                    DownloadMovieItem mi = list.get(dl);
                    mi.setDownloadState(STATE_DOWNLOADING);
                    downloadingMap.put(mi.getString(), mi);

                    // The listener position: in a whole-list pass, the item's place in the
                    // snapshot; for a given item, index capped at downloadList's last position,
                    // e.g. 7 with 5 items gives 4.
                    int index1 = dl;//列表初始化下标
                    if (item != null) {
                        if (index > downloadList.size() - 1) {
                            index1 = downloadList.size() - 1;
                        } else {
                            index1 = index;
                        }
                    }

                    /**
                     * 加载视频信息后开始下载
                     */
                    PolyvVideoVO.loadVideo(mi.getOuterVideoId(), new DownloadStarter(this,mi,index1,list,appHelper));

                } else {//下载线程>=1
                    //下载循环中仅有一个允许在下载
                    if (item != null)
                    {
                        // In a whole-list pass, items that find the slot busy are left unchanged;
                        // only a given item is marked queued and saved, by insert or else by
                        // update.
                        DownloadMovieItem mi = item;
                        mi.setDownloadState(STATE_QUEUED);
                        if (!CourseDatabase.getInstance(appContext).insertDownload(mi)) {
                            CourseDatabase.getInstance(appContext).updateDownloadProgress(mi);
                        }


                    }
                }
            }
        }
    }

    /**
     * index is the position chosen in scheduleDownloads; trafficspeed is the last value
     * SpeedListener stored on the item.
     */
    public interface DownloadListener2 {
        void onProgress(long current, long total, int index, int trafficspeed);

        void onCountChanged(int index);

        void onError(PolyvDownloaderErrorReason error, int index);

        void onWaiting();

        void onDataChanged();

        void onListUpdated(CopyOnWriteArrayList list);

        void onStop();

        void onCleared();

        void onSelectionChanged();

        void onDownloadPaused();
    }
}
