/*
 * Runs the main screen, where four bottom tab layouts switch among fragments that share one
 * container and are shown or hidden rather than replaced. initView reads a cached skin description
 * and, when its image files exist on external storage, re-themes the tab icons and title colors,
 * then picks the start tab. selectTab marks the chosen tab's child views selected and calls
 * showFragment. On each resume, cached study-time rows are read five at a time on SerialTaskRunner
 * and posted to the server, the "video" rows first and then the "videojava" rows. Each successful
 * batch deletes the rows it sent and schedules another pass 20 seconds later through
 * uploadHandler. Skinned tab icons are state drawables built through SelectedIconTarget and
 * StateDrawableTarget.
 */
package com.solnevik.union.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.synono.library.util.FileUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseFragmentActivity;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.database.CacheDbHelper;
import com.solnevik.union.entitys.CacheDataModel;
import com.solnevik.union.entitys.StudyTimeCacheModel;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.entitys.User;
import com.solnevik.union.home.HomeFragment;
import com.solnevik.union.home.MyCourseFragment;
import com.solnevik.union.home.MyProFragment;
import com.solnevik.union.home.MyPronFragment;
import com.solnevik.union.home.QuestionBankFragment;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.polyvideo.PolyvClientManager;
import com.solnevik.union.skin.SkinBean;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.FragmentBackUtils;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.SerialTaskRunner;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.solnevik.union.utils.CommonUtils;
import com.solnevik.union.utils.ToastUtils;
import com.tencent.live.util.TXCSDKService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Used as the OkGo tag for both file downloads and as the first argument to uploadLogs.
     */
    public static final String HOME_TAG = "HomeActivity";
    private LinearLayout firstPageLayout;
    private LinearLayout courseLayout;
    private LinearLayout questionLayout;
    private LinearLayout myLayout;
    private ImageView selectedIcon;
    private TextView selectedText;
    /**
     * Assigned to this in onCreate before initView runs, and used as the Context for preferences,
     * Glide and the controller calls, so the methods that use it only work after onCreate.
     */
    Activity activity;
    /**
     * Time of the first back press; a second press within 2000 ms of it exits the app.
     */
    private long lastBackPressTime;
    /**
     * Last layout id passed to selectTab; a mainHandler message with what == 1 reselects this tab.
     */
    private int currentTabId;
    private String serverUrl;
    private String skinMark;
    private ArrayList<SkinBean.ListBean.ItemsBean> topIcons;
    private HomeFragment firstPageFragment;
    private MyCourseFragment courseFragment;
    private QuestionBankFragment questionFragment;
    private MyPronFragment myFragment;
    private MyProFragment myCenterFragment;
    private TextView firstPageText;
    private ImageView firstPageIcon;
    private UnionInfo unionInfo;
    /**
     * Upper limit on the rows read per upload pass. A successful pass that sent fewer rows than
     * this means the cache is drained, so the matching preference flag is cleared.
     */
    private final int batchSize = 5;
    /**
     * Set in onCreate to the most recently created instance of this activity.
     */
    public static NewHomeActivity instance;

    /**
     * In MODE_FIRST_PAGE the home tab shows the skin's top icon and an alternate label (see
     * onTabModeChanged). MODE_OTHER shows the normal home icon and label.
     */
    public static final int MODE_FIRST_PAGE = 1;
    public static final int MODE_OTHER = 2;

    private SkinBean.ListBean skinListBean = null;
    private ArrayList<SkinBean.ListBean.TabItemsBean> tabItems = null;
    public int tabMode = MODE_OTHER;
    /**
     * Chooses the fragment for the "my" tab: 1 gives MyPronFragment and any other value gives
     * MyProFragment. It is taken from UnionInfo only when a skin was loaded.
     */
    private int wapStyle = 1;
    /**
     * A message with what == 1 reselects the current tab. Any other what value is passed to
     * selectTab as a layout id, so senders must use the id of one of the four tab LinearLayouts.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                selectTab(currentTabId);
            } else {
                selectTab(msg.what);
            }
        }
    };
    /**
     * Message 1 starts another upload pass. Both pipelines send it 20 s after a successful batch,
     * so the cache drains in batches with a pause between them.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                uploadStudyTime();
            }
        }
    };
    /**
     * Set when the "video" request starts and cleared on finish or error, so uploadStudyTime does
     * not start a second "video" batch while one is pending.
     */
    private boolean studyUploading = false;
    /**
     * Static id of the tab whose fragment is currently showing. showFragment sets it, and onClick
     * compares against it to avoid reselecting the same tab.
     */
    public static int currentTabResId;
    /**
     * Counts upload requests from both pipelines. The shown code only increments it, so once it
     * reaches maxUploadCount (20) this instance starts no more uploads.
     */
    private int uploadCount;
    private final int maxUploadCount = 20;
    /**
     * Set while a "videojava" request is pending and cleared on error or success; it blocks
     * concurrent passes of uploadJavaStudyTime.
     */
    private boolean javaUploading = false;

    private void initView() {
        // The cached skin is used only when its directory exists on external storage. Otherwise
        // both stored skin entries are blanked so the incomplete skin is not picked up again.
        SkinBean skinCache = SharedPrefsHelper.getInstance(activity).getObject("skinBean", SkinBean.class, null);
        if (null != skinCache) {
            boolean isCache = isSkinCached(skinCache);
            if (isCache) {
                skinListBean = skinCache.getList();
                controller.setSkinBean(skinListBean);
                if (skinListBean != null) {
                    serverUrl = skinListBean.getServerUrl();
                    skinMark = skinListBean.getSkinMark();
                    tabItems = skinListBean.getTab_items();
                    topIcons = skinListBean.getItemTopIcon_item();
                }
            } else {
                SharedPrefsHelper.getInstance(activity).put("loadRUL184", "");
                SharedPrefsHelper.getInstance(activity).putObject("skinBean", "", null);
            }
        }

        firstPageLayout = findViewById(R.id.llFirstPage);
        courseLayout = findViewById(R.id.llCourse);
        questionLayout = findViewById(R.id.llQuestion);
        myLayout = findViewById(R.id.llMy);

        firstPageText = findViewById(R.id.tvFirstPage);
        firstPageIcon = findViewById(R.id.ivFirstPage);

        ImageView ivCourse = findViewById(R.id.ivCourse);
        TextView tvCourse = findViewById(R.id.tvCourse);
        ImageView ivQuestion = findViewById(R.id.ivQuestion);
        TextView tvQuestion = findViewById(R.id.tvQuestion);
        ImageView ivMy = findViewById(R.id.ivMy);
        TextView tvMy = findViewById(R.id.tvMy);

        // The update check is skipped when the launching intent sets "isfrom" to true.
        if (!getIntent().getBooleanExtra("isfrom", false)) {
            controller.checkAppUpdate(activity);
        }

        // The home tab starts out marked selected so the selectTab call further down has a current
        // icon and label to clear.
        firstPageIcon.setSelected(true);
        firstPageText.setSelected(true);
        selectedIcon = firstPageIcon;
        selectedText = firstPageText;

        firstPageLayout.setOnClickListener(this);
        courseLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);

        firstPageLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setClickable(false);// 获取焦点后设为false  
                    v.setSelected(false);
                }
            }
        });

        // The skin is applied only when there are tab items and a server URL. Items 0 to 3 map to
        // the home, course, question and "my" tabs, and each one's normal and selected image names
        // are looked up in the skin directory.
        unionInfo = controller.getUnionInfo(activity);
        if (tabItems != null && !TextUtils.isEmpty(serverUrl)) {
            String skinFileDirPath = getSkinDir();
            String ivFirstPageBg = "";
            String ivFirstPageBgSelected = "";
            if (tabItems.size() > 0) {
                ivFirstPageBg = FileUtils.findFileByName(skinFileDirPath, tabItems.get(0).getNormal());
                ivFirstPageBgSelected = FileUtils.findFileByName(skinFileDirPath, tabItems.get(0).getSelectImg());
            }

            String ivCourseBg = "";
            String ivCourseBgSelected = "";
            if (tabItems.size() > 1) {
                ivCourseBg = FileUtils.findFileByName(skinFileDirPath, tabItems.get(1).getNormal());
                ivCourseBgSelected = FileUtils.findFileByName(skinFileDirPath, tabItems.get(1).getSelectImg());
            }

            String ivQuestionBg = "";
            String ivQuestionBgSelected = "";
            if (tabItems.size() > 2) {
                ivQuestionBg = FileUtils.findFileByName(skinFileDirPath, tabItems.get(2).getNormal());
                ivQuestionBgSelected = FileUtils.findFileByName(skinFileDirPath, tabItems.get(2).getSelectImg());
            }

            String ivMyBg = "";
            String ivMyBgSelected = "";
            if (tabItems.size() > 3) {
                ivMyBg = FileUtils.findFileByName(skinFileDirPath, tabItems.get(3).getNormal());
                ivMyBgSelected = FileUtils.findFileByName(skinFileDirPath, tabItems.get(3).getSelectImg());
            }

            // The skin is all-or-nothing. If any of the eight lookups is empty, for example when
            // tabItems has only 3 entries and both "my" paths stay "", the file stored under
            // "skinConfig184" is deleted and the layout's default icons remain. Otherwise all four
            // tabs are skinned.
            if (TextUtils.isEmpty(ivFirstPageBg) || TextUtils.isEmpty(ivFirstPageBgSelected) ||
                    TextUtils.isEmpty(ivCourseBg) || TextUtils.isEmpty(ivCourseBgSelected) ||
                    TextUtils.isEmpty(ivQuestionBg) || TextUtils.isEmpty(ivQuestionBgSelected) ||
                    TextUtils.isEmpty(ivMyBg) || TextUtils.isEmpty(ivMyBgSelected)
            ) {
                String path = "skinConfig184";
                String skinFilePath = (String) SharedPrefsHelper.getInstance(activity).get(path, "");
                File skinFile = new File(skinFilePath);
                if (!skinFilePath.equals("") && skinFile.exists()) {
                    try {
                        FileUtils.deleteFile(skinFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                loadTab(ivFirstPageBg, ivFirstPageBgSelected, firstPageIcon, firstPageText, 0);
                loadTab(ivCourseBg, ivCourseBgSelected, ivCourse, tvCourse, 1);
                loadTab(ivQuestionBg, ivQuestionBgSelected, ivQuestion, tvQuestion, 2);
                loadTab(ivMyBg, ivMyBgSelected, ivMy, tvMy, 3);
            }
        }

        // The course tab opens first when the intent extra "isCourse" is true; otherwise the home
        // tab opens first.
        if (getIntent().getBooleanExtra("isCourse", false)) {
            selectTab(R.id.llCourse);
        } else {
            selectTab(R.id.llFirstPage);
        }

        // wapStyle follows UnionInfo only when a skin is active and falls back to 1 without one.
        // The teaser video is then fetched, and the platform image is downloaded only when it is
        // not already on disk and a URL is given.
        if (unionInfo != null) {
            if (skinListBean != null) {
                wapStyle = unionInfo.getWapStyle();
            } else {
                wapStyle = 1;
            }
            downloadVideoTeaser(unionInfo.getVideoteaserPath());
            if (!hasSmallPlatformImage() && !TextUtils.isEmpty(unionInfo.getAndroidUprightPlatform())) {
                downloadSmallPlatform(unionInfo.getAndroidUprightPlatform());
            }
        }
    }

    /**
     * 两秒内连按两次返回键退出应用
     */
    @Override
    @SuppressLint({"SimpleDateFormat", "RestrictedApi"})
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Fragments get the first chance to consume back. If none does, the first press shows a
        // toast and stores the time, and a press within 2000 ms exits the app. The back
        // ACTION_DOWN event is never passed on to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!FragmentBackUtils.handleActivityBackPress(this)) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtils.showToastRes(activity, R.string.exit_process_message);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    controller.exitApp(activity);
                }
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void getBroadcastReceiver(Context context, int BroadcastCase) {
        super.getBroadcastReceiver(context, BroadcastCase);
        // After the base class has handled the broadcast, case 20 switches back to the home tab.
        if (BroadcastCase == 20) {
            selectTab(R.id.llFirstPage);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Debounce: when DateUtils.isWithinInterval(500) reports true, the click is dropped before
        // any tab state changes.
        if (DateUtils.isWithinInterval(500)) {
            return;
        }

        // Tapping home while it is already showing in MODE_FIRST_PAGE posts EventMessage type 7
        // for other subscribers. The current mode's icon and label are then reapplied. Tapping any
        // other tab restores the plain home icon and label, since the alternate look belongs only
        // to the active home tab.
        if (id == R.id.llFirstPage) {
            if (tabMode == MODE_FIRST_PAGE && currentTabResId == id) {
                EventMessage eventMessage = new EventMessage();
                eventMessage.setType(7);
                EventBus.getDefault().post(eventMessage);
            }
            onTabModeChanged(tabMode);
        } else {
            restoreHomeTab();
        }

        // Reselecting the tab that is already showing leaves the fragments untouched.
        if (currentTabResId != id) {
            selectTab(id);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homeactivity);
        EventBus.getDefault().register(this);

        activity = this;
        instance = this;
        // One-time setup is guarded by the preference "ISINITEDPOLYVSCREEN". Analytics and Polyv
        // are initialized only while it reads 0, and it is then set to 1, so later launches skip
        // this block.
        final int isInit = (int) SharedPrefsHelper.getInstance(activity).get("ISINITEDPOLYVSCREEN", 0); //isInit  是否初始化
        if (isInit == 0) {
            initUmeng();
            SharedPrefsHelper.getInstance(activity).put("ISINITEDPOLYVSCREEN", 1);
            PolyvClientManager.getInstance(this).initPolyv();
        }

        // Registration happens before this post, so subscribers, including this activity's
        // onEventMainThread (which reacts only to type 3), receive the type 10 message before the
        // view is built.
        EventMessage messages = new EventMessage();
        messages.setType(10);
        EventBus.getDefault().post(messages);

        initView();
        // The flag is cleared before init() and again in onDestroy.
        TXCSDKService.isInit = false;
        TXCSDKService.init(getApplicationContext());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        TXCSDKService.isInit = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        // Type 3 returns the home tab to MODE_OTHER through resetTabMode.
        if (msg != null && msg.getType() == 3) {
            resetTabMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume with a network connection starts an upload pass. uploadStudyTime decides
        // whether the "video" or the "videojava" pipeline runs.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            uploadStudyTime();
        }
    }


    /**
     * resId must be a LinearLayout whose first two children are the tab's icon and label. The
     * previous icon and label are deselected, and each child is stored as selectedIcon or
     * selectedText according to its type. The tab id is then recorded and its fragment is shown.
     */
    private void selectTab(int resId) {
        View firstItem = ((LinearLayout) findViewById(resId)).getChildAt(0);
        if (selectedIcon != null) {
            selectedIcon.setSelected(false);
        }
        if (selectedText != null) {
            selectedText.setSelected(false);
        }
        if (firstItem instanceof ImageView) {
            selectedIcon = (ImageView) firstItem;
            firstItem.setSelected(true);
        } else if (firstItem instanceof TextView) {
            selectedText = (TextView) firstItem;
            firstItem.setSelected(true);
        }

        View secondItem = ((LinearLayout) findViewById(resId)).getChildAt(1);
        if (secondItem instanceof ImageView) {
            selectedIcon = (ImageView) secondItem;
            secondItem.setSelected(true);
        } else if (secondItem instanceof TextView) {
            selectedText = (TextView) secondItem;
            secondItem.setSelected(true);
        }

        currentTabId = resId;
        showFragment(resId);
    }

    /**
     * 获取皮肤本地目录
     */
    private String getSkinDir() {
        // Returns "" unless tabItems, serverUrl and skinMark are all set. Otherwise it returns
        // <external files>/skinCache/<md5 of serverUrl>/<skinMark>/, with the trailing separator
        // already added, and an unavailable external storage also gives "". isSkinCached builds
        // the same path.
        String skinFileDirPath = "";
        if (tabItems != null && !TextUtils.isEmpty(serverUrl) && !TextUtils.isEmpty(skinMark)) {
            String skinDir = "skinCache" + File.separator + CommonUtils.md5(serverUrl) + File.separator + skinMark;
            File skinFileDir = getExternalFilesDir(skinDir);
            if (skinFileDir != null) {
                skinFileDirPath = skinFileDir.getAbsolutePath() + File.separator;

            }
        }

        return skinFileDirPath;
    }

    /**
     * 判断本地是否已有小平台图片
     */
    private boolean hasSmallPlatformImage() {
        // Checks the same smallPlatform/smallPlatform.png path that downloadSmallPlatform writes
        // to. It reports false when external storage is unavailable.
        File dir = getExternalFilesDir("smallPlatform");
        boolean ret = false;
        if (dir != null) {
            String imgPath = dir.getAbsolutePath() + File.separator + "smallPlatform.png";
            File imgFile = new File(imgPath);
            ret = imgFile.exists();
        }
        return ret;
    }

    /**
     * Undoes the MODE_FIRST_PAGE look. The home tab's skin images (item 0) are reloaded when both
     * are found, and the label is always reset to the homepage string, even when no skin is
     * active.
     */
    private void restoreHomeTab() {
        if (tabItems != null && !TextUtils.isEmpty(serverUrl)) {
            String skinFileDirPath = getSkinDir();

            String ivFirstPageBg = "";
            String ivFirstPageBgSelected = "";
            if (tabItems.size() > 0) {
                ivFirstPageBg = FileUtils.findFileByName(skinFileDirPath, tabItems.get(0).getNormal());
                ivFirstPageBgSelected = FileUtils.findFileByName(skinFileDirPath, tabItems.get(0).getSelectImg());
            }

            if (!TextUtils.isEmpty(ivFirstPageBg) && !TextUtils.isEmpty(ivFirstPageBgSelected)) {
                loadTab(ivFirstPageBg, ivFirstPageBgSelected, firstPageIcon, firstPageText, 0);
            }
        }

        firstPageText.setText(getResources().getString(R.string.comstring_homepage));
    }

    /**
     * The app key comes from the manifest meta-data "UMENG_APPKEY", and the literal default is
     * used when that is empty. Any exception is caught, so a failed setup does not interrupt
     * onCreate.
     */
    private void initUmeng() {
        try {
            final String UMENG_APPKEY = "UMENG_APPKEY";
            String umengAppKey = FileUtils.getMetaData(this, UMENG_APPKEY);
            String umengAppId = "YOUR_UMENG_APPKEY";
            if (!TextUtils.isEmpty(umengAppKey)) {
                umengAppId = umengAppKey;
            }
            UMConfigure.init(activity, umengAppId, "Channel_ID", UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while a "videojava" request is pending, when the "uploadJavaStudyTime" flag is false
     * or once 20 requests have been made. It also needs a logged-in user.
     */
    private void uploadJavaStudyTime() {
        boolean isUploadJavaStudyTime = (boolean) SharedPrefsHelper.getInstance(this).get("uploadJavaStudyTime", false);
        if (javaUploading || !isUploadJavaStudyTime || uploadCount >= maxUploadCount) {
            return;
        }

        final User user = AppHelper.getInstance().getUser(this);
        if (user == null) {
            return;
        }

        // Runs on SerialTaskRunner, so the database read here, and the deletes queued after
        // success, run in order with the other queued cache work instead of on the main thread.
        SerialTaskRunner.getInstance().enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<CacheDataModel> list = CacheDbHelper.getInstance(NewHomeActivity.this)
                            .listByUserAndType(user.getUserId(), "videojava", batchSize);
                    if (list != null && list.size() > 0) {
                        final int listSize = list.size();
                        final List<String> ids = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < list.size(); i++) {
                            CacheDataModel cm = list.get(i);
                            // The ids are kept so exactly the rows sent in this batch are deleted
                            // after the server accepts it.
                            ids.add("" + cm.getId()); // 将ID记录下来;
                            JSONObject jb = new JSONObject();
                            //【dcourseId：课程id，playPosition：观看位置，sourceType：来源，urlMyClassId:入口id】
                            jb.put("dcourseId", cm.getDataId());
                            jb.put("playPosition", cm.getTime());
                            jb.put("sourceType", "60");
                            // An empty value or the literal text "null" is sent as "0". The same
                            // rule applies to spMyClassId below.
                            if (TextUtils.isEmpty(cm.getQueryId()) || "null".equals(cm.getQueryId())) {
                                jb.put("urlMyClassId", "0");
                            } else {
                                jb.put("urlMyClassId", cm.getQueryId());
                            }

                            if (TextUtils.isEmpty(cm.getOldmyClassId()) || "null".equals(cm.getOldmyClassId())) {
                                jb.put("spMyClassId", "0");
                            } else {
                                jb.put("spMyClassId", cm.getOldmyClassId());
                            }

                            // backup2 holds a JSON StudyTimeCacheModel that supplies the
                            // identifier, video id, duration and start and end times. Any parse or
                            // JSON error ends up in the catch below, and nothing is sent on this
                            // pass.
                            String backup2 = cm.getBackup2();
                            StudyTimeCacheModel sm = new Gson().fromJson(backup2, StudyTimeCacheModel.class);
                            String identifier = sm.getIdentifier();
                            String vid = sm.getVid();
                            int videoTotalDuration = sm.getVideoTotalDuration();
                            String startTime = sm.getStartTime();
                            String endTime = sm.getEndTime();
                            jb.put("identifier", identifier);
                            jb.put("polyVid", vid);
                            jb.put("videoDuration", videoTotalDuration + "");
                            jb.put("startTime", startTime);
                            jb.put("endTime", endTime);
                            // unionId is added only when the cached UnionInfo has a non-empty one.
                            if (controller.getUnionInfo(activity) != null &&
                                    !TextUtils.isEmpty(controller.getUnionInfo(activity).getUnionId())) {
                                jb.put("unionId", controller.getUnionInfo(activity).getUnionId());
                            }

                            jsonArray.put(jb);
                        }

                        UnionApi top = new UnionApi();
                        top.uploadFormData("synsytudyTime", activity, 1, jsonArray.toString(), new OperationCallback() {
                            @Override
                            public void onStart(int position) {
                                // The pending flag and the request count are both updated when the
                                // request starts, so the 20-request cap also counts requests that
                                // later fail.
                                javaUploading = true;
                                uploadCount++;
                            }

                            @Override
                            public void onFinish(int position) {
                            }

                            @Override
                            public void serviceExceptionError(int position, Message msg) {
                                javaUploading = false;
                            }

                            // On success, deleting the sent rows and clearing the flag on a short
                            // batch mark the cache as drained. For example, 3 rows (fewer than 5)
                            // clear "uploadJavaStudyTime", while 5 rows leave it set so the pass
                            // 20 s later checks again.
                            @Override
                            public void operationWin(int position, Message msg) {
                                SerialTaskRunner.getInstance().enqueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        CacheDbHelper.getInstance(NewHomeActivity.this).deleteByIds(ids);
                                    }
                                });

                                if (listSize < batchSize) {
                                    SharedPrefsHelper.getInstance(NewHomeActivity.this).put("uploadJavaStudyTime", false);
                                }
                                uploadHandler.sendEmptyMessageDelayed(1, 20000);
                                javaUploading = false;
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The "video" pipeline takes priority. When it is busy, its flag is off or the cap is reached,
     * control passes to the "videojava" pipeline instead.
     */
    private void uploadStudyTime() {
        boolean isUploadStudyTime = (boolean) SharedPrefsHelper.getInstance(activity).get("uploadStudyTime", false);
        if (studyUploading || !isUploadStudyTime || uploadCount >= maxUploadCount) {
            uploadJavaStudyTime();
        } else {
            // Throttle: whole seconds since controller.lastUploadTime. For example, 9500 ms gives
            // 9 and returns without trying either pipeline, and 11000 ms gives 11 and continues.
            int moreThanTen = (int) ((System.currentTimeMillis() - controller.lastUploadTime) / 1000);
            if (moreThanTen <= 10) {
                return;
            }
            final User user = AppHelper.getInstance().getUser(activity);
            if (user == null) {
                return;
            }

            SerialTaskRunner.getInstance().enqueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads up to batchSize "video" rows. Each row becomes one JSON object,
                        // and an empty or "null" queryId or oldMyClassId is sent as "0".
                        List<CacheDataModel> list = CacheDbHelper.getInstance(activity)
                                .listByUserAndType(user.getUserId(), "video", batchSize);
                        if (list != null && list.size() > 0) {
                            final int listSize = list.size();
                            JSONArray jsonArray = new JSONArray();
                            final List<String> ids = new ArrayList<>();
                            for (int i = 0; i < listSize; i++) {
                                JSONObject jb = new JSONObject();
                                CacheDataModel cm = list.get(i);
                                jb.put("DcourseId", cm.getDataId());
                                jb.put("StudyTime", cm.getCreateDate());
                                jb.put("VideoTime", cm.getDataCache());
                                jb.put("Time", cm.getTime());
                                jb.put("sourceType", "60");
                                jb.put("is_forward", "0");
                                if (TextUtils.isEmpty(cm.getQueryId()) || "null".equals(cm.getQueryId())) {
                                    jb.put("queryId", "0");
                                } else {
                                    jb.put("queryId", cm.getQueryId());
                                }
                                String oldMyClassId = cm.getOldmyClassId();
                                if (TextUtils.isEmpty(oldMyClassId) || "null".equals(oldMyClassId)) {
                                    jb.put("oldMyClassId", "0");
                                } else {
                                    jb.put("oldMyClassId", oldMyClassId);
                                }
                                jsonArray.put(jb);
                                ids.add("" + cm.getId()); // 将ID记录下来;
                            }

                            UnionApi top = new UnionApi();
                            // The callbacks mirror the "videojava" pipeline, except that onFinish
                            // here also clears the pending flag.
                            top.uploadLogs(HOME_TAG, 1, jsonArray.toString(), new OperationCallback() {
                                @Override
                                public void onStart(int position) {
                                    studyUploading = true;
                                    uploadCount++;
                                }

                                @Override
                                public void onFinish(int position) {
                                    studyUploading = false;
                                }

                                @Override
                                public void serviceExceptionError(int position, Message msg) {
                                    studyUploading = false;
                                }

                                @Override
                                public void operationWin(int position, Message msg) {
                                    SerialTaskRunner.getInstance().enqueue(new Runnable() {
                                        @Override
                                        public void run() {
                                            CacheDbHelper.getInstance(NewHomeActivity.this).deleteByIds(ids);
                                        }
                                    });

                                    // A batch smaller than batchSize means the "video" cache is
                                    // empty after the delete, so its flag is cleared. The
                                    // scheduled pass then reaches uploadJavaStudyTime through the
                                    // first branch.
                                    if (listSize < batchSize) {
                                        SharedPrefsHelper.getInstance(activity).put("uploadStudyTime", false);
                                    }
                                    uploadHandler.sendEmptyMessageDelayed(1, 20000);
                                }
                            });

                        } else {
                            // No "video" rows are left: the flag is cleared and the "videojava"
                            // pipeline starts at once. Its task is queued behind this one on
                            // SerialTaskRunner.
                            SharedPrefsHelper.getInstance(activity).put("uploadStudyTime", false);

                            studyUploading = false;
                            uploadJavaStudyTime();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when external storage is unavailable. On error the file at smallPlatform.png is
     * removed, so hasSmallPlatformImage does not report a partial download on the next launch and
     * the download is retried.
     */
    private void downloadSmallPlatform(String smallPlatform) {
        final File dir = getExternalFilesDir("smallPlatform");
        if (dir != null) {
            OkGo.<File>get(smallPlatform)
                    .tag(HOME_TAG)
                    .execute(new FileCallback(dir.getAbsolutePath(), "smallPlatform.png") {

                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                            super.onStart(request);
                        }

                        @Override
                        public void onSuccess(Response<File> response) {
                        }

                        @Override
                        public void onError(Response<File> response) {
                            File file = new File(dir.getAbsolutePath() + File.separator + "smallPlatform.png");
                            FileUtil util = new FileUtil();
                            util.deleteFolderFile(file.getAbsolutePath(), true);
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                        }
                    });
        }
    }

    /**
     * 下载视频预告文件
     */
    private void downloadVideoTeaser(String url) {
        // Only non-empty URLs that PolyvSDKUtil.isVideoUrl accepts are handled. The local name is
        // md5(url) plus the URL's video suffix, so the same URL always maps to the same file and
        // is downloaded only once.
        if (TextUtils.isEmpty(url) || !PolyvSDKUtil.isVideoUrl(url)) {
            return;
        }
        String newUrl = url;
        String md5 = CommonUtils.md5(url);
        File dir = getExternalFilesDir("mp4");
        if (dir != null) {
            String path = dir.getAbsolutePath(); // 视频目录
            String uri = path + File.separator + md5 + CommonUtils.getVideoSuffix(newUrl);
            File file = new File(uri);

            if (!file.exists()) {
                File xm = new File(path);

                // The mp4 directory is created when missing, before the download writes into it.
                if (!xm.exists() || !xm.isDirectory()) {

                    xm.mkdirs();

                }
                downloadFile(newUrl, path, md5 + CommonUtils.getVideoSuffix(newUrl));
            }
            // The teaser URL is stored whenever the mp4 directory is available, whether or not a
            // download was needed.
            SharedPrefsHelper.getInstance(activity).put("videoteaserPath36524", url);
        }
    }

    /**
     * Every created fragment is hidden first. The chosen one is then added on first use or shown
     * again, so tab fragments keep their state between switches. An id outside the four tabs
     * leaves all fragments hidden.
     */
    private void showFragment(int resId) {
        // fragment切换
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        currentTabResId = resId;
        switch (resId) {
            case R.id.llFirstPage:
                if (firstPageFragment == null) {
                    firstPageFragment = new HomeFragment();
                    transaction.add(R.id.data_layout, firstPageFragment);
                } else {
                    transaction.show(firstPageFragment);
                }
                break;
            case R.id.llCourse:
                if (courseFragment == null) {
                    courseFragment = MyCourseFragment.newInstance(0);
                    transaction.add(R.id.data_layout, courseFragment);
                } else {
                    transaction.show(courseFragment);
                }
                break;
            case R.id.llQuestion:
                if (questionFragment == null) {
                    questionFragment = new QuestionBankFragment();
                    transaction.add(R.id.data_layout, questionFragment);
                } else {
                    transaction.show(questionFragment);
                }
                break;
            case R.id.llMy:
                // wapStyle picks which "my" fragment is created or shown. hideFragments hides both
                // kinds, so a change of style does not leave the other one visible.
                if (wapStyle == 1) {
                    if (myFragment == null) {
                        myFragment = new MyPronFragment();
                        transaction.add(R.id.data_layout, myFragment);
                    } else {
                        transaction.show(myFragment);
                    }
                } else {
                    if (myCenterFragment == null) {
                        myCenterFragment = new MyProFragment();
                        transaction.add(R.id.data_layout, myCenterFragment);
                    } else {
                        transaction.show(myCenterFragment);
                    }
                }
                break;

            default:
                break;
        }
        // commitAllowingStateLoss lets a switch requested after the state is saved (from a
        // handler, a broadcast or an event) go through without an exception.
        transaction.commitAllowingStateLoss();
    }

    /**
     * MODE_FIRST_PAGE replaces the home icon with the first top icon's background image from the
     * skin directory and changes the label to R.string.no01_string_20. MODE_OTHER restores the
     * normal look, and any other value changes nothing.
     */
    private void onTabModeChanged(int tabMode) {
        if (tabMode == MODE_FIRST_PAGE) {
            if (topIcons != null && topIcons.size() > 0) {
                String skinDirPath = getSkinDir();
                String ivFirstPageBg = FileUtils.findFileByName(skinDirPath, topIcons.get(0).getBgImg());
                loadImage(ivFirstPageBg, firstPageIcon);
            }
            firstPageText.setText(getResources().getString(R.string.no01_string_20));
        } else if (tabMode == MODE_OTHER) {
            restoreHomeTab();
        }
    }

    /**
     * An empty URL starts no request. On error, the whole mp4 directory is passed to
     * FileUtil.deleteFolderFile.
     */
    private void downloadFile(String url, String path, String name) {
        if (!TextUtils.isEmpty(url)) {
            OkGo.<File>get(url)
                    .tag(HOME_TAG)
                    .execute(new FileCallback(path, name) {

                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                            super.onStart(request);
                        }

                        @Override
                        public void onSuccess(Response<File> response) {
                        }

                        @Override
                        public void onError(Response<File> response) {
                            File file = getExternalFilesDir("mp4");
                            if (file != null) {
                                FileUtil util = new FileUtil();
                                util.deleteFolderFile(file.getAbsolutePath(), true);
                            }
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                        }
                    });
        }
    }

    /**
     * Builds the same skin directory path as getSkinDir from the cached bean's own URL and mark,
     * because this runs before those fields are set. It returns false when the list or URL is
     * missing or external storage is unavailable.
     */
    private boolean isSkinCached(SkinBean skinBean) {
        SkinBean.ListBean skinList = skinBean.getList();
        if (skinList == null) {
            return false;
        }
        String serverUrl = skinList.getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return false;
        }
        String skinDir = "skinCache" + File.separator + CommonUtils.md5(serverUrl) + File.separator + skinList.getSkinMark();
        File skinFileDir = getExternalFilesDir(skinDir);
        if (skinFileDir != null) {
            return skinFileDir.exists();
        }
        return false;
    }

    /**
     * If the home tab is in MODE_FIRST_PAGE, its normal look is restored before the mode switches
     * to MODE_OTHER.
     */
    public void resetTabMode() {
        if (tabMode == MODE_FIRST_PAGE) {
            restoreHomeTab();
        }
        tabMode = MODE_OTHER;
    }

    /**
     * The icon is loaded through loadSelectedIcon. The title colors are applied only when both are
     * set, and they must be strings Color.parseColor accepts. For example, "#999999" and "#FF0000"
     * give a gray label normally and red when the tab is selected.
     */
    private void loadTab(String url, String secondUrl, ImageView imageView, TextView textView, int index) {
        loadSelectedIcon(url, secondUrl, imageView);
        String titleColor = "";
        String selecttitleColor = "";
        if (index < tabItems.size()) {
            titleColor = tabItems.get(index).getTitleColor();
            selecttitleColor = tabItems.get(index).getSelecttitleColor();
        }

        if (!TextUtils.isEmpty(titleColor) && !TextUtils.isEmpty(selecttitleColor)) {
            textView.setTextColor(buildTextColor(Color.parseColor("" + titleColor), Color.parseColor("" + selecttitleColor)));
        }
    }

    /**
     * Every fragment created so far is hidden, including both kinds of "my" fragment.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (firstPageFragment != null) {
            transaction.hide(firstPageFragment);
        }
        if (courseFragment != null) {
            transaction.hide(courseFragment);
        }
        if (questionFragment != null) {
            transaction.hide(questionFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
        if (myCenterFragment != null) {
            transaction.hide(myCenterFragment);
        }
    }


    /**
     * Returns early when the mode is unchanged, so the home icon and label are not reloaded for
     * nothing.
     */
    public void setTabMode(int tabMode) {
        if (tabMode == this.tabMode) {
            return;
        }
        this.tabMode = tabMode;
        onTabModeChanged(tabMode);
    }

    /**
     * ColorStateList uses the first state set that matches. Selected or checked give the selected
     * color, and the empty set goes last as the fallback; placed first, it would match every
     * state.
     */
    private ColorStateList buildTextColor(int normal, int select) {
        int[] colors = new int[]{select, select, normal};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_checked};
        states[2] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * The image goes into a CustomTarget rather than straight into the view, and the drawable is
     * set only when a resource arrives.
     */
    private void loadImage(String url, ImageView imageView) {
        Glide.with(activity).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (resource != null) {
                            imageView.setImageDrawable(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * A two-step load: the selected image comes first, SelectedIconTarget then loads the normal
     * one, and StateDrawableTarget combines the two. If either load fails, the icon is left as it
     * was.
     */
    private void loadSelectedIcon(String normalUrl, String selectedUrl, ImageView imageView) {
        Glide.with(activity).load(selectedUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SelectedIconTarget(this, normalUrl, imageView));
    }

    /**
     * Returns null when either drawable is missing. The states use the same order as
     * buildTextColor, so the icon and the label change together when the tab's selected state
     * changes.
     */
    public StateListDrawable createStateDrawable(Drawable normalDrawable, Drawable selectedDrawable) {
        if (normalDrawable == null || selectedDrawable == null) {
            return null;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

}
