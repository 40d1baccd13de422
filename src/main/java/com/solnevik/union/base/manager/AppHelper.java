/*
 * A process-wide singleton that collects app-level helpers. It keeps the logged-in user, skin and
 * area data in memory, and persists user, union info and version info through PrefsManager. It
 * also posts typed EventBus messages, drives the update prompt, configures WebViews and uploads
 * video study time. checkAppUpdate reads the stored AppVersion and picks a forced or optional
 * dialog, and both compare the local version code with the numeric online version. recordStudyTime
 * builds a CacheDataModel for uploadStudyRecord, which sends two requests in turn and caches the
 * record in the local database when offline, busy or failing. Most state is public mutable fields
 * shared with other classes, with no locking beyond instance creation.
 */
package com.solnevik.union.base.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synono.library.handler.AppManager;
import com.synono.library.methods.util.MethodsUtil;
import com.google.gson.Gson;
import com.solnevik.union.R;
import com.solnevik.union.activity.NewHomeActivity;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.database.CacheDbHelper;
import com.solnevik.union.entitys.AppVersion;
import com.solnevik.union.entitys.Areas;
import com.solnevik.union.entitys.CacheDataModel;
import com.solnevik.union.entitys.StudyTimeCacheModel;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.lesson.ActivateLessonActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.skin.SkinBean;
import com.solnevik.union.update.AppUpdater;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.LogoutUtils;
import com.solnevik.union.utils.SerialTaskRunner;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.solnevik.union.utils.CommonUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.tencent.live.util.TxLiveWebViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed object rather than a half-initialised reference.
     */
    private volatile static AppHelper instance = null;

    /**
     * Accepts anything BigDecimal can parse, so "12", "-3", "1.5" and "1e3" return true, while
     * null and "" return false through the caught exception. Callers still pass the value to
     * Integer.parseInt, which rejects "1.5" and "1e3".
     */
    public static boolean isNumeric(String str) {
        try {
            BigDecimal bigDecimal = new BigDecimal(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private AppHelper() {
    }

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper();
                }
            }
        }
        return instance;
    }

    // 当前状态
    public int currentState = 0;

    /**
     * Nulling the field after finish() makes a second call a no-op and drops the reference to the
     * finished activity.
     */
    public void finishActivity() {
        if (currentActivity != null) {
            currentActivity.finish();
            currentActivity = null;
        }
    }

    // 当前Activity
    public Activity currentActivity = null;

    /**
     * Set by setSkinBean and read by loadSkinImage and applyTopTabColor; while it is null both of
     * those do nothing.
     */
    private SkinBean.ListBean skinBean;

    public SkinBean.ListBean getSkinBean() {
        return skinBean;
    }

    /**
     * In-memory copy of the stored user, loaded lazily by getUser and replaced by saveUser, which
     * sets it to null on logout.
     */
    private User currentUser;

    /**
     * Prefs are read only while the cached user is null, so with no stored user every call reads
     * PrefsManager again and returns null.
     */
    public User getUser(Context context) {
        if (currentUser == null) {
            currentUser = PrefsManager.getInstance(context).getUser();
        }
        return currentUser;
    }

    /**
     * Posts an EventMessage of type 3 to the default EventBus; saveUser calls this whenever
     * createAlias is true.
     */
    public void postMessageType3() {
        EventMessage message = new EventMessage();
        message.setType(3);
        EventBus.getDefault().post(message);
    }

    public void postMessageType5() {
        EventMessage message = new EventMessage();
        message.setType(5);
        EventBus.getDefault().post(message);
    }

    /**
     * A prompt appears only when the device SDK level reaches the stored upgradeVersion. With
     * android_force_update 1 the dialog uses tip e03_string_07; any other value goes through
     * showOptionalUpdate. Every exception, including a missing stored version, is printed and
     * swallowed.
     */
    public void checkAppUpdate(Context context) {
        try {
            AppVersion appVersion = getAppVersion(context);
            if (appVersion != null) {
                // 升级的版本Sdk
                int upgradeVersion = appVersion.getUpgradeVersion();
                // Example: upgradeVersion 24 on a device at SDK 23 skips the update check
                // entirely, while SDK 26 proceeds.
                if (Build.VERSION.SDK_INT >= upgradeVersion) {
                    String downAndroidApp = appVersion.getAndroidAppDownLoad();
                    String onlineVersion = appVersion.getAndroid_online();
                    int versionCode = PrefsManager.getInstance(context).getVersionCode();
                    int forceUpdate = appVersion.getAndroid_force_update();
                    if (forceUpdate == 1) {
                        // This keeps empty and plainly non-numeric versions away from parseInt. A
                        // value like "2.1" passes here, but parseInt then throws inside
                        // showUpdateDialog, which catches it, so no dialog shows.
                        if (!TextUtils.isEmpty(onlineVersion) && isNumeric(onlineVersion)) {
                            showUpdateDialog(context, downAndroidApp, onlineVersion, versionCode, forceUpdate, R.string.e03_string_07);
                        }
                    } else {
                        showOptionalUpdate(context, downAndroidApp, onlineVersion, versionCode, forceUpdate);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the Umeng key from manifest meta-data and falls back to the literal key when the entry
     * is missing or empty. The third init argument is the channel name.
     */
    public void initAnalytics(Context context) {
        try {
            // Umeng统计初始化
            String appKey = FileUtils.getMetaData(context, "UMENG_APPKEY");
            if (TextUtils.isEmpty(appKey)) {
                appKey = "YOUR_UMENG_APPKEY";
            }
            UMConfigure.init(context, appKey, "机构联盟", 1, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
            // On API 21 and below an extra event records the SDK level as a string, for example
            // "19".
            if (Build.VERSION.SDK_INT <= 21) {
                MobclickAgent.onEvent(context, "union_androidLevel", Build.VERSION.SDK_INT + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Held only in memory through setAreas and getAreas, so it is null until setAreas runs in this
     * process.
     */
    private List<Areas> areas;

    public List<Areas> getAreas() {
        return areas;
    }

    /**
     * Not cached here: each call reads PrefsManager, and uploadStudyRecord calls it up to three
     * times per upload.
     */
    public UnionInfo getUnionInfo(Context context) {
        return PrefsManager.getInstance(context).getUnionInfo();
    }


    /**
     * Sends an ordered broadcast with action "Message" and the category as a string extra, for
     * example 4 becomes "4". FLAG_INCLUDE_STOPPED_PACKAGES lets it reach apps in the stopped
     * state, and the null permission means receivers need none.
     */
    public void sendMessageBroadcast(Context context, int category) {
        Intent intent = new Intent();
        intent.setAction("Message");
        intent.putExtra("message", category + "");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendOrderedBroadcast(intent, null);
    }

    public boolean isUpgrading = false;
    HttpDnsService httpDnsService;

    /**
     * The service is created on the first call and reused afterwards, so the context passed in
     * later calls is ignored.
     */
    public HttpDnsService getHttpDnsService(Context context) {
        if (httpDnsService == null) {
            httpDnsService = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");
        }
        return httpDnsService;
    }

    /**
     * Read from PrefsManager on every call; checkAppUpdate and showOptionalUpdate each fetch it
     * separately.
     */
    public AppVersion getAppVersion(Context context) {
        return PrefsManager.getInstance(context).getAppVersion();
    }

    public void postMessageType2() {
        EventMessage message = new EventMessage();
        message.setType(2);
        EventBus.getDefault().post(message);
    }

    /**
     * Returns "" instead of null when no user is stored. The second getUser call hits the
     * in-memory cache once the first has loaded a user.
     */
    public String getUserName2(Context context) {
        return getUser(context) != null ? getUser(context).getUserName() : "";
    }

    /**
     * Looks for skinCache/<md5 of the stored skin URL>/<stored skin mark> under the app's external
     * files directory. It returns false when no URL is stored or external storage is unavailable.
     * The two preference reads go through currentActivity, while the context argument is used only
     * for the directory.
     */
    public boolean isSkinCached(Context context) {
        String skinUrl = (String) SharedPrefsHelper.getInstance(currentActivity).get("loadRUL184", "");
        boolean isCached = false;
        if (!TextUtils.isEmpty(skinUrl)) {
            File file = context.getExternalFilesDir("skinCache" + File.separator + CommonUtils.md5(skinUrl) + File.separator + (String) SharedPrefsHelper.getInstance(currentActivity).get("skinMark184", ""));
            if (file != null) {
                isCached = file.exists();
            }
        }
        return isCached;
    }

    public boolean isNetworkReady = false;

    /**
     * URLs recorded by addLoadedUrl. The list is created lazily by whichever of isUrlLoaded or
     * addLoadedUrl runs first, and each lookup is a linear scan.
     */
    private List<String> loadedUrls;

    /**
     * A null or empty URL always reports false, since addLoadedUrl never stores one.
     */
    public boolean isUrlLoaded(String url) {
        if (loadedUrls == null) {
            loadedUrls = new ArrayList<>();
        }
        return !TextUtils.isEmpty(url) && loadedUrls.contains(url);
    }

    /**
     * True only when neither memory nor PrefsManager holds a user.
     */
    public boolean isLoggedOut(Context context) {
        return getUser(context) == null;
    }

    public boolean isPaused = false;
    public boolean isPending = false;
    public boolean isReady = false;
    // Set while the course page's hub connection is open or being opened.
    public boolean isFirstLaunch = false;

    /**
     * Besides building the string, this installs a long-click listener that returns true, which
     * consumes long presses so the WebView's default long-press handling does not run. The result
     * is the WebView's current user agent with a fixed tag, the stored version name and a trailing
     * slash appended.
     */
    public String buildUserAgent(Context context, WebView webView) {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        String ua = webView.getSettings().getUserAgentString();
        return ua + "Unionwx233/" + PrefsManager.getInstance(context).getVersionName() + "/";
    }

    // Web资源加载
    public void loadWebPage(WebView webView, Context context, String url) {
        // Always syncs cookies for the URL before loading.
        setupWebView(webView, context, url, true);
    }

    /**
     * A null context falls back to the application context, which is enough here because only
     * resources, the files dir and prefs are needed.
     */
    private void setupWebView(WebView webView, Context context, String url, boolean includeCookies) {
        if (context == null) {
            context = CrashApplication.getInstance().getApplicationContext();
        }
        // The user agent is set before any other setting and before loadUrl, so the first request
        // already carries the app suffix.
        webView.getSettings().setUserAgentString(buildUserAgent(context, webView));
        WebSettings webSettings = webView.getSettings();
        webSettings.setBlockNetworkImage(false);
        // The later setUseWideViewPort(true) call overrides this false.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setBackgroundColor(0);
        webSettings.setUseWideViewPort(true);
        // LOAD_NO_CACHE always fetches pages from the network instead of the HTTP cache, while DOM
        // storage and the database enabled below still persist data.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Mixed-content mode exists only from Lollipop, hence the guard; compatibility mode lets
        // an HTTPS page load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The same directory string is used for both the database path and the app cache path.
        String dir = context.getFilesDir().getAbsolutePath() + "APP_CACAHE_DIRNAME";
        webSettings.setDatabasePath(dir);
        webSettings.setAppCachePath(dir);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        // Density 120 maps to CLOSE and 160 to MEDIUM, and every other density, for example 240 or
        // 480, maps to FAR.
        if (density == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        // Cookies are synced before loadUrl so the first request to the URL can carry them.
        if (includeCookies) {
            TxLiveWebViewHelper.synCookies(context, url);
        }
        webView.loadUrl(url);
    }

    /**
     * Re-reads the stored AppVersion and prompts only when android_update is exactly 1, with tip
     * e03_string_08. Here forceUpdate is never 1, so the dialog's first button only logs an event.
     */
    private void showOptionalUpdate(final Context context, final String downAndroidApp, final String onlineVersion, final int versionCode, final int forceUpdate) {
        AppVersion appVersion = getAppVersion(context);
        if (appVersion != null) {
            int showAndroidUpdate = appVersion.getAndroid_update();
            if (1 == showAndroidUpdate) {
                if (!TextUtils.isEmpty(onlineVersion) && isNumeric(onlineVersion)) {
                    showUpdateDialog(context, downAndroidApp, onlineVersion, versionCode, forceUpdate, R.string.e03_string_08);
                }
            }
        }
    }

    /**
     * The dialog appears only when the local version code is lower than the online one. For
     * example, local 120 with online "121" shows it, while "120" or "119" shows nothing. A parse
     * failure is caught and printed.
     */
    private void showUpdateDialog(final Context context, final String downAndroidApp, final String onlineVersion, final int versionCode, final int forceUpdate, int tipId) {
        try {
            if (versionCode < Integer.parseInt(onlineVersion)) {
                CommonDialog.showTwoButtonDialogByResIdDefault(context, R.string.e03_string_05, "", tipId, R.string.e03_string_06,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(context, "upAppDirect");
                                // For a forced update this button exits the whole app instead of
                                // just dismissing the dialog.
                                if (forceUpdate == 1) {
                                    // 退出App
                                    exitApp(context);
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(context, "upAppDown");
                                // AppUpdater starts only with a non-empty download URL; otherwise
                                // the click just logs the event.
                                if (!TextUtils.isEmpty(downAndroidApp)) {
                                    new AppUpdater(context, downAndroidApp).startUpdate();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSkinBean(SkinBean.ListBean skinBean) {
        this.skinBean = skinBean;
    }

    /**
     * Always posts the type-3 message after saving.
     */
    public void setUser(Context context, User user) {
        saveUser(context, user, true);
    }

    /**
     * Passing null logs out. When no user is stored either, the method returns at once, so a
     * repeated logout does not clear data again or post another message.
     */
    public void saveUser(Context context, User user, boolean createAlias) {
        if (isLoggedOut(context) && user == null) return;
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        if (user == null) {
            // The stored login name is kept, but its second stored value is blanked.
            if (!TextUtils.isEmpty(prefsManager.getLoginUser())) {
                prefsManager.saveLoginState(prefsManager.getLoginUser(), "");
            }
            // Logout also resets activeMode to 0, which re-enables the home-tab switch in
            // openHomePage.
            activeMode = 0;
            LogoutUtils.clear(context);
        }
        // On logout null is passed through to PrefsManager as well as to the in-memory copy.
        prefsManager.saveUser(user);
        this.currentUser = user;
        if (createAlias) {
            // Uses the static instance rather than this; they are the same object once getInstance
            // has created it.
            instance.postMessageType3();
        }
    }

    public void saveUnionInfo(Context context, UnionInfo unionInfo) {
        PrefsManager.getInstance(context).setUnionInfo(unionInfo);
    }

    public void saveAppVersion(Context context, AppVersion appVersion) {
        PrefsManager.getInstance(context).setAppVersion(appVersion);
    }

    // 退出App
    public void exitApp(Context context) {
        // Exits through AppManager first; the gc and finalization calls that follow are only
        // requests to the runtime.
        AppManager.getAppManager().AppExit(context);
        System.gc();
        System.runFinalization();
    }


    // 回到首页
    public void openHomePage(Activity activity, int status) {
        // Unless activeMode is 1 or the activity's intent extras carry type 1, a live home
        // activity is told to select its first page 100 ms later, using R.id.llFirstPage as the
        // message code. A null intent or missing extras count as not type 1.
        if (activeMode != 1) {
            if (activity.getIntent() == null || activity.getIntent().getExtras() == null || (activity.getIntent().getExtras().getInt("type", 0) != 1)) {
                if (NewHomeActivity.instance != null) {
                    NewHomeActivity.instance.mainHandler.sendEmptyMessageDelayed(R.id.llFirstPage, 100);
                }
            }
        }
        // Status 1 reopens home with "isfrom" and status 2 with "isCourse", and both finish the
        // calling activity. Any other status only does the tab switch above.
        if (status == 1) {
            // 返回首页
            Intent intent = new Intent(activity, NewHomeActivity.class);
            intent.putExtra("isfrom", true);
            activity.startActivity(intent);
            activity.finish();
        } else if (status == 2) {
            Intent intent = new Intent(activity, NewHomeActivity.class);
            intent.putExtra("isCourse", true);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    // 激活试听码
    public void checkActivation(Activity activity, boolean isOpenHomeActivity) {
        // Nothing happens for a null activity or when no user is stored.
        if (activity != null) {
            User user = instance.getUser(activity);
            if (user != null) {
                int card = user.getActiveCard();
                // With isOpenHomeActivity, activeCard 0 goes home (status 1) and 1 opens
                // ActivateLessonActivity; without it, only card 1 acts. Other card values do
                // nothing in both modes.
                if (isOpenHomeActivity) {
                    if (card == 0) {
                        //正常的一些判断--跳转到首页
                        instance.openHomePage(activity, 1);
                    } else if (card == 1) {
                        activity.startActivity(new Intent(activity, ActivateLessonActivity.class));
                    }
                } else {
                    if (card == 1) {
                        activity.startActivity(new Intent(activity, ActivateLessonActivity.class));
                    }
                }
            }
        }
    }

    public void addLoadedUrl(String url) {
        if (loadedUrls == null) {
            loadedUrls = new ArrayList<>();
        }
        // Skips empty URLs and duplicates, so each URL appears at most once.
        if (!TextUtils.isEmpty(url) && !loadedUrls.contains(url)) {
            loadedUrls.add(url);
        }
    }

    public void clearLoadedUrls() {
        // Empties the list but keeps the object, so later calls reuse it instead of recreating it.
        if (loadedUrls != null) {
            loadedUrls.clear();
        }
    }

    /**
     * Read by openHomePage and reset to 0 by saveUser on logout; other values come from outside
     * this class.
     */
    public int activeMode = 0;

    public void setAreas(List<Areas> areas) {
        this.areas = areas;
    }

    /**
     * Milliseconds since the epoch, stamped just before the first upload request is sent, not when
     * it succeeds.
     */
    public long lastUploadTime;

    // 学习时长上传
    public interface UploadCallback {
        /**
         * Called from the first request's onFinish, before the second request is sent; the second
         * request's result never reaches this callback.
         */
        void onFinish();

        /**
         * Receives the first request's failure message; onFinish is called as well, as noted
         * there.
         */
        void onError(Message message);
    }

    /**
     * Created on the first online upload and reused for every later one.
     */
    private UnionApi studyTimeApi;
    /**
     * Set true when the first request starts. It is cleared when the second request finishes or
     * fails, or on an exception while building the payload. While it is true, new records go
     * straight to the local cache.
     */
    private boolean isUploading = false;

    // 学程看课时
    public void recordStudyTime(final Activity activity, String userid, String dcourseId, String myclassId, String oldMyClassId,
                                int videoTime, int t, final String polyVideoVid, int videoLength, String sgt, String egt, final UploadCallback callback) {
        // The model records dataType "video", the course id, the current time, the watched
        // seconds, the class ids and position t. backup2 holds JSON with the video id, total
        // length, start and end times and the device UUID.
        final CacheDataModel model = new CacheDataModel();
        model.setDataType("video");
        model.setUserId(userid);
        model.setDataId(dcourseId);
        model.setCreateDate(DateUtils.currentDateTime());
        model.setDataCache(String.valueOf(videoTime));
        model.setQueryId(myclassId);
        model.setOldmyClassId(oldMyClassId);
        try {
            final StudyTimeCacheModel studyTimeCacheModel = new StudyTimeCacheModel();
            studyTimeCacheModel.setVid(polyVideoVid);
            studyTimeCacheModel.setVideoTotalDuration(videoLength);
            studyTimeCacheModel.setStartTime(sgt);
            studyTimeCacheModel.setEndTime(egt);
            studyTimeCacheModel.setIdentifier(PrefsManager.getInstance(activity).getDeviceUuid());
            model.setBackup2(new Gson().toJson(studyTimeCacheModel));
            model.setTime(String.valueOf(t));
            // videoLength is passed into uploadStudyRecord's videoTime parameter, where it becomes
            // videoDuration, not the watched time.
            uploadStudyRecord(activity, model, polyVideoVid, videoLength, sgt, egt, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadStudyRecord(final Activity activity, final CacheDataModel model,
                                   final String polyVideoVid, final int videoTime, final String sgt, final String egt, final UploadCallback callback) {
        // Offline or mid-upload, the record is cached twice under two flags: first as "video",
        // then re-typed to "videojava". Both tasks share one model object, so the first insert
        // depends on running before the second task changes its type.
        if (isUploading || !new MethodsUtil().isHaveInternet(activity)) {
            SharedPrefsHelper.getInstance(activity).put("uploadStudyTime", true);
            SerialTaskRunner.getInstance().enqueue(new Runnable() {
                @Override
                public void run() {
                    CacheDbHelper.getInstance(activity).insertData(model);
                }
            });
            SerialTaskRunner.getInstance().enqueue(new Runnable() {
                @Override
                public void run() {
                    SharedPrefsHelper.getInstance(activity).put("uploadJavaStudyTime", true);
                    model.setDataType("videojava");
                    CacheDbHelper.getInstance(activity).insertData(model);
                }
            });
            return;
        }

        // Two payloads are built: vObj rows for the first request and obj rows for the second.
        // They share the course id, the position t (Time and playPosition) and sourceType "50".
        try {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject vObj = new JSONObject();
            vObj.put("DcourseId", model.getDataId());
            obj.put("dcourseId", model.getDataId());
            vObj.put("StudyTime", model.getCreateDate());
            vObj.put("VideoTime", model.getDataCache());
            vObj.put("Time", model.getTime());
            obj.put("playPosition", model.getTime());
            vObj.put("sourceType", "50");
            obj.put("sourceType", "50");
            vObj.put("is_forward", "0");
            // Both empty and the literal string "null" become "0"; for example, myclassId "null"
            // sends queryId and urlMyClassId as "0".
            if (!TextUtils.isEmpty(model.getQueryId()) && !"null".equals(model.getQueryId())) {
                vObj.put("queryId", model.getQueryId());
                obj.put("urlMyClassId", model.getQueryId());
            } else {
                vObj.put("queryId", "0");
                obj.put("urlMyClassId", "0");
            }
            String oldMyClassId = model.getOldmyClassId();
            if (!TextUtils.isEmpty(oldMyClassId) && !"null".equals(oldMyClassId)) {
                vObj.put("oldMyClassId", oldMyClassId);
            } else {
                vObj.put("oldMyClassId", "0");
            }

            if (!TextUtils.isEmpty(model.getOldmyClassId()) && !"null".equals(model.getOldmyClassId())) {
                obj.put("spMyClassId", model.getOldmyClassId());
            } else {
                obj.put("spMyClassId", "0");
            }

            // The identifier comes from the backup2 JSON. If that fails, for example a null
            // backup2 gives a null model and getIdentifier throws, the device UUID is used. Both
            // old-class fields are also forced to "0", overriding the values set above.
            try {
                String backup2 = model.getBackup2();
                StudyTimeCacheModel studyTimeCacheModel = new Gson().fromJson(backup2, StudyTimeCacheModel.class);
                obj.put("identifier", studyTimeCacheModel.getIdentifier());
            } catch (Exception e) {
                vObj.put("oldMyClassId", "0");
                obj.put("spMyClassId", "0");
                obj.put("identifier", PrefsManager.getInstance(activity).getDeviceUuid());
                e.printStackTrace();
            }
            array.put(vObj);
            obj.put("polyVid", polyVideoVid);
            obj.put("videoDuration", videoTime + "");
            obj.put("startTime", sgt);
            obj.put("endTime", egt);
            // unionId is sent only when union info is stored and its id is non-empty.
            if (AppHelper.getInstance().getUnionInfo(activity) != null && !TextUtils.isEmpty(AppHelper.getInstance().getUnionInfo(activity).getUnionId())) {
                obj.put("unionId", AppHelper.getInstance().getUnionInfo(activity).getUnionId());
            }
            final JSONArray jsonArray = new JSONArray();
            jsonArray.put(obj);
            if (studyTimeApi == null) {
                studyTimeApi = new UnionApi();
            }
            lastUploadTime = System.currentTimeMillis();
            // The first request sends the vObj array; its onStart marks the upload as busy.
            studyTimeApi.uploadLogs("synsytudyTime", 1, array.toString(), new OperationCallback() {
                @Override
                public void onStart(int serviceCode) {
                    isUploading = true;
                }

                @Override
                public void onFinish(int serviceCode) {
                    if (callback != null) {
                        callback.onFinish();
                    }

                    // The second request sends the obj array, so it goes out only after the first
                    // has finished.
                    studyTimeApi.uploadFormData("synsytudyTime", activity, 1, jsonArray.toString(), new OperationCallback() {
                        @Override
                        public void onStart(int serviceCode) {

                        }

                        @Override
                        public void onFinish(int serviceCode) {
                            isUploading = false;
                        }

                        @Override
                        public void operationWin(int serviceCode, Message msg) {

                        }

                        @Override
                        public void serviceExceptionError(int serviceCode, Message msg) {
                            // On the second request's failure only the "videojava" copy is cached,
                            // under its own flag.
                            SerialTaskRunner.getInstance().enqueue(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPrefsHelper.getInstance(activity).put("uploadJavaStudyTime", true);
                                    model.setDataType("videojava");
                                    CacheDbHelper.getInstance(activity).insertData(model);
                                }
                            });
                            isUploading = false;
                        }
                    });
                }

                // A failed first request caches only the "video" copy; the second request still
                // goes out from onFinish, which runs after a failure too.
                @Override
                public void serviceExceptionError(int serviceCode, Message msg) {
                    if (callback != null) {
                        callback.onError(msg);
                    }

                    SharedPrefsHelper.getInstance(activity).put("uploadStudyTime", true);
                    SerialTaskRunner.getInstance().enqueue(new Runnable() {
                        @Override
                        public void run() {
                            CacheDbHelper.getInstance(activity).insertData(model);
                        }
                    });
                }

                @Override
                public void operationWin(int serviceCode, Message msg) {
                }
            });
        } catch (JSONException e) {
            // Resetting the busy flag here keeps later records from being diverted to the cache
            // because of a payload error.
            e.printStackTrace();
            isUploading = false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            isUploading = false;
        }
    }


    // 皮肤加载图片
    public void loadSkinImage(Context context, final int id, final ImageView imageView, ArrayList<SkinBean.ListBean.ItemsBean> items) {
        // Nothing loads when items is null or empty, no skin is set, or no item matches id; only
        // the first matching item is used.
        if (items != null && items.size() > 0) {
            SkinBean.ListBean skinBean = instance.getSkinBean();
            if (skinBean != null) {
                String serverUrl = skinBean.getServerUrl();
                // The directory is skinCache/<md5 of the server URL>/<skin mark>. If external
                // storage is unavailable the search path stays "".
                File file = context.getExternalFilesDir("skinCache" + File.separator + CommonUtils.md5(serverUrl) + File.separator + skinBean.getSkinMark());
                String path = "";
                if (file != null) {
                    path = file.getAbsolutePath() + File.separator;
                }
                for (int i = 0; i < items.size(); i++) {
                    SkinBean.ListBean.ItemsBean itemsBean = items.get(i);
                    if (itemsBean != null && id == itemsBean.getId()) {
                        String url = itemsBean.getBgImg();
                        // findFileByName looks up the item's bgImg inside that directory, and the
                        // result is handed straight to Glide.
                        String filePath = FileUtils.findFileByName(path, url);
                        loadImage(context, filePath, imageView);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A CustomTarget built with the default constructor loads at the original size and sets the
     * drawable only on success; a failed load leaves the view unchanged.
     */
    private void loadImage(Context context, String url, final ImageView imageView) {
        com.bumptech.glide.Glide
                .with(context)
                .load(url)
                .into(
                        new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(
                                    @NonNull Drawable resource,
                                    @Nullable Transition<? super Drawable> transition) {
                                if (resource != null) {
                                    imageView.setImageDrawable(resource);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
    }

    // 顶部Tab字体颜色
    public void applyTopTabColor(View view) {
        // The cast, a null or malformed color string such as "#GG0000", and a missing background
        // all throw inside this try and are printed. Color.parseColor accepts forms like "#RRGGBB"
        // and "#AARRGGBB".
        try {
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            SkinBean.ListBean bean = AppHelper.getInstance().getSkinBean();
            if (bean != null) {
                SkinBean.ListBean.CourseItemsBean cidb = bean.getCourse_items();
                if (cidb != null) {
                    drawable.setColor(Color.parseColor(cidb.getTopTabTextColor()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
