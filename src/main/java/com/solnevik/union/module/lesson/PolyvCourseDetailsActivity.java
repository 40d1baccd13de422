package com.solnevik.union.module.lesson;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.synono.library.glide.ImageGlideModule;
import com.synono.library.methods.util.ScreenUtils;
import com.synono.library.view.animation.AnimationButton;
import com.synono.library.view.animation.AnimationLinearLayout;
import com.synono.library.view.custom.PinnedHeaderExpandableListView;
import com.synono.library.view.photoview.PhotoView;
import com.synono.library.view.photoview.PhotoViewAttacher;
import com.synono.library.view.webview.ProgressWebView;
import com.google.gson.JsonElement;
import com.lzy.okgo.OkGo;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivityGroup;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.CommDataOfDb;
import com.solnevik.union.entitys.CourseDetail;
import com.solnevik.union.entitys.CourseVersion;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.lesson.loader.BookContentLoader;
import com.solnevik.union.module.newanswerquestion.activity.AskQuestionActivity;
import com.solnevik.union.module.newanswerquestion.activity.CourseDetailAnswerActivity;
import com.solnevik.union.module.newdown.activty.DownloadManagerActivity;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.polyvideo.PolyvClientManager;
import com.solnevik.union.polyvideo.PolyvVideoPlayer;
import com.solnevik.union.database2.CourseDatabase;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.DisplayUtils;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.utils.UnionLogger;
import com.solnevik.union.view.VersionPopupWindow;
import com.solnevik.union.view.dialog.CommonDialog;
import com.solnevik.union.view.dialog.LoadingDialog;
import com.solnevik.union.view.textview.MarqueeTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import chat.signal.hub.client.HubConnector;
import chat.signal.hub.client.HubEventListener;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.json.JSONArray;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Serializable lets showNotesPage pass the activity itself as the "nr10" intent extra;
 * View.OnClickListener serves the back, catalog, handout and audio buttons through onClick;
 * PolyvVideoPlayer.OnPreparedListener makes the player call onPrepared once a video is ready,
 * which is where audio buttons, seeking and the platform image are set up.
 */
public class PolyvCourseDetailsActivity extends BaseActivityGroup implements Serializable, View.OnClickListener, PolyvVideoPlayer.OnPreparedListener {
    /**
     * Request code for the storage permission request made in initDown; onRequestPermissionsResult
     * only reacts to results carrying this code.
     */
    private static final int REQUECT_CODE_WRITE = 1;
    public static final String TAG = "PolyvCourseDetailsActivity";
    /**
     * Together with teacherId and versionId this is one of the three parameters getDetail sends to
     * fetchVideoList; Switchingcourse overwrites all three after a successful version switch so a
     * later reload fetches the switched version.
     */
    private String myclassId = "";//班级id
    private String teacherId = "";//新版老师id
    private String versionId = "";
    /**
     * Root of the course tree: getSubDetails() gives the chapters and each chapter's
     * getSubDetails() gives its lessons. Stays null until getDetail or Switchingcourse succeeds,
     * and isUnionPrivate reports false while it is null.
     */
    private CourseDetail courseDetails;
    /**
     * The four switch flags are raised together by nextSpeak and selectSpeak; each show*Page
     * method consumes its own flag once, destroying its child activity so it is rebuilt for the
     * newly selected lesson instead of being reused.
     */
    private boolean isSwitch = false;
    private boolean isSwitchNote = false;
    private boolean isSwitchAnswer = false;
    private boolean isSwitchHandout = false;
    /**
     * Guards showHandoutPage so a failed start of the handout child activity is retried at most
     * once rather than recursing without limit.
     */
    private boolean isHandoutRetrying = false;
    private RadioGroup main_radio;
    /**
     * One FrameLayout per visible tab, in the same order as the children of main_radio; the child
     * activities' decor views are added into these pages and PageAdapter serves them to the
     * ViewPager.
     */
    private ArrayList<ViewGroup> pageViews;
    /**
     * Flattened lesson vids in chapter-then-lesson order, filled by addVidAndCourseId; getNextVid
     * walks it to find the lesson after the current one.
     */
    private List<String> listVid;
    private List<String> listCourseId;
    private ExpandableListView expandableListView;
    private ViewPager viewPager;
    private PageAdapter myPagerView;
    private LinearLayout rightLayout;
    private CatalogAdapter adapter;//课程列表适配器
    private RadioButton r04_radiobutton01;
    private RadioButton r04_radiobutton001;
    private RadioButton r04_radiobutton02;
    private RadioButton r04_radiobutton002;
    private RadioButton r04_radiobutton03;
    private RadioButton r04_radiobutton003;
    private RadioButton r04_radiobutton04;
    private RadioButton r04_radiobutton004;
    private AnimationLinearLayout nr10_menu;//提问
    private AnimationLinearLayout nr10_menu01;//手写笔记
    private LinearLayout nr10_ll_landscape;//讲义内容，横屏显示
    private LinearLayout pv_handout_img_ll;//点击显示讲义内容，横屏显示
    private PinnedHeaderExpandableListView pinnedExpandableListView;
    private AnimationLinearLayout play_ebhandout;
    /**
     * The lesson currently selected or playing. It is normally obtained through
     * getCourseDetailByid, which also stamps the parent course id, class id and class name onto
     * the lesson object before returning it.
     */
    private CourseDetail courseDetail = null;
    private TextView title_layout_tv;
    private TextView title_layout_catalog;
    private ImageView logo_land;
    private ImageView logo_portrait;
    private ImageView logo_right_portrait;
    private ImageView logo_right_land;
    /**
     * Set by pausePlay and onDestroy and cleared by onResume; while set, the repeating timer skips
     * the study-time upload and login check but still reposts itself and still runs the
     * daily-limit check.
     */
    private boolean isStopThread = false;
    /**
     * Set at the end of onDestroy; the network success callbacks test it before building any views
     * for a screen that has gone away.
     */
    private boolean isOnDestory = false;
    /**
     * True only after initVideoData starts the lesson named by recentCourseId; the course list
     * then labels that lesson as last studied instead of currently studying. Every lesson switch
     * and fetch resets it to false.
     */
    private boolean isRecentPlayHistory = false;
    /**
     * Once the user closes the lesson-update banner this stays true, so showCourseListPage keeps
     * the banner hidden when it rebuilds the list.
     */
    private boolean isCloseUpdateNumMsg = false;
    private CourseListAdapter nr10Adapter;
    /**
     * Allows initHubConnection to start a connection; it is cleared only after a connection object
     * is created and set back to true by an EventMessage of type 3.
     */
    private boolean isFirstInit = true;
    /**
     * Playback position text from the intent or scheduleUrl. When it is non-empty and not "0",
     * refrshData selects the notes tab and onPrepared seeks to it less three seconds, then resets
     * it to "0" so the seek happens once.
     */
    private String addtime = "0";
    /**
     * Preferred class id for study-time uploads and the download page; it is used only when not
     * empty, "0" or the text "null", otherwise the course's or lesson's class id is used instead.
     */
    private String queryId;

    private PolyvVideoPlayer polyvVideoModule;
    private FrameLayout videoContainer;
    private RelativeLayout titleBarLayoutLand;
    private AnimationButton audioPort;
    private ImageView audioLand;
    private TelephonyManager telephonyManager;
    private PhoneCallListener listener;
    /**
     * Records that a phone call stopped audio playback, so the idle call state resumes playback
     * only when the call was what stopped it.
     */
    private boolean mPausedByTransientLossOfFocus;
    private BookContentLoader courseHandoutmanager;
    private VersionPopupWindow choiceVersionPopwindow;
    private LoadingDialog loadingDialog;
    /**
     * Vid of the lesson highlighted in both lesson lists; the row whose vid equals it is drawn in
     * red and has no click handler, so the playing lesson cannot be reselected.
     */
    private String outerVideoId;//课程Vid
    /**
     * Start, in epoch milliseconds, of the study interval not yet uploaded. Zero means no interval
     * is open: saveStudyTime closes an interval by setting it to 0, and the player callbacks and
     * onResume open one only when playback runs.
     */
    private long currentTimeMillis;//开始学习时间
    /**
     * "0" when the classId extra is empty or "0", otherwise that classId; it is sent with every
     * study-time record and passed to the download page.
     */
    private String oldmyClassId;//旧版我的班级id
    /**
     * Login-expired dialog built by getUserLoginSatate; a new one dismisses the previous one, and
     * onDestroy dismisses it.
     */
    private Dialog dialog;
    /**
     * Account-offline dialog built by showLoginTimeOut; the upload error callback in saveStudyTime
     * calls showLoginTimeOut only when this dialog exists, is not showing and the activity is not
     * finishing.
     */
    protected Dialog offlineDialog;
    private String recentCourseId;
    private String bookId;
    /**
     * True when the screen was opened from an H5 page; the back button then posts an EventMessage
     * of type 6 before leaving.
     */
    private boolean isFromh5;//h5来的为true
    /**
     * Player position in seconds captured when a lesson is chosen or the download page opens, and
     * passed to the download page as "playtime".
     */
    private int playtime;//播放时间
    /**
     * Version id of the loaded course, taken from courseDetails in initVideoData and handed to the
     * download page.
     */
    private String versionid;//切换版本id
    private String classId;
    private String courseEndDate;//课程到期时间
    /**
     * SignalR hub connection made on a background thread by initHubConnection; stopped and cleared
     * in dismissConnection, while logOut only drops the reference.
     */
    protected HubConnection hubConnection;//服务器连接

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below; EventBus registration is
        // undone in onDestroy and delivers events to onEventMainThread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coursedetailsactivity);
        EventBus.getDefault().register(this);
        // Stores the "uploadStudyTime" flag as true each time this screen opens.
        SharedPrefsHelper.getInstance(PolyvCourseDetailsActivity.this).put("uploadStudyTime", true);
        findViewById(R.id.back).setOnClickListener(this);
        this.myclassId = getIntent().getStringExtra("myClassId");
        this.courseEndDate = getIntent().getStringExtra("courseEndDate");
        this.recentCourseId = getIntent().getStringExtra("recentCourseId");
        this.isFromh5 = getIntent().getBooleanExtra("fromh5", false);
        this.teacherId = getIntent().getStringExtra("teacherid");
        this.classId = getIntent().getStringExtra("classId");
        this.addtime = getIntent().getStringExtra("addtime");
        this.versionId = getIntent().getStringExtra("versionId");
        // The course end date is saved under the myClassId key only when the intent carries one,
        // so an absent extra leaves any earlier stored date untouched.
        if (!TextUtils.isEmpty(this.courseEndDate)) {
            PrefsManager.getInstance(activity).putString(this.myclassId, this.courseEndDate);
        }
        // Example: classId null or "0" gives oldmyClassId "0"; classId "58" gives "58".
        // TextUtils.isEmpty also treats a missing extra (null) as empty.
        if (TextUtils.isEmpty(this.classId) || "0".equals(this.classId)) {
            this.oldmyClassId = "0";
        } else {
            this.oldmyClassId = this.classId;
        }
        this.queryId = getIntent().getStringExtra("queryId");
        // initView must run before the branch below, since initPolyVideo sizes and fills
        // videoContainer, which initView looks up.
        initView();
        // When controller.currentState is 0 the player config is requested first and its success
        // callback builds the player and fetches the course; otherwise both steps run right away.
        if (controller.currentState == 0) {
            initPolyvCilent();//获取保利威视播放密钥
        } else {
            initPolyVideo();
            getDetail();
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Looks up the views used across the activity and wires the click listeners that route to
        // onClick; the tab-dependent views (menus, pager, list pages) are set up later, after the
        // course data arrives.
        this.rightLayout = (LinearLayout) findViewById(R.id.rightLayout);
        this.videoContainer = (FrameLayout) findViewById(R.id.r27_shipin_add_layout);
        this.title_layout_tv = (TextView) findViewById(R.id.title_layout_tv);
        this.title_layout_catalog = (TextView) findViewById(R.id.title_layout_catalog);
        this.titleBarLayoutLand = (RelativeLayout) findViewById(R.id.titleBarLayoutLand);
        ImageView title_back = (ImageView) findViewById(R.id.title_layout_back);
        this.expandableListView = (ExpandableListView) findViewById(R.id.other_layout_listview);
        this.nr10_ll_landscape = (LinearLayout) findViewById(R.id.nr10_ll_landscape);
        this.pv_handout_img_ll = (LinearLayout) findViewById(R.id.pv_handout_img_ll);

        // The catalog drawer gets a fixed width from R.dimen.dp256 and a height equal to the
        // screen width measured at this moment, and is pinned to the right edge by the gravity set
        // next.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp256), new ScreenUtils().getScreenWidth(this));
        params.gravity = Gravity.RIGHT;
        this.expandableListView.setLayoutParams(params);

        title_layout_catalog.setOnClickListener(this);
        title_back.setOnClickListener(this);
        this.logo_portrait = (ImageView) findViewById(R.id.logo_portrait);
        this.r04_radiobutton01 = (RadioButton) findViewById(R.id.r04_radiobutton01);
        this.r04_radiobutton001 = (RadioButton) findViewById(R.id.r04_radiobutton001);
        this.r04_radiobutton02 = (RadioButton) findViewById(R.id.r04_radiobutton02);
        this.r04_radiobutton002 = (RadioButton) findViewById(R.id.r04_radiobutton002);
        this.r04_radiobutton03 = (RadioButton) findViewById(R.id.r04_radiobutton03);
        this.r04_radiobutton003 = (RadioButton) findViewById(R.id.r04_radiobutton003);
        this.r04_radiobutton04 = (RadioButton) findViewById(R.id.r04_radiobutton04);
        this.r04_radiobutton004 = (RadioButton) findViewById(R.id.r04_radiobutton004);
        this.play_ebhandout = (AnimationLinearLayout) findViewById(R.id.play_ebhandout);
        this.play_ebhandout.setOnClickListener(this);
        this.main_radio = (RadioGroup) findViewById(R.id.main_radio);
        this.logo_land = (ImageView) findViewById(R.id.logo_land);
        this.audioPort = (AnimationButton) findViewById(R.id.audioPort);
        this.logo_right_portrait = (ImageView) findViewById(R.id.logo_right_portrait);
        this.logo_right_land = (ImageView) findViewById(R.id.logo_right_land);
        this.audioPort.setOnClickListener(this);
        this.audioLand = (ImageView) findViewById(R.id.audioLand);
        this.audioLand.setOnClickListener(this);
        // The phone-state listener starts here, for the whole life of the screen, and is detached
        // in onDestroy with LISTEN_NONE.
        registerAudioListen();
    }

    /**
     * 初始化几个button
     *
     * @param isHaveCatalog
     */
    private void initRadioButtonTag(boolean isHaveCatalog) {
        // Tags are ViewPager page indexes and must match the order of the pages in pageViews. With
        // a handout and a public course: list 0, handout 1, answers 2, notes 3. With a handout and
        // a private course: list 0, handout 1, notes 2. Without a handout: public list 0, answers
        // 1, notes 2; private list 0, notes 1. Each tab has a pair of buttons and both get the
        // same tag.
        if (isHaveCatalog) {
            this.r04_radiobutton01.setTag(Integer.valueOf(0));
            this.r04_radiobutton001.setTag(Integer.valueOf(0));
            this.r04_radiobutton04.setTag(Integer.valueOf(1));
            this.r04_radiobutton004.setTag(Integer.valueOf(1));
            // Private courses have no answers page, so the notes tab takes the index the answers
            // tab would have had.
            if (!isUnionPrivate()) {
                this.r04_radiobutton02.setTag(Integer.valueOf(2));
                this.r04_radiobutton002.setTag(Integer.valueOf(2));
                this.r04_radiobutton03.setTag(Integer.valueOf(3));
                this.r04_radiobutton003.setTag(Integer.valueOf(3));
            } else {
                this.r04_radiobutton03.setTag(Integer.valueOf(2));
                this.r04_radiobutton003.setTag(Integer.valueOf(2));
            }
        } else {
            this.r04_radiobutton01.setTag(Integer.valueOf(0));
            this.r04_radiobutton001.setTag(Integer.valueOf(0));
            if (!isUnionPrivate()) {
                this.r04_radiobutton02.setTag(Integer.valueOf(1));
                this.r04_radiobutton002.setTag(Integer.valueOf(1));
                this.r04_radiobutton03.setTag(Integer.valueOf(2));
                this.r04_radiobutton003.setTag(Integer.valueOf(2));
            } else {
                this.r04_radiobutton03.setTag(Integer.valueOf(1));
                this.r04_radiobutton003.setTag(Integer.valueOf(1));
            }
        }
    }

    /**
     * 隐藏专属问题
     */
    private void hideAnswerGroup() {
        // Besides hiding the visible answers button, the paired button is removed from main_radio
        // so that main_radio's child positions keep lining up with page indexes, which
        // onPageSelected relies on when it reads getChildAt(pageIndex).
        this.r04_radiobutton02.setVisibility(View.GONE);
        if (isHaveRadioButton(this.r04_radiobutton002)) {
            this.main_radio.removeViewAt(getRadioButtonIndex(this.r04_radiobutton002));
        }
    }

    private void indexViewPaper(int index) {
        // Ignores any index at or beyond the adapter's page count, for example a tag of 3 after a
        // private course reduced the pager to three pages.
        if (this.viewPager != null && this.myPagerView != null && index < this.myPagerView.getCount())
            this.viewPager.setCurrentItem(index);
    }

    private boolean isHaveRadioButton(View v) {
        // Matches by view id rather than by reference, so a button is reported present when any
        // child of main_radio carries the same id.
        boolean isHave = false;
        int i = this.main_radio.getChildCount();
        for (int j = 0; j < i; j++) {
            if (this.main_radio.getChildAt(j).getId() == v.getId()) {
                isHave = true;
                break;
            }
        }
        return isHave;
    }

    private int getRadioButtonIndex(View v) {
        // Returns 0 when the button is absent, which is also the list tab's position; callers
        // first check isHaveRadioButton so that 0 is never taken for a real hit.
        int resultIndex = 0;
        int i = this.main_radio.getChildCount();
        for (int j = 0; j < i; j++) {
            if (this.main_radio.getChildAt(j).getId() == v.getId()) {
                resultIndex = j;
                break;
            }
        }
        return resultIndex;
    }

    /***
     * 是否是专属课程
     *
     * @return
     */
    private boolean isUnionPrivate() {
        // A course counts as private only when its union-private flag equals 1; until the course
        // tree is loaded every caller sees the public layout.
        if (this.courseDetails == null) {
            return false;
        }
        return this.courseDetails.getUnionPrivateFlag() == 1;
    }

    /**
     * 根据当前页面设置底部菜单按钮的显示
     */
    private void setButtonVisibility() {
        // Shows the ask-question menu on the answers page and the handwritten-notes menu on the
        // notes page, and hides both elsewhere. Without a handout (catalogId <= 0) a public course
        // has answers at 1 and notes at 2, and a private course has notes at 1; with a handout
        // every index moves up by one. Nothing changes while no lesson is selected or the pager is
        // not built yet.
        if (this.courseDetail != null) {
            if (this.courseDetail.getCatalogId() <= 0) {
                if (this.viewPager != null) {
                    if (this.viewPager.getCurrentItem() == 0) {
                        this.nr10_menu.setVisibility(View.GONE);
                        this.nr10_menu01.setVisibility(View.GONE);
                    }

                    if (this.viewPager.getCurrentItem() == 1 && !isUnionPrivate()) {
                        this.nr10_menu.setVisibility(View.VISIBLE);
                        this.nr10_menu01.setVisibility(View.GONE);
                    }

                    if (this.viewPager.getCurrentItem() == (isUnionPrivate() ? 1 : 2)) {
                        this.nr10_menu.setVisibility(View.GONE);
                        this.nr10_menu01.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (this.viewPager != null) {
                    if (this.viewPager.getCurrentItem() == 0 || this.viewPager.getCurrentItem() == 1) {
                        this.nr10_menu.setVisibility(View.GONE);
                        this.nr10_menu01.setVisibility(View.GONE);

                    }
                    if (this.viewPager.getCurrentItem() == 2 && !isUnionPrivate()) {
                        this.nr10_menu.setVisibility(View.VISIBLE);
                        this.nr10_menu01.setVisibility(View.GONE);
                    }
                    if (this.viewPager.getCurrentItem() == (isUnionPrivate() ? 2 : 3)) {
                        this.nr10_menu.setVisibility(View.GONE);
                        this.nr10_menu01.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    /**
     * 显示答疑区域
     *
     * @param isHaveCatalog
     */
    private void showAnswerGroup(boolean isHaveCatalog) {
        // Puts the paired answers button back into main_radio at position 2 when a handout tab
        // exists, otherwise at position 1, matching the page order from initRadioButtonTag.
        // Example: a public course without a handout whose group holds [list, notes] has 2
        // children, position 1 holds notes, so answers is inserted, giving [list, answers, notes].
        this.r04_radiobutton02.setVisibility(View.VISIBLE);
        int i = this.main_radio.getChildCount();
        if (isHaveCatalog) {
            if (i > 2) {
                View view = this.main_radio.getChildAt(2);
                if (view != null && view.getId() != this.r04_radiobutton002.getId())
                    this.main_radio.addView(this.r04_radiobutton002, 2);
            }
        } else {
            if (i > 1) {
                View view = this.main_radio.getChildAt(1);
                if (view != null && view.getId() != this.r04_radiobutton002.getId())
                    this.main_radio.addView(this.r04_radiobutton002, 1);
            }
        }
    }

    /**
     * 学习进度包含四个板块：课程视频，讲义，我的问题，笔记
     * 1.设置listview的数据源，并通知刷新内容
     * 2.改变相应的底部按钮文字内容，以及按钮点击方法
     */
    private void initNotFreeView() {
        // Without course data nothing can be built, so it fetches again and returns; getDetail's
        // success callback comes back here once courseDetails is filled.
        if (this.courseDetails == null) {
            getDetail();
            return;
        }
        this.nr10_menu = (AnimationLinearLayout) findViewById(R.id.nr10_menu);
        this.nr10_menu01 = (AnimationLinearLayout) findViewById(R.id.nr10_menu01);
        // The ask menu reacts only on the answers page: index 1 without a handout or index 2 with
        // one; on other pages a tap does nothing.
        this.nr10_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int itemIndex = viewPager.getCurrentItem();
                if (null != courseDetail) {
                    if (courseDetail.getCatalogId() <= 0) {
                        switch (itemIndex) {
                            case 1:
                                seleMenuItem(1);
                                break;
                        }
                    } else {
                        switch (itemIndex) {
                            case 2:
                                seleMenuItem(1);
                                break;
                        }
                    }
                }
            }
        });
        // The notes menu reacts only on the notes page, whose index depends on both the handout
        // and the private flag: 2 or 1 without a handout, 3 or 2 with one, for public and private
        // courses respectively.
        this.nr10_menu01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int itemIndex = viewPager.getCurrentItem();
                if (null != courseDetail) {
                    if (courseDetail.getCatalogId() <= 0) {
                        if (!isUnionPrivate()) {
                            switch (itemIndex) {
                                case 2:
                                    seleMenuItem(2);
                                    break;
                            }
                        } else {
                            switch (itemIndex) {
                                case 1:
                                    seleMenuItem(2);
                                    break;
                            }
                        }
                    } else {
                        if (!isUnionPrivate()) {
                            switch (itemIndex) {
                                case 3:
                                    seleMenuItem(2);
                                    break;
                            }
                        } else {
                            switch (itemIndex) {
                                case 2:
                                    seleMenuItem(2);
                                    break;
                            }
                        }
                    }
                }
            }
        });
        //初始化服务器连接
        initHubConnection();
        // initVideoData runs before initPager because it sets courseDetail, whose catalog id
        // decides in refrshData whether the handout tab exists.
        initVideoData();
        initPager();
        // Private courses hide all four video logos; public ones load the portrait logo from the
        // union info.
        if (isUnionPrivate()) {
            hideLogo();
        } else {
            setPortraitScreenIcon();
        }
    }

    /**
     * 定时保存学习时间并刷新用户的状态
     */
    Runnable runnable = new Runnable() {
        // Runs every 300 seconds on upHandler: it uploads the open study interval, checks login
        // state, reposts itself and checks the daily study total. The repost and the daily check
        // run even while isStopThread is set; only the upload and login check are skipped.
        @Override
        public void run() {
            if (!isStopThread) {
                // running is true when there is no player or video view, or when the video is
                // neither paused nor completed; it is passed as isStartTimer, so a new interval
                // starts right after the upload only while playback continues.
                boolean running = polyvVideoModule == null || polyvVideoModule.getVideoView() == null
                        || !polyvVideoModule.getVideoView().isPauseState() && !polyvVideoModule.getVideoView().isCompletedState();
                saveStudyTime(running);
                getUserLoginSatate();
            }
            upHandler.postDelayed(this, 300 * 1000); // 每隔300秒去刷新用户的状态
            checkTodayStudyTime();
        }
    };
    /**
     * Created while the activity object is constructed, so it posts to the main thread's looper;
     * onDestroy removes the runnable from it.
     */
    Handler upHandler = new Handler();

    private void setNoDataView(RelativeLayout group_learn_layout, View nodataView, LinearLayout course_detail_content) {
        // Hides the list content and summary and shows the empty view; clearing courseDetail makes
        // the tab pages start their children in the no-data mode, and any playing video is
        // stopped.
        course_detail_content.setVisibility(View.GONE);
        group_learn_layout.setVisibility(View.GONE);
        pinnedExpandableListView.setVisibility(View.GONE);
        nodataView.setVisibility(View.VISIBLE);
        this.courseDetail = null;
        if (null != polyvVideoModule && polyvVideoModule.getVideoView().isPlaying()) {
            polyvVideoModule.onStop();
        }
    }

    /**
     * 获取保利威视播放密钥
     */
    private void initPolyvCilent() {
        // Asks PolyvClientManager for the player config under TAG with type 3. Success builds the
        // player and fetches the course; a failure of type 0 shows the no-content view through
        // showPolyvCilentFail, and any other failure shows the network view and toasts the message
        // text from message.obj.
        PolyvClientManager.getInstance(activity).requestConfig(TAG, 3, new PolyvClientManager.PolyvClientCallback() {
            @Override
            public void onSuccess(int status, Message message) {
                initPolyVideo();
                getDetail();
            }

            @Override
            public void onFailure(int status
                    , int type, Message message) {
                if (type == 0) {
                    showPolyvCilentFail(message);
                } else {
                    // The error code is the two message arguments joined by an underscore, for
                    // example arg1 500 and arg2 2 give "500_2".
                    String errorCode = message.arg1 + "_" + message.arg2;
                    comFailView(R.drawable.default_no_internet
                            , R.string.common_string_networkproblem
                            , R.string.failview_str1, R.string.common_string_refresh, null, 0, null, 1, errorCode);
                    String msgStr = (String) message.obj;
                    ToastUtils.showIconToast(activity, msgStr, R.drawable.icon_warning);
                }
            }
        });
    }

    /**
     * 获取密钥失败时显示失败视图
     *
     * @param message
     */
    private void showPolyvCilentFail(Message message) {
        // Expects message.obj to hold a JSONObject and toasts its "msg" field; the shown code is
        // "arg1_arg2" as in the other failure views.
        comFailView(R.drawable.default_no_content
                , R.string.r18_string_28
                , R.string.r18_string_29, R.string.common_string_refresh, null, 0, null, 1, message.arg1 + "_" + message.arg2);
        JSONObject json = (JSONObject) message.obj;
        ToastUtils.showIconToast(activity, json.optString("msg"), R.drawable.icon_tishi_right);
    }

    private void initPolyVideo() {
        // Builds the player only once; later calls leave the existing one in place. The container
        // is sized to 16:9 of the screen width, for example 1080 px wide gives (int)(1080 * 9 /
        // 16.0) = 607 px high.
        if (this.polyvVideoModule == null) {
            int screenWidth = new ScreenUtils().getScreenWidth(activity);
            this.videoContainer.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * 9.0 / 16.0)));
            this.polyvVideoModule = new PolyvVideoPlayer(activity, PolyvVideoPlayer.MODE_VIDEO, "", 120, true, this) {
                // Moves to the following lesson through nextSpeak, which also uploads the time of
                // the one just finished.
                @Override
                public void onPlayNext() {
                    nextSpeak();
                }

                @Override
                public void onNearEnd() {
                }

                // Opens a study interval only when none is open, so a reload of the same video
                // does not restart the count.
                @Override
                public void onVideoLoaded() {
                    if (currentTimeMillis == 0) {
                        currentTimeMillis = System.currentTimeMillis();
                    }
                }

                // A playback error is handled by skipping to the next lesson.
                @Override
                public void onPlayError() {
                    //播放出错
                    nextSpeak();
                }

                @Override
                public void onPlayComplete() {
                }

                // Unlike onVideoLoaded this restarts the interval unconditionally, so time counts
                // from the moment the single video is authorized.
                @Override
                public void onAuthorized() {
                    currentTimeMillis = System.currentTimeMillis();//单节视频
                }

                // Uploads only when a lesson is selected and the player position is past zero,
                // then checks login state the same way the five-minute timer does.
                @Override
                public void onUploadStudyTime() {
                    //上传时间
                    if (null != courseDetail) {
                        int studySeconds = polyvVideoModule.getCurrentPositionSeconds();
                        if (studySeconds > 0) {
                            saveStudyTime();
                            //上传更新用户的状态
                            getUserLoginSatate();
                        }
                    }
                }

                // In landscape the title bar and right-side layout follow the controller's
                // visibility, and showing the controller closes the catalog drawer; in portrait
                // both bars stay hidden.
                @Override
                public void onControllerVisibilityChanged() {
                    //横屏时跟随控制栏显示标题栏
                    if (NetworkUtils.isLandscape(PolyvCourseDetailsActivity.this.activity)) {
                        if (polyvVideoModule.getMediaController().isShowing()) {
                            PolyvCourseDetailsActivity.this.titleBarLayoutLand.setVisibility(View.VISIBLE);
                            rightLayout.setVisibility(View.VISIBLE);
                            if (expandableListView.getVisibility() == View.VISIBLE) {
                                expandableListView.setVisibility(View.GONE);
                            }
                        } else {
                            rightLayout.setVisibility(View.GONE);
                            PolyvCourseDetailsActivity.this.titleBarLayoutLand.setVisibility(View.GONE);
                        }
                    } else {
                        rightLayout.setVisibility(View.GONE);
                        PolyvCourseDetailsActivity.this.titleBarLayoutLand.setVisibility(View.GONE);
                    }
                }

                // Updates the stored progress of the failed video before replaying the current
                // lesson, and opens a study interval if none is open.
                @Override
                public void onRetry() {
                    if (null != courseDetail) {
                        refreshPlaySchedule();//刷新播放进度
                        playVideoByVid(courseDetail.getOuterVideoId());
                        if (currentTimeMillis == 0) {
                            currentTimeMillis = System.currentTimeMillis();
                        }
                    }
                }

                // Shown only while the activity is not finishing. The open interval is uploaded
                // before the error dialog appears; in audio mode the cover is also hidden and the
                // player's error layout shown with type 0.
                @Override
                public void showMessage(final String message) {
                    if (!PolyvCourseDetailsActivity.this.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PolyvCourseDetailsActivity.this);
                        builder.setTitle("错误");
                        builder.setMessage(message);
                        builder.setCancelable(false);
                        saveStudyTime();
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        if (polyvVideoModule.getVideoView() != null
                                && "audio".equals(polyvVideoModule.getVideoView().getCurrentMode())) {
                            if (polyvVideoModule.getMediaController().getCoverView() != null) {
                                polyvVideoModule.getMediaController().getCoverView().hideCover();
                            }
                            polyvVideoModule.showErrorLayout(0, "");
                        }
                    }
                }
            };
            // The player's root view is added to the container only on first creation, inside the
            // null check above.
            videoContainer.addView(this.polyvVideoModule.getRootView());
        }
    }

    /**
     * 加载视频数据
     */
    private void initVideoData() {
        // Uploads any interval from the previous lesson before courseDetail is replaced below. A
        // lesson is then chosen in one of three ways: the recentCourseId from the intent, the
        // server's last-studied id, or the first chapter that has lessons.
        saveStudyTime();//保存学习
        if (null != this.polyvVideoModule) {
            // Requires the first chapter to have at least one lesson; otherwise the player shows
            // error layout type 1 with video_str_19 and nothing is played.
            if (null != this.courseDetails && this.courseDetails.getSubDetails().size() > 0 && this.courseDetails.getSubDetails().get(0).getSubDetails().size() > 0) {
                String videoteaserPath = "";
                // Public courses play a teaser vid read from SharedPrefsHelper under a fixed key;
                // private courses pass an empty vid.
                if (!isUnionPrivate()) {
                    videoteaserPath = (String) SharedPrefsHelper.getInstance(activity).get("videoteaserPath36524", "");
                }
                this.polyvVideoModule.setVid(videoteaserPath);
                this.polyvVideoModule.applyTeaser();
                if (!TextUtils.isEmpty(this.recentCourseId)) {
                    // With an empty vid argument the lookup matches by lesson id only; when the
                    // lesson is missing or has no vid, the first lesson of the first chapter that
                    // has lessons is used instead.
                    this.courseDetail = getCourseDetailByid("", this.recentCourseId);
                    if (null == this.courseDetail || TextUtils.isEmpty(this.courseDetail.getOuterVideoId())) {
                        List<CourseDetail> chapterlist = this.courseDetails.getSubDetails();
                        for (int i = 0; i < chapterlist.size(); i++) {
                            if (chapterlist.get(i).getSubDetails() != null && chapterlist.get(i).getSubDetails().size() > 0) {
                                this.courseDetail = chapterlist.get(i).getSubDetails().get(0);
                                break;
                            }
                        }
                    }
                    if (this.courseDetail != null) {
                        if (!TextUtils.isEmpty(courseDetail.getOuterVideoId())) {
                            this.title_layout_tv.setText(this.courseDetail.getSubject());
                            this.outerVideoId = this.courseDetail.getOuterVideoId();
                            this.currentTimeMillis = System.currentTimeMillis();

                            // The recent-lesson path plays in the gaoQing bit rate and marks
                            // isRecentPlayHistory, which switches the course list label to last
                            // studied.
                            this.polyvVideoModule.playVideo(this.courseDetail.getOuterVideoId(), PolyvBitRate.gaoQing.getNum(), true, false);
                            setLogoViewVisibility(false);
                            this.isRecentPlayHistory = true;
                        } else {
                            this.polyvVideoModule.showErrorLayout(1, activity.getString(R.string.video_str_24));
                        }
                    } else {
                        this.polyvVideoModule.showErrorLayout(1, activity.getString(R.string.video_str_28));
                    }
                } else {
                    String lastStudyId = this.courseDetails.getLastStudyId();
                    String linkvid = null;
                    // A last-studied id that is empty or "0" means no history, so the first lesson
                    // of the first chapter that has lessons is taken; an id not found in the tree
                    // falls back the same way.
                    if (TextUtils.isEmpty(lastStudyId) || "0".equals(lastStudyId)) {
                        List<CourseDetail> chapterlist = this.courseDetails.getSubDetails();
                        for (int i = 0; i < chapterlist.size(); i++) {
                            if (chapterlist.get(i).getSubDetails() != null && chapterlist.get(i).getSubDetails().size() > 0) {
                                linkvid = chapterlist.get(i).getSubDetails().get(0).getOuterVideoId();
                                break;
                            }
                        }
                    } else {
                        this.courseDetail = getCourseDetailByid("", lastStudyId);
                        if (this.courseDetail == null) {
                            List<CourseDetail> chapterlist = this.courseDetails.getSubDetails();
                            for (int i = 0; i < chapterlist.size(); i++) {
                                if (chapterlist.get(i).getSubDetails() != null && chapterlist.get(i).getSubDetails().size() > 0) {
                                    linkvid = chapterlist.get(i).getSubDetails().get(0).getOuterVideoId();
                                    break;
                                }
                            }
                        } else {
                            linkvid = this.courseDetail.getOuterVideoId();
                        }
                    }

                    if (!TextUtils.isEmpty(linkvid)) {
                        this.currentTimeMillis = System.currentTimeMillis();
                        // The lesson is looked up again by vid so that getCourseDetailByid stamps
                        // the parent course id, class id and class name onto it before playback.
                        this.courseDetail = getCourseDetailByid(linkvid, "");
                        this.outerVideoId = linkvid;
                        this.playtime = this.polyvVideoModule == null ? 0 : this.polyvVideoModule.getCurrentPositionSeconds();
                        this.versionid = this.courseDetails.getVersionId();
                        this.title_layout_tv.setText(this.courseDetail.getSubject());
                        this.polyvVideoModule.playVideo(this.courseDetail.getOuterVideoId(), PolyvBitRate.gaoQing.getNum(), true, false);
                        setLogoViewVisibility(false);
                    } else {
                        // When no vid was found at all, the first lesson of the first chapter
                        // becomes current with the first chapter's class id, and only the error
                        // layout is shown.
                        this.courseDetail = this.courseDetails.getSubDetails().get(0).getSubDetails().get(0);
                        this.courseDetail.setMyClassId(this.courseDetails.getSubDetails().get(0).getMyClassId());
                        this.polyvVideoModule.showErrorLayout(1, activity.getString(R.string.video_str_24));
                    }
                }
            } else {
                this.polyvVideoModule.showErrorLayout(1, activity.getString(R.string.video_str_19));
            }
        }
        // Both lesson lists are refreshed so the highlighted row follows the new outerVideoId.
        if (this.nr10Adapter != null) {
            this.nr10Adapter.notifyDataSetChanged();
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // Schedules the first run of the five-minute study timer; each run of the runnable reposts
        // itself.
        upHandler.postDelayed(runnable, 300 * 1000);
    }

    /**
     * 切换课程版本
     *
     * @param mclassid
     * @param teachid
     * @param versionid
     */
    private void Switchingcourse(final String mclassid, final String teachid, final String versionid) {
        // Same request and callbacks as getDetail but with the ids picked in the version popup;
        // the instance fields are updated only after the server returns a non-empty course, so a
        // failed or empty switch keeps the current version's ids.
        isRecentPlayHistory = false;
        new UnionApi().fetchVideoList(TAG, 1, mclassid, teachid, versionid, new OperationCallback() {

            @Override
            public void serviceExceptionError(int code, Message msg) {
                // An expired login shows a view whose button opens the login page only when the
                // callback code is 1, and closes this screen in either case; every other error
                // shows the network view with an "arg1_arg2" code.
                if (msg.arg2 == ApiResponseCode.LOGINOUTTIME.TYPEVALUE) {
                    comFailView(R.drawable.default_no_content, R.string.string_no_lesson
                            , R.string.o06_string_03
                            , R.string.comstring_login, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (code == 1) {
                                        LoginWebActivity.startLoginPage(activity);
                                    }
                                    finish();
                                }
                            }, 0, null, false
                            , 1);
                } else {
                    String errorCode = msg.arg1 + "_" + msg.arg2;
                    comFailView(R.drawable.default_no_internet
                            , R.string.common_string_networkproblem
                            , R.string.failview_str1, R.string.common_string_refresh, null, 0, null, 1, errorCode);
                }
                onStop();

            }

            @Override
            public void onStart(int code) {
                // A fresh loading dialog replaces any earlier one, and the screen is forced back
                // to portrait before the new course is built.
                onStop();
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(activity, R.string.load, false);
                //横屏情况下，返回竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onFinish(int code) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void operationWin(int code, Message msg) {
                CourseDetail courseDetails = CourseDetail.getCourseDetails(((JSONObject) (msg.obj)).optJSONObject("list"));
                // A course with no chapters is not applied: the success view is shown with a
                // no-update toast and the current course stays loaded.
                if (courseDetails.getSubDetails().size() <= 0) {
                    showSucceedView();
                    ToastUtils.showToastRes(activity, R.string.dl_string_noupdate);
                    onStop();
                    return;
                }
                PolyvCourseDetailsActivity.this.courseDetails = courseDetails;
                //保存切换课程信息
                SharedPrefsHelper.getInstance(activity).put(classId, mclassid + "," + teachid + "," + versionid);

                teacherId = teachid;
                versionId = versionid;
                myclassId = mclassid;
                // The vid and id caches and the old-to-new class id table are rebuilt before
                // initNotFreeView picks a lesson from the new tree.
                addVidAndCourseId();//添加课程列表id，缓存跳转下一节使用
                updataCommtable(courseDetails);
                if (!isOnDestory) {
                    initNotFreeView();
                    showSucceedView();//显示成功视图
                }

            }
        });
    }

    /**
     * 刷新播放进度
     */
    private void refreshPlaySchedule() {
        // Writes the finished share of the current video into its lesson so the list shows new
        // progress without a refetch. Example: position 90,000 ms of 600,000 ms gives 15.0,
        // rounded as (int)(15.0 + 0.5) = 15. Values above 100 are capped, and a lesson's
        // percentage is only raised, never lowered. With a duration of 0 the float division yields
        // infinity, which casts and caps to 100, or NaN when the position is also 0, which casts
        // to 0.
        String vid = polyvVideoModule.getVideoView().getCurrentVid();
        if (!TextUtils.isEmpty(vid)) {
            int mediaLength = polyvVideoModule.getVideoView().getDuration();
            int playCurrent = polyvVideoModule.getVideoView().getCurrentPosition();
            if (null == courseDetails || courseDetails.getSubDetails().size() <= 0) {
                return;
            }
            boolean isHave = false;
            for (CourseDetail sedetail :
                    courseDetails.getSubDetails()) {
                for (CourseDetail courseDetail :
                        sedetail.getSubDetails()) {
                    if (!TextUtils.isEmpty(courseDetail.getOuterVideoId()) && vid.equals(courseDetail.getOuterVideoId())) {
                        isHave = true;
                        double rate = (float) playCurrent / mediaLength * 100;
                        int resultRate = (int) (rate + 0.5);
                        if (resultRate > 100) {
                            resultRate = 100;
                        }
                        if (resultRate > courseDetail.getPlayPercent()) {
                            //修改进度
                            courseDetail.setPlayPercent(resultRate);
                        }
                        // Stops at the first lesson whose vid matches, and the outer loop stops
                        // once a match was found, so only one lesson is updated.
                        break;
                    }
                }
                if (isHave) {
                    if (null != nr10Adapter) {
                        nr10Adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * toubar 切换版本的pop
     *
     * @param parent
     */
    private void getVersion(final View parent) {

        // Fetches the versions available for classId and opens a VersionPopupWindow at the left of
        // the tapped view; nothing is shown when the response has no "list" array.
        new UnionApi().fetchClassUnion(TAG, 1, this.classId, new OperationCallback() {

            @Override
            public void serviceExceptionError(int code, Message msg) {
                ToastUtils.showIconToast(activity, (String) msg.obj, R.drawable.icon_warning);
            }

            @Override
            public void onStart(int code) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }

                loadingDialog = new LoadingDialog(activity, R.string.load, false);

            }

            @Override
            public void onFinish(int code) {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void operationWin(int code, Message msg) {
                List<CourseVersion> moreVECList = new ArrayList<>();

                JSONArray list = ((JSONObject) (msg.obj)).optJSONArray("list");
                if (null != list) {
                    for (int i = 0; i < list.length(); i++) {
                        CourseVersion course = CourseVersion.getCourseVersion((JSONObject) list.opt(i));
                        moreVECList.add(course);
                    }
                    // An empty or "0" teacherId field is filled from the course; if it is still
                    // empty or "0", the current lesson's teacher id is used for the popup without
                    // changing the field.
                    if ((TextUtils.isEmpty(teacherId) || "0".equals(teacherId)) && courseDetails != null) {
                        teacherId = courseDetails.getTeacherId();
                    }
                    String teacherid = teacherId;
                    if (null != courseDetail && (TextUtils.isEmpty(teacherid) || "0".equals(teacherid))) {
                        teacherid = courseDetail.getTeacherId();
                    }
                    choiceVersionPopwindow = new VersionPopupWindow(activity, parent, moreVECList, myclassId, teacherid) {
                        @Override
                        public void onVersionSelected(String teacherid, String classid, String versionid) {
                            pausePlay();
                            Switchingcourse(classid, teacherid, versionid);
                        }
                    };
                    choiceVersionPopwindow.popupWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);
                }
            }

        });
    }

    @Override
    public void onClick(View paramView) {
        // Back and title-back leave full screen when in landscape and only close the screen in
        // portrait. The back button additionally posts an EventMessage of type 6 when opened from
        // H5.
        switch (paramView.getId()) {
            case R.id.back:
                if (isFromh5) {
                    EventMessage message = new EventMessage();
                    message.setType(6);
                    EventBus.getDefault().post(message);
                    //通知H5关闭播放控件
                }
                if (NetworkUtils.isLandscape(this)) {
                    if (null != this.polyvVideoModule) {
                        this.polyvVideoModule.getMediaController().exitFullScreen();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.title_layout_back:
                if (NetworkUtils.isLandscape(this)) {
                    if (null != this.polyvVideoModule) {
                        this.polyvVideoModule.getMediaController().exitFullScreen();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.title_layout_catalog:
                playCatalog();
                break;
            case R.id.play_ebhandout:
                playHandout();
                break;
            case R.id.audioPort:
            case R.id.audioLand:
                // The audio buttons switch to audio mode only when the video is not already in
                // audio mode and is playing or paused; an interval is opened if none is running,
                // since playback continues in audio.
                if (this.polyvVideoModule.getVideoView() == null) {
                    return;
                }
                if (!"audio".equals(this.polyvVideoModule.getVideoView().getCurrentMode())
                        && (this.polyvVideoModule.getVideoView().isPlaying()
                        || this.polyvVideoModule.getVideoView().isPauseState())) {
                    this.polyvVideoModule.getVideoView().changeMode("audio");
                    if (currentTimeMillis == 0) {
                        currentTimeMillis = System.currentTimeMillis();
                    }
                }
                break;
        }
    }

    /**
     * 显示讲义
     */
    private void playHandout() {
        // No book id (empty or "0") gives a warning toast. Otherwise the handout opens only when
        // the current lesson has a catalog id above 0, and nothing happens before the course
        // loads.
        if (null != courseDetails) {
            if (TextUtils.isEmpty(courseDetails.getBookId()) || "0".equals(courseDetails.getBookId())) {
                ToastUtils.showIconToast(activity, getResources().getString(R.string.no_handout), R.drawable.icon_warning);
                return;
            }
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            if (this.courseDetail != null && courseDetail.getCatalogId() > 0) {
                showHandoutView();
            }
        }
    }

    /**
     * 横屏显示讲义内容
     */
    private void showHandoutView() {
        // The BookContentLoader is created and started on the first call; later calls reuse it and
        // only load the new lesson's catalog. The close button hides the landscape handout panel.
        if (null != this.courseDetail) {
            ProgressWebView webView = (ProgressWebView) findViewById(R.id.progresswebview);
            ImageView closeButton = (ImageView) findViewById(R.id.ivclosebtn);
            final PhotoView handoutImage = (PhotoView) findViewById(R.id.pv_handout_imgview);
            if (this.courseHandoutmanager != null) {
                this.courseHandoutmanager.loadCatalog(this.courseDetail.getCatalogId());
            } else {
                this.courseHandoutmanager = new BookContentLoader(activity, webView, this.courseDetail.getCatalogId(), this) {
                    @Override
                    public void onLoadFailed(int status, int type, Message message) {
                        // A load failure dismisses the activity's dialog field, hides the handout
                        // panel and toasts the no-data text with an "arg1_arg2" code in
                        // parentheses.
                        if (PolyvCourseDetailsActivity.this.dialog != null) {
                            PolyvCourseDetailsActivity.this.dialog.dismiss();
                        }
                        PolyvCourseDetailsActivity.this.nr10_ll_landscape.setVisibility(View.GONE);
                        String errorCode = message.arg1 + "_" + message.arg2;
                        ToastUtils.showIconToast(PolyvCourseDetailsActivity.this.activity
                                , PolyvCourseDetailsActivity.this.getResources().getString(R.string.common_string_nodata) + "(" + errorCode + ")"
                                , R.drawable.icon_warning);
                    }

                    @Override
                    public void onContentLoaded() {
                        if (PolyvCourseDetailsActivity.this.loadingDialog != null) {
                            PolyvCourseDetailsActivity.this.loadingDialog.dismiss();
                        }
                        // The loaded handout panel is shown only in landscape, with the
                        // enlarged-image layer hidden; in portrait the panel stays hidden.
                        if (PolyvCourseDetailsActivity.this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            PolyvCourseDetailsActivity.this.nr10_ll_landscape.setVisibility(View.VISIBLE);
                            PolyvCourseDetailsActivity.this.pv_handout_img_ll.setVisibility(View.GONE);
                            handoutImage.setVisibility(View.GONE);
                        } else {
                            PolyvCourseDetailsActivity.this.nr10_ll_landscape.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadStart() {
                        if (PolyvCourseDetailsActivity.this.loadingDialog != null) {
                            PolyvCourseDetailsActivity.this.loadingDialog.dismiss();
                        }
                        PolyvCourseDetailsActivity.this.loadingDialog = new LoadingDialog(PolyvCourseDetailsActivity.this.activity, R.string.load, false);
                    }

                    @Override
                    public void onImageClicked(final String imageUrl) {
                        // The image tap may be reported off the UI thread, so the view changes are
                        // posted with runOnUiThread; the image is shown full size in a PhotoView
                        // and a tap on it hides the image layer again.
                        PolyvCourseDetailsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PolyvCourseDetailsActivity.this.pv_handout_img_ll.setVisibility(View.VISIBLE);
                                handoutImage.setVisibility(View.VISIBLE);
                                ImageGlideModule.showImageBitmap(imageUrl, handoutImage, R.drawable.imformation_moren_advertisement);
                                handoutImage.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                                    @Override
                                    public void onPhotoTap(View view, float x, float y) {
                                        if (PolyvCourseDetailsActivity.this.pv_handout_img_ll.getVisibility() == View.VISIBLE) {
                                            PolyvCourseDetailsActivity.this.pv_handout_img_ll.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });
                    }
                };
                this.courseHandoutmanager.start();
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nr10_ll_landscape.setVisibility(View.GONE);
                }
            });
        } else {
            ToastUtils.showIconToast(activity, getResources().getString(R.string.attend_string_79), R.drawable.icon_warning);
        }
    }

    /**
     * 初始化 ViewPaper 子页面
     */
    private void initPager() {
        // The four child activities are destroyed under their fixed keys so that a reloaded course
        // starts fresh children; then one empty page per tab is created, three for private
        // courses, which have no answers page.
        pageViews = new ArrayList<>();
        this.getLocalActivityManager().destroyActivity("2131297130", true);
        this.getLocalActivityManager().destroyActivity("2131297131", true);
        this.getLocalActivityManager().destroyActivity("2131297132", true);
        this.getLocalActivityManager().destroyActivity("2131297133", true);

        int i = 4;
        if (this.isUnionPrivate()) {
            i = 3;//专属课程不显示答疑
        }
        if (null != this.pageViews && this.pageViews.size() > 0) {
            this.pageViews.clear();
        }
        for (int k = 0; k < i; k++) {
            FrameLayout layout = new FrameLayout(this.activity);
            layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            // Each page is tagged with its starting index; refrshData later inserts or removes the
            // handout page at index 1.
            layout.setTag(Integer.valueOf(k));
            this.pageViews.add(layout);
        }
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.viewPager.setAdapter(new PageAdapter());
        this.viewPager.clearAnimation();

        /**
         * 底部导航事件监听
         */
        View.OnClickListener bottomClickListener = new View.OnClickListener() {

            /**
             * Called when a view has been clicked.
             *
             * @param paramView The view that was clicked.
             */
            @Override
            public void onClick(View paramView) {
                // Tapping a bottom button moves the pager to the page index stored in that
                // button's tag, the same mapping the checked-change listener below uses.
                Object tag = paramView.getTag();
                if (tag instanceof Integer) {
                    int index = (Integer) tag;
                    indexViewPaper(index);
                }
            }
        };
        /**
         * 底部导航点击事件
         */
        this.r04_radiobutton01.setOnClickListener(bottomClickListener);
        this.r04_radiobutton02.setOnClickListener(bottomClickListener);
        this.r04_radiobutton03.setOnClickListener(bottomClickListener);
        this.r04_radiobutton04.setOnClickListener(bottomClickListener);

        RadioGroup group = (RadioGroup) this.findViewById(R.id.main_radio);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                RadioButton radioButton = (RadioButton) findViewById(checkId);
                if (null != radioButton) {
                    Object tag = radioButton.getTag();
                    if (tag instanceof Integer) {
                        int index = (Integer) tag;
                        indexViewPaper(index);
                    }
                }
            }
        });
        // onPageSelected reads main_radio's child at the page index, so the radio children must
        // stay in the same order as pageViews; hideAnswerGroup and refrshData keep the two in
        // step.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // Gesture handling is turned off while a page is being dragged or settling and
                // back on once a page is selected.
                setGestureDetector(false);
            }

            @Override
            public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
                setGestureDetector(false);
            }

            @Override
            public void onPageSelected(int paramInt) {
                int res = main_radio.getChildAt(paramInt).getId();
                setGestureDetector(true);
                setSelector(res);
            }
        });

        // Clearing the adapter and list makes the next showCourseListPage inflate and bind a new
        // course list for the new course data.
        this.nr10Adapter = null;
        this.pinnedExpandableListView = null;

        // refrshData(true) installs the adapter kept in myPagerView and picks the first tab;
        // setCatalog then fills the catalog drawer.
        refrshData(true);
        setCatalog();
    }

    /**
     * 刷新数据
     *
     * @param refreshViewPager
     */
    private void refrshData(boolean refreshViewPager) {
        // Rebuilds the tabs for the current lesson, which has a handout only when its catalog id
        // is above 0. Example: a public course moving from a lesson without a handout to one with
        // it goes from [list, answers, notes] to [list, handout, answers, notes], gains a page at
        // index 1, and is retagged 0, 1, 2, 3.
        boolean isHaveCatalog;
        if (null != courseDetail && courseDetail.getCatalogId() > 0) {
            isHaveCatalog = true;
        } else {
            isHaveCatalog = false;
        }

        if (isHaveCatalog) {
            this.r04_radiobutton04.setVisibility(View.VISIBLE);
            this.r04_radiobutton004.setVisibility(View.VISIBLE);
            this.r04_radiobutton04.setText(R.string.myebhangout);
            this.play_ebhandout.setVisibility(View.VISIBLE);
        } else {
            this.r04_radiobutton04.setVisibility(View.GONE);
            this.r04_radiobutton004.setVisibility(View.GONE);
            this.play_ebhandout.setVisibility(View.GONE);
        }

        initRadioButtonTag(isHaveCatalog);

        if (isHaveCatalog) {
            if (!this.isHaveRadioButton(this.r04_radiobutton004)) {
                // The handout button and its page are both inserted at position 1 so radio
                // positions and page indexes stay aligned; no page is inserted while pageViews is
                // empty.
                this.main_radio.addView(this.r04_radiobutton004, 1);

                FrameLayout layout = new FrameLayout(this.activity);
                layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                layout.setTag(Integer.valueOf(1));
                if (null != this.pageViews && this.pageViews.size() > 0) {
                    this.pageViews.add(1, layout);
                }
            }
        } else {
            if (this.isHaveRadioButton(this.r04_radiobutton004)) {
                // The handout button and the page at the same index are removed together.
                int index = getRadioButtonIndex(this.r04_radiobutton004);
                this.main_radio.removeViewAt(index);
                if (null != this.pageViews && this.pageViews.size() > index) {
                    this.pageViews.remove(index);
                }
            }
        }

        if (this.isUnionPrivate()) {
            hideAnswerGroup();
        } else {
            showAnswerGroup(isHaveCatalog);
        }


        // true installs a new adapter; false only notifies the existing one, creating one only if
        // none exists yet.
        if (refreshViewPager) {
            this.myPagerView = new PageAdapter();
            this.viewPager.setAdapter(this.myPagerView);
        } else if (this.myPagerView != null) {
            this.myPagerView.notifyDataSetChanged();
        } else {
            this.myPagerView = new PageAdapter();
            this.viewPager.setAdapter(this.myPagerView);
            this.viewPager.clearAnimation();
        }
        // The pager returns to the first page, and the notes tab is selected instead of the lesson
        // list when a position was passed in addtime.
        this.viewPager.setCurrentItem(0);
        //有指定播放时间时默认进入笔记
        if (!TextUtils.isEmpty(this.addtime) && !"0".equals(this.addtime)) {
            this.setSelector(R.id.r04_radiobutton003);
        } else {
            this.setSelector(R.id.r04_radiobutton001);
        }
    }

    /**
     * 把知识点，课程id放入集合 缓存
     */
    private void addVidAndCourseId() {
        // Both caches are cleared and refilled in chapter-then-lesson order; lessons with an empty
        // vid or id are left out of the matching list, so the two lists may differ in length.
        if (null != courseDetails) {
            if (null != this.listVid) {
                this.listVid.clear();
            } else {
                this.listVid = new ArrayList<>();
            }
            for (CourseDetail chapterDetail :
                    courseDetails.getSubDetails()) {
                for (CourseDetail secondDetail :
                        chapterDetail.getSubDetails()) {
                    if (!TextUtils.isEmpty(secondDetail.getOuterVideoId())) {
                        this.listVid.add(secondDetail.getOuterVideoId());
                    }
                }
            }

            if (null != this.listCourseId) {
                this.listCourseId.clear();
            } else {
                this.listCourseId = new ArrayList<>();
            }
            for (CourseDetail chapterDetail :
                    courseDetails.getSubDetails()) {
                for (CourseDetail secondDetail :
                        chapterDetail.getSubDetails()) {
                    if (!TextUtils.isEmpty(secondDetail.getId())) {
                        this.listCourseId.add(secondDetail.getId());
                    }
                }
            }
        }
    }

    /**
     * 保存新旧班级id的对应关系
     *
     * @param detail
     */
    private void updataCommtable(CourseDetail detail) {
        // Maps the first chapter's class id (the old one) to the root's class id (the new one) in
        // CourseDatabase: a missing mapping is inserted, an existing one updated. Nothing is
        // written for a null course or one without chapters.
        if (null != detail) {
            List<CourseDetail> subDetails = detail.getSubDetails();
            if (null != subDetails && subDetails.size() > 0) {
                if (TextUtils.isEmpty(CourseDatabase.getInstance(activity).getNewMyClassId(subDetails.get(0).getMyClassId()))) {
                    CommDataOfDb commData = new CommDataOfDb();
                    commData.setMyClassId(subDetails.get(0).getMyClassId());
                    commData.setNewMyClassId(detail.getMyClassId());
                    CourseDatabase.getInstance(activity).saveCommData(commData);
                } else {
                    CourseDatabase.getInstance(activity).updateCommNewMyClassId(subDetails.get(0).getMyClassId(), detail.getMyClassId());
                }
            }
        }
    }

    private void setCatalog() {
        // The drawer header with its back button is added only when the list has no header yet, so
        // repeated calls do not stack headers.
        this.adapter = new CatalogAdapter();
        this.expandableListView.setGroupIndicator(null);
        if (this.expandableListView.getHeaderViewsCount() == 0) {
            View expandLayout = View.inflate(this, R.layout.catelog_expandlistview, null);
            View back = expandLayout.findViewById(R.id.catalog_backbtn);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramAnonymousView) {
                    expandableListView.setVisibility(View.GONE);
                }
            });
            this.expandableListView.addHeaderView(expandLayout);
        }
        // Before the course loads the adapter keeps its own empty list; afterwards it holds the
        // course's chapter list itself, not a copy.
        if (courseDetails != null) {
            this.adapter.setCatalogs(courseDetails.getSubDetails());
        }
        this.expandableListView.setAdapter(this.adapter);
        // expandAll is called after the adapter is set on the list, since it expands groups
        // through expandableListView.
        this.adapter.expandAll();
    }

    private void getDetail() {
        // Fetches the course tree for myclassId, teacherId and versionId. onStart shows the upload
        // view and forces portrait; success stores the tree, rebuilds the caches and the class-id
        // table, keeps the book id for the handout page and builds the screen unless it was
        // destroyed meanwhile.
        isRecentPlayHistory = false;
        new UnionApi().fetchVideoList(TAG, 1, this.myclassId, this.teacherId, this.versionId, new OperationCallback() {

            @Override
            public void serviceExceptionError(int code, Message msg) {
                // Error handling matches Switchingcourse: an expired login offers the login page,
                // other errors show the network view with an "arg1_arg2" code.
                if (msg.arg2 == ApiResponseCode.LOGINOUTTIME.TYPEVALUE) {
                    comFailView(R.drawable.default_no_content, R.string.string_no_lesson
                            , R.string.o06_string_03
                            , R.string.comstring_login, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (code == 1) {
                                        LoginWebActivity.startLoginPage(activity);
                                    }
                                    finish();
                                }
                            }, 0, null, false
                            , 1);
                } else {
                    String errorCode = msg.arg1 + "_" + msg.arg2;
                    comFailView(R.drawable.default_no_internet
                            , R.string.common_string_networkproblem
                            , R.string.failview_str1, R.string.common_string_refresh, null, 0, null, 1, errorCode);
                }
                onStop();

            }

            @Override
            public void onStart(int code) {
                onStop();
                showUploadView();
                //横屏情况下，返回竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onFinish(int code) {
            }

            @Override
            public void operationWin(int code, Message msg) {
                JSONObject json = (JSONObject) (msg.obj);
                courseDetails = CourseDetail.getCourseDetails(json.optJSONObject("list"));

                if (!isOnDestory) {
                    addVidAndCourseId();//添加课程列表id，缓存跳转下一节使用
                    updataCommtable(courseDetails);
                    bookId = courseDetails.getBookId();
                    initNotFreeView();
                    showSucceedView();//显示成功视图
                }
            }
        });
    }

    private void hideLogo() {
        // Hides all four video logos: portrait, landscape and their right-aligned double-logo
        // variants.
        this.logo_right_portrait.setVisibility(View.GONE);
        this.logo_portrait.setVisibility(View.GONE);
        this.logo_land.setVisibility(View.GONE);
        this.logo_right_land.setVisibility(View.GONE);
    }

    private void playCatalog() {
        // Opens the catalog drawer with a fade and hides the landscape title bar, the right layout
        // and the controller bar so they do not sit over the list.
        this.expandableListView.setVisibility(View.VISIBLE);
        this.expandableListView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
        if (this.titleBarLayoutLand.getVisibility() == View.VISIBLE) {
            this.titleBarLayoutLand.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
        }
        this.rightLayout.setVisibility(View.GONE);
        this.titleBarLayoutLand.setVisibility(View.GONE);
        this.polyvVideoModule.getMediaController().setBarVisibility(View.GONE);
    }

    /**
     * 获取下一节的数据进行播放
     *
     * @param vid
     * @return
     */
    public String getNextVid(String vid) {
        // Returns the vid after the first matching entry, or "" when the vid is empty, the cache
        // is empty, the vid is absent or it is the last one. Example: with [a, b, c], "b" gives
        // "c" and "c" gives "".
        if (!TextUtils.isEmpty(vid)) {
            if (null == this.listVid || this.listVid.size() <= 0) {
                return "";
            }
            for (int i = 0; i < this.listVid.size(); i++) {
                if (vid.equals(this.listVid.get(i))) {
                    if (i < this.listVid.size() - 1) {
                        return this.listVid.get(i + 1);
                    }
                }
            }

        }
        return "";
    }

    /**
     * 获取这次的播放时间
     */
    public int getCurrentPosition() {
        // The result is in milliseconds, as returned by the video view; playQuestion divides it by
        // 1000. It is 0 without a player or video view.
        if (null != this.polyvVideoModule && this.polyvVideoModule.getVideoView() != null) {
            return (int) this.polyvVideoModule.getVideoView().getCurrentPosition();
        }
        return 0;
    }

    /**
     * 下一个课程
     */
    public void nextSpeak() {
        // Progress is written first, then all four switch flags are raised so every tab rebuilds
        // its child for the next lesson. The current interval is uploaded only when the position
        // is past zero. At the end of the list the controller shows a tip and the current lesson
        // stays selected.
        refreshPlaySchedule();//刷新播放进度

        this.isSwitch = true;
        this.isSwitchNote = true;
        this.isSwitchAnswer = true;
        this.isSwitchHandout = true;
        isRecentPlayHistory = false;
        if (this.courseDetail != null) {
            int time = polyvVideoModule.getCurrentPositionSeconds();
            if (time > 0) {
                saveStudyTime();
                getUserLoginSatate();
            }
            String vid = getNextVid(this.courseDetail.getOuterVideoId());
            if (!TextUtils.isEmpty(vid)) {
                // courseDetail must be replaced before playVideoByVid, which reads the title from
                // it.
                this.courseDetail = getCourseDetailByid(vid, "");
                this.polyvVideoModule.getMediaController().show();
                this.polyvVideoModule.getMediaController().showTip(getResources().getString(R.string.video_str_15));
                this.currentTimeMillis = System.currentTimeMillis();
                this.outerVideoId = vid;
                this.playVideoByVid(vid);
            } else {
                this.polyvVideoModule.getMediaController().showTip(getResources().getString(R.string.video_str_18));
            }
        } else {
            this.polyvVideoModule.getMediaController().showTip(getResources().getString(R.string.video_str_18));
        }
        // The landscape handout panel belongs to the old lesson, so it is hidden, and
        // refrshData(false) recomputes the tabs for the new lesson's catalog.
        this.nr10_ll_landscape.setVisibility(View.GONE);
        this.refrshData(false);
    }

    /**
     * 播放指定视频
     *
     * @param vid
     */
    private void playVideoByVid(String vid) {
        // Plays at the bit rate the video view is using now, so a lesson change keeps the viewer's
        // quality choice, then refreshes both lists so the highlight moves.
        this.title_layout_tv.setText(this.courseDetail.getSubject());//设置标题
        if (null != this.polyvVideoModule) {
            this.polyvVideoModule.playVideo(vid, polyvVideoModule.getVideoView().getBitRate(), true);
        }
        if (this.nr10Adapter != null) {
            this.nr10Adapter.notifyDataSetChanged();
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 下载
     */
    @SuppressLint("RestrictedApi")
    public void initDown() {
        // Both storage permissions are checked; when either is missing, EasyPermissions asks for
        // them and the answer arrives in onRequestPermissionsResult with REQUECT_CODE_WRITE.
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(activity, permissions)) {
            new PermissionRequest.Builder(activity, REQUECT_CODE_WRITE, permissions).build().getHelper().directRequestPermissions(REQUECT_CODE_WRITE, permissions);
        } else {//已有权限
            playDown();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every requested permission must be granted; the first denial stops the loop and shows
        // the denial toast. An empty result array leaves granted true and opens the download page.
        boolean granted = true;
        if (requestCode == REQUECT_CODE_WRITE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                requestWriteSucc();
            } else {
                requestWriteFailed();
            }
        }
    }

    /**
     * 播放下载界面
     */
    public void playDown() {
        // Needs both the course and a current lesson. The download page opens only when the SD
        // card state is "mounted"; any other non-empty state is reported by FileUtils, and an
        // empty state does nothing.
        if (null == this.courseDetails || null == this.courseDetail) {
            return;
        }
        String state = FileUtils.getSdCardState();
        if (!TextUtils.isEmpty(state)) {
            if (state.equals("mounted")) {
                String queryId;
                // Class id priority: the intent's queryId unless empty, "null" or "0"; then the
                // course's bought class id unless empty or "0"; then the current lesson's class
                // id.
                if (!TextUtils.isEmpty(this.queryId) && !"null".equals(this.queryId) && !"0".equals(this.queryId)) {
                    queryId = this.queryId;
                } else {
                    queryId = courseDetails.getBuyMyClassId();
                    if (TextUtils.isEmpty(queryId) || "0".equals(queryId)) {
                        if (courseDetail != null) {
                            queryId = courseDetail.getMyClassId();
                        }
                    }
                }
                playtime = this.polyvVideoModule == null ? 0 : this.polyvVideoModule.getCurrentPositionSeconds();
                Intent questionIntent = new Intent(this.activity, DownloadManagerActivity.class);
                questionIntent.putExtra("data", courseDetails);
                questionIntent.putExtra("name", courseDetail.getChapterName());
                questionIntent.putExtra("myClassId", courseDetails.getMyClassId());
                questionIntent.putExtra("teacherId", courseDetails.getTeacherId());
                questionIntent.putExtra("versionid", this.versionid);
                questionIntent.putExtra("playtime", this.playtime);
                questionIntent.putExtra("courseEndDate", this.courseEndDate);
                questionIntent.putExtra("queryId", queryId);
                questionIntent.putExtra("oldmyClassId", oldmyClassId);
                // The download page is opened for a result with request code 12822.
                startActivityForResult(questionIntent, 12822);
            } else {
                FileUtils.showSdCardError(this.activity, state);
            }
        }
    }

    public void playQuestion() {
        if (null == this.courseDetail) {
            return;
        }
        // Milliseconds to whole seconds by integer division, for example 125,400 ms gives 125,
        // passed to AskQuestionActivity as the question's video time.
        int time = getCurrentPosition();
        time = time / 1000;
        AskQuestionActivity.launch(this.activity, this.courseDetails.getMyClassId(), this.courseDetail.getId(), AskQuestionActivity.TYPE_NEW_ASK, time);
    }

    /**
     * 手写笔记，提问
     *
     * @param itemIndex
     */
    private void seleMenuItem(int itemIndex) {
        // 1 asks a question about the current lesson; 2 opens the handwritten-note screen at the
        // current second for a result with request code 1193042, which onActivityResult turns into
        // broadcast 18 on RESULT_OK.
        switch (itemIndex) {
            case 1:
                playQuestion();
                break;
            case 2: {
                if (null == this.courseDetail) {
                    return;
                }
                int studyTime = polyvVideoModule.getCurrentPositionSeconds();
                NR14_MeidiaNoteActivity.start(String.valueOf(studyTime), this.courseDetail.getMyClassId(), this.courseDetail.getId(), this.courseDetail.getMyClassName(), this, 1193042);
                break;
            }
        }
    }

    public void requestWriteSucc() {
        playDown();
    }

    public void requestWriteFailed() {
        ToastUtils.showToastRes(this, R.string.permissionDenied);
    }

    /**
     * 播放指定时间视频
     */
    public void scheduleUrl(String time) {
        // Seeks three seconds before the parsed time, with a floor of one second; for example
        // 90,000 ms gives 87,000 ms and 2,000 ms gives 1,000 ms. The time is also kept in addtime.
        this.addtime = time;
        long lastTime = DateUtils.parseDurationMillis(time);
        lastTime -= 3000;
        if (lastTime <= 0) {
            lastTime = 1000;
        }
        playAppointTime(lastTime);
    }

    /**
     * 播放指定时间视频
     */
    private void playAppointTime(long appointTime) {
        // Does nothing without a player; the time is in milliseconds.
        if (null != this.polyvVideoModule) {
            this.polyvVideoModule.seekTo(appointTime);
        }
    }

    /**
     * 选中课程后返回时调用
     */
    public void selectSpeak(CourseDetail courseDetail) {
        // Progress is written and the old lesson's time uploaded before switching. The new lesson
        // is found by vid, or by subject name when the vid is unknown. Playback uses the vid when
        // present and otherwise the first non-empty of the getLiuchangUrl, getChaoqingUrl and
        // getFreeListenUrl addresses as a local video; with none of them a dialog shows
        // video_str_24.
        this.isSwitch = true;
        this.isSwitchNote = true;
        this.isSwitchAnswer = true;
        this.isSwitchHandout = true;
        isRecentPlayHistory = false;
        refreshPlaySchedule();//刷新播放进度
        if (null != this.courseDetail && polyvVideoModule.getCurrentPositionSeconds() > 0) {
            saveStudyTime();
            getUserLoginSatate();
        }
        this.courseDetail = getCourseDetailByid(courseDetail.getOuterVideoId(), "");
        if (null == this.courseDetail) {
            this.courseDetail = getCourseDetailByName(courseDetail.getSubject());
        }
        if (null != this.courseDetail) {
            this.playtime = this.polyvVideoModule == null ? 0 : this.polyvVideoModule.getCurrentPositionSeconds();
            this.outerVideoId = this.courseDetail.getOuterVideoId();

            if (!TextUtils.isEmpty(this.outerVideoId)) {
                this.currentTimeMillis = System.currentTimeMillis();
                playVideoByVid(this.courseDetail.getOuterVideoId());
            } else if (!TextUtils.isEmpty(this.courseDetail.getLiuchangUrl())) {
                this.polyvVideoModule.playLocalVideo(this.courseDetail.getLiuchangUrl());
            } else if (!TextUtils.isEmpty(this.courseDetail.getChaoqingUrl())) {
                this.polyvVideoModule.playLocalVideo(this.courseDetail.getChaoqingUrl());
            } else if (!TextUtils.isEmpty(this.courseDetail.getFreeListenUrl())) {
                this.polyvVideoModule.playLocalVideo(this.courseDetail.getFreeListenUrl());
            } else {
                CommonDialog.showOneButtonDialogByResIdDefault(activity, R.string.prompt_message, getString(R.string.video_str_24), R.string.confirm, null).setCancelable(true);
            }
        }

        // Runs even when no lesson was found, so the tabs are recomputed for whatever courseDetail
        // now holds.
        this.refrshData(false);
    }

    /**
     * Catalog目录数据
     */
    private class CatalogAdapter extends BaseExpandableListAdapter {
        /**
         * Catalog drawer list: each group is a chapter and each child a lesson. The current
         * lesson, matched by outerVideoId, is drawn red and not clickable; any other lesson calls
         * selectSpeak when tapped.
         */
        private List<CourseDetail> catalogs;

        public CatalogAdapter() {
            catalogs = new ArrayList<>();
        }

        public void setCatalogs(List<CourseDetail> newCatalogs) {
            // Keeps the given list itself, so clear() below empties the course tree's own chapter
            // list.
            catalogs = newCatalogs;
            notifyDataSetChanged();
        }

        public void expandAll() {
            for (int i = 0; i < catalogs.size(); i++) {
                expandableListView.expandGroup(i);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Lesson rows and chapter rows share the video_module_item_view layout and the same
            // holder.
            return catalogs.get(groupPosition).getSubDetails().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            CatalogViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.video_module_item_view, null);
                holder = new CatalogViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CatalogViewHolder) convertView.getTag();
            }
            holder.nameText.setMaxLines(1);
            final CourseDetail detail = this.catalogs.get(groupPosition).getSubDetails().get(childPosition);
            holder.nameText.setText(detail.getSubject().trim());
            holder.nameText.setPadding(getResources().getDimensionPixelSize(R.dimen.dp24), 0, getResources().getDimensionPixelSize(R.dimen.dp10), 0);
            holder.arrowIcon.setVisibility(View.GONE);

            // Rows are recycled, so both branches set the color and the click handler; otherwise a
            // reused row would keep the previous lesson's highlight or handler.
            if (!TextUtils.isEmpty(outerVideoId) && outerVideoId.equals(detail.getOuterVideoId())) {
                holder.arrowIcon.setVisibility(View.GONE);
                holder.layout.setOnClickListener(null);
                holder.nameText.setTextColor(getResources().getColor(R.color.color_e13b29));
            } else {
                holder.arrowIcon.setVisibility(View.GONE);
                holder.nameText.setTextColor(getResources().getColor(R.color.color_ffffff));
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectSpeak(detail);
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Guarded by the group count, returning 0 while no chapters are loaded.
            return this.getGroupCount() > 0 ? catalogs.get(groupPosition).getSubDetails().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return catalogs.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return catalogs.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            CatalogViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.video_module_item_view, null);
                holder = new CatalogViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CatalogViewHolder) convertView.getTag();
            }
            holder.nameText.setText(this.catalogs.get(groupPosition).getChapterName());
            holder.nameText.setPadding(getResources().getDimensionPixelSize(R.dimen.dp10), 0, getResources().getDimensionPixelSize(R.dimen.dp10), 0);
            if (isExpanded) {
                holder.arrowIcon.setImageResource(R.drawable.ico_arrow_up);
            } else {
                holder.arrowIcon.setImageResource(R.drawable.ico_arrow_down);
            }
            // The tap toggles expansion using the isExpanded value captured when the row was
            // bound; the list rebinds the row after each change, so the captured value stays
            // current.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        expandableListView.collapseGroup(groupPosition);
                    } else {
                        expandableListView.expandGroup(groupPosition);
                    }
                }
            });
            return convertView;
        }

        public void clear() {
            if (null != this.catalogs) {
                this.catalogs.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class CatalogViewHolder {
            public View layout;

            public TextView nameText;

            public ImageView arrowIcon;

            public CatalogViewHolder(View view) {
                this.layout = view.findViewById(R.id.layout);
                this.nameText = (TextView) view.findViewById(R.id.name);
                this.arrowIcon = (ImageView) view.findViewById(R.id.imageview);
            }
        }
    }

    /**
     * 学习进度的填充数据类
     */
    private class CourseListAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
        /**
         * Builds the lesson-list page: chapters as pinned group headers and lessons as rows with
         * duration, progress state, last or current study label and play icon. The list view it
         * works with is pinnedExpandableListView.
         */
        private Context context;
        private List<CourseDetail> groups;

        public CourseListAdapter(Context paramContext) {
            this.context = paramContext;
            this.groups = new ArrayList<>();
        }

        public void setGroups(List<CourseDetail> newGroups) {
            // Holds the course's own chapter list, as CatalogAdapter does; clear() would empty it.
            this.groups = newGroups;
            notifyDataSetChanged();
        }

        @Override
        public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
            // Fills the pinned header with the chapter name at groupPosition; nothing is drawn
            // when there are no chapters.
            if (this.getGroupCount() > 0) {
                TextView tv = (TextView) header.findViewById(R.id.nr10_item02_tv);
                tv.setText(this.groups.get(groupPosition).getChapterName());
                ImageView view = (ImageView) header.findViewById(R.id.nr10_item02_imag);
                view.setImageResource(R.drawable.test_line_icon);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getSubDetails().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.r02_itemview02, null);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            final CourseDetail com = (CourseDetail) this.groups.get(groupPosition).getSubDetails().get(childPosition);

            if (null == com) {
                return convertView;
            }

            // A positive order number is prefixed, for example order 3 and subject "Intro" give
            // "3.Intro".
            if (com.getOrders() > 0) {
                holder.nameText.setText(com.getOrders() + "." + com.getSubject());
            } else {
                holder.nameText.setText(com.getSubject());
            }
            holder.timeText.setText(getResources().getString(R.string.coursesed_string_course_time) + DateUtils.formatDuration(com.getVideoTime()));

            // Progress bands: 0 or less shows the start-studying text in gray; 1 to 79 shows the
            // percentage text, for example 45 gives the label followed by "45%"; 80 or more counts
            // as finished and is shown in green.
            if (com.getPlayPercent() <= 0) {//未开始学习显示灰色
                holder.statText.setText(getResources().getString(R.string.coursesed_string_start_study));
                holder.statText.setTextColor(getResources().getColor(R.color.C3));
            } else if (com.getPlayPercent() > 0 && com.getPlayPercent() < 80) {
                holder.statText.setText(getResources().getString(R.string.coursesed_string_study_percent) + com.getPlayPercent() + "%");
                holder.statText.setTextColor(getResources().getColor(R.color.C4));
            } else if (com.getPlayPercent() >= 80) {
                holder.statText.setText(getResources().getString(R.string.coursesed_string_study_finish));
                holder.statText.setTextColor(getResources().getColor(R.color.color_2bbb61));
            }

            // The background follows the row's place in its chapter: a chapter's only row is
            // rounded on all sides, the first of several on top, the last at the bottom and the
            // rest not at all.
            if (childPosition == 0) {
                if (isLastChild) {
                    holder.layout.setBackgroundResource(R.drawable.gradiusbig_white_stroke_solid);
                } else {
                    holder.layout.setBackgroundResource(R.drawable.gradiusbig_white_stroke_top10_solid);
                }
            } else {
                if (isLastChild) {
                    holder.layout.setBackgroundResource(R.drawable.gradiusbig_white_stroke_bottom_solid);
                } else {
                    holder.layout.setBackgroundResource(R.drawable.gradiusbig_white_stroke_middle_solid);
                }
            }

            // The label appears only on the current lesson, matched by id, and only when that
            // lesson has a vid; its text depends on isRecentPlayHistory.
            if (null != courseDetail && !TextUtils.isEmpty(courseDetail.getId()) && courseDetail.getId().equals(com.getId()) && !TextUtils.isEmpty(com.getOuterVideoId())) {
                holder.lastStudyLabel.setVisibility(View.VISIBLE);
                if (isRecentPlayHistory) {
                    holder.lastStudyLabel.setText(getResources().getString(R.string.coursesed_string_last_study));//上次学至
                } else {
                    holder.lastStudyLabel.setText(getResources().getString(R.string.coursesed_string_current_study));//正在学习
                }
            } else {
                holder.lastStudyLabel.setVisibility(View.GONE);
            }

            // The playing lesson, matched by vid, gets the last-play icon, red text and no click
            // handler; other rows get a gray or red play icon by the 80 percent threshold.
            if (!TextUtils.isEmpty(outerVideoId) && outerVideoId.equals(com.getOuterVideoId())) {
                holder.icon.setPadding(0, 0, 0, 0);
                holder.icon.setImageResource(R.drawable.course_icon_last_play);
                holder.nameText.setTextColor(getResources().getColor(R.color.color_e13b29));
                holder.layout.setOnClickListener(null);
            } else {
                if (com.getPlayPercent() >= 80) {
                    holder.icon.setImageResource(R.drawable.btn_course_item_icon_play);
                    holder.nameText.setTextColor(getResources().getColor(R.color.C3));
                } else {
                    holder.icon.setImageResource(R.drawable.btn_course_item_icon_play_red);
                    holder.nameText.setTextColor(getResources().getColor(R.color.typeface_black_m));
                }
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // addtime is reset to "0" so selecting a lesson neither jumps to the notes
                        // tab nor seeks to an old position.
                        addtime = "0";
                        selectSpeak(com);
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.getGroupCount() > 0 ? groups.get(groupPosition).getSubDetails().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            // Group click status is fixed at 0 and setGroupClickStatus ignores its value.
            return 0;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.nr10_coursedetailsactivity_itemview02, null);
                groupViewHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            // Binding a group row expands that group, so chapters are shown expanded.
            if (null != pinnedExpandableListView) {
                pinnedExpandableListView.expandGroup(groupPosition);
            }
            groupViewHolder.layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            groupViewHolder.titleText.setVisibility(View.VISIBLE);
            groupViewHolder.icon.setVisibility(View.VISIBLE);
            groupViewHolder.titleText.setText(this.groups.get(groupPosition).getChapterName());
            groupViewHolder.icon.setImageResource(R.drawable.test_line_icon);
            return convertView;
        }

        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            // Returns 2 on a group's last child, 0 for the group row itself when that group is
            // collapsed, and 1 in every other case; PinnedHeaderExpandableListView uses these
            // values to draw the pinned header.
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1 && !pinnedExpandableListView.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
        }

        public void clear() {
            if (null != this.groups) {
                this.groups.clear();
                notifyDataSetChanged();
            }
        }

        private class GroupViewHolder {
            public View layout;

            public TextView titleText;

            public ImageView icon;

            public GroupViewHolder(View convertView) {
                this.layout = convertView.findViewById(R.id.layout);
                this.titleText = (TextView) convertView.findViewById(R.id.nr10_item02_tv);
                this.icon = (ImageView) convertView.findViewById(R.id.nr10_item02_imag);
            }
        }

        private class ChildViewHolder {
            public View layout;

            public TextView lastStudyLabel;

            public ImageView icon;

            public TextView nameText;

            public TextView timeText;

            public TextView statText;

            public View dividerLine;

            public ChildViewHolder(View convertView) {
                this.layout = convertView.findViewById(R.id.layout);
                this.lastStudyLabel = (TextView) convertView.findViewById(R.id.lastStudyLabel);
                this.icon = (ImageView) convertView.findViewById(R.id.nr10_item03_iamge02);
                this.nameText = (TextView) convertView.findViewById(R.id.nr10_item03_name);
                this.timeText = (TextView) convertView.findViewById(R.id.nr10_item03_time);
                this.statText = (TextView) convertView.findViewById(R.id.nr10_item03_stat);
                this.dividerLine = convertView.findViewById(R.id.course_onlogin_fl_aline1);
            }
        }
    }


    /**
     * Serves the pages in pageViews by position; each page view is its own key object.
     */
    private class PageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View paramView, int paramInt, Object paramObject) {
            // The check matters because pageViews can shrink when the handout page is removed,
            // leaving the pager to destroy positions that no longer exist.
            if (paramInt < pageViews.size()) {
                ((ViewPager) paramView).removeView(pageViews.get(paramInt));
            }
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View paramView, int paramInt) {
            try {
                // A page still attached elsewhere is removed from its old parent first, since a
                // view can only have one parent; any failure is printed and the page returned
                // anyway.
                if (pageViews.get(paramInt).getParent() == null) {
                    ((ViewPager) paramView).addView(pageViews.get(paramInt));
                } else {
                    ((ViewGroup) pageViews.get(paramInt).getParent()).removeView(pageViews.get(paramInt));
                    ((ViewPager) paramView).addView(pageViews.get(paramInt));
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }

            return pageViews.get(paramInt);
        }

        @Override
        public boolean isViewFromObject(View paramView, Object paramObject) {
            // Identity comparison works because instantiateItem returns the page view itself.
            return paramView == paramObject;
        }
    }

    /**
     * 时间段，笔记切换时，需要传入不同的参数
     *
     * @param types
     * @param position
     */
    private void showNotesPage(String types, int position) {
        // Rebuilds the notes page at position: the page is emptied, the notes child is destroyed
        // once after a lesson switch, and the child is started under its fixed key with the class
        // id, types, teacher id, lesson id, this activity and a hide-title flag. Without a lesson
        // the child starts in its no-data mode. A RuntimeException during the start destroys the
        // child.
        if (position < this.pageViews.size()) {
            ViewGroup group = this.pageViews.get(position);
            group.removeAllViews();
            if (this.isSwitch && this.isSwitchNote) {
                this.isSwitchNote = false;
                this.getLocalActivityManager().destroyActivity("2131297132", true);
            }
            try {
                if (null == this.courseDetail) {
                    Intent questionIntent = new Intent(this.activity, R16_MyNotesActivity.class);
                    questionIntent.putExtra("coursenodata", true);
                    View view = this.getLocalActivityManager().startActivity("2131297132", questionIntent).getDecorView();
                    group.addView(view);
                } else {
                    Intent questionIntent = new Intent(this.activity, R16_MyNotesActivity.class);
                    questionIntent.putExtra("myclassid", this.courseDetails.getMyClassId());//旧版ID
                    questionIntent.putExtra("types", types);
                    questionIntent.putExtra("teacherid", this.courseDetails.getTeacherId());
                    questionIntent.putExtra("dCourseId", this.courseDetail.getId());//课程ID
                    questionIntent.putExtra("nr10", this);
                    questionIntent.putExtra("isHideTitle", true);
                    View view = this.getLocalActivityManager().startActivity("2131297132", questionIntent).getDecorView();
                    group.addView(view);
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                getLocalActivityManager().destroyActivity("2131297132", true);
            }
        }
    }

    /**
     * 正常适用方法，也适用展示讲义内容页面
     *
     * @param position
     */
    private void showHandoutPage(int position) {

        // Same pattern as the notes page for the handout child, passing the lesson's catalog id
        // and the book id stored by getDetail.
        if (position < pageViews.size()) {
            ViewGroup viewGroup = pageViews.get(position);
            viewGroup.removeAllViews();
            if (this.isSwitch && this.isSwitchHandout) {
                this.isSwitchHandout = false;
                getLocalActivityManager().destroyActivity("2131297133", true);
            }
            try {
                if (null == this.courseDetail) {
                    Intent questionIntent = new Intent(this.activity, R26_HandoutReadActivity.class);
                    questionIntent.putExtra("coursenodata", true);
                    View view = this.getLocalActivityManager().startActivity("2131297133", questionIntent).getDecorView();
                    viewGroup.addView(view);
                } else {
                    Intent questionIntent = new Intent(this.activity, R26_HandoutReadActivity.class);
                    questionIntent.putExtra("catalogId", this.courseDetail.getCatalogId());
                    questionIntent.putExtra("bookId", this.bookId);
                    View view = this.getLocalActivityManager().startActivity("2131297133", questionIntent).getDecorView();
                    viewGroup.addView(view);
                }
            } catch (RuntimeException localRuntimeException) {
                localRuntimeException.printStackTrace();
                getLocalActivityManager().destroyActivity("2131297133", true);
                // After a start failure the child is destroyed and the start retried once.
                if (!this.isHandoutRetrying) {
                    // The flag is set around the recursive call, so the nested attempt cannot
                    // retry again and later calls can retry once more.
                    this.isHandoutRetrying = true;
                    this.showHandoutPage(position);
                    this.isHandoutRetrying = false;
                }
            }
        }
    }

    /**
     * 我的问题，提问到详情页面时，需要传入一些参数
     *
     * @param position
     */
    private void showAnswerPage(int position) {
        // Same pattern for the answers child, passing the course class id as "cid0" when a course
        // is loaded and the lesson id as "cid2".
        if (position < this.pageViews.size()) {
            ViewGroup group = this.pageViews.get(position);
            group.removeAllViews();
            if (this.isSwitch && this.isSwitchAnswer) {
                this.isSwitchAnswer = false;
                this.getLocalActivityManager().destroyActivity("2131297131", true);
            }

            try {
                if (null == this.courseDetail) {
                    Intent localIntent = new Intent(this.activity, CourseDetailAnswerActivity.class);
                    localIntent.putExtra("coursenodata", true);
                    View localView = this.getLocalActivityManager().startActivity("2131297131", localIntent).getDecorView();
                    group.addView(localView);
                } else {
                    Intent localIntent = new Intent(this.activity, CourseDetailAnswerActivity.class);
                    if (null != this.courseDetails) {
                        localIntent.putExtra("cid0", this.courseDetails.getMyClassId());
                    }
                    localIntent.putExtra("cid2", this.courseDetail.getId());
                    View localView = this.getLocalActivityManager().startActivity("2131297131", localIntent).getDecorView();
                    group.addView(localView);
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                getLocalActivityManager().destroyActivity("2131297131", true);
            }
        }
    }

    /**
     * 课程列表界面的返回，以及加载处理
     *
     * @param position
     */
    private void showCourseListPage(int position) {
        // When the list adapter and list view already exist it only refreshes them; otherwise it
        // inflates the page, binds the course summary, progress bar, update banner and version
        // row, and attaches the page. Either way the pager is notified at the end.
        if (position < this.pageViews.size()) {
            if (null != this.nr10Adapter && null != this.pinnedExpandableListView) {
                this.nr10Adapter.notifyDataSetChanged();
            } else {
                ViewGroup viewGroup = this.pageViews.get(position);
                viewGroup.removeAllViews();
                View view = this.getLayoutInflater().inflate(R.layout.nr10_coursedetailsactivity_itemview01, null, false);
                this.pinnedExpandableListView = view.findViewById(R.id.el);
                RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.nr10_rl_group);
                View noDataView = view.findViewById(R.id.nodataView);
                View pinnedHeaderView = this.getLayoutInflater().inflate(R.layout.nr10_coursedetailsactivity_itemview02, this.pinnedExpandableListView, false);
                this.pinnedExpandableListView.setHeaderView(pinnedHeaderView);

                TextView txtStudyProgress = view.findViewById(R.id.coursecod_study_progress);//学习进度，进度百分比
                LinearLayout course_detail_content = view.findViewById(R.id.ll_course_detail);
                ProgressBar progressbar = view.findViewById(R.id.studyProgressBar);
                TextView txtStudyTotal = view.findViewById(R.id.coursecod_study_total);//课程总数
                TextView txtStudyFinish = view.findViewById(R.id.coursecod_study_finish);//已学完课程数
                TextView txtStudyAlready = view.findViewById(R.id.coursecod_study_already);//正在学课程数
                ImageView imgHelp = view.findViewById(R.id.iv_course_help);//帮助
                final RelativeLayout rlUpdateNumMsg = view.findViewById(R.id.updateLayout);
                MarqueeTextView txtUpdateNumMsg = view.findViewById(R.id.updateCount);
                LinearLayout btnCloseUpdateNum = view.findViewById(R.id.closeUpdateLayout);
                LinearLayout specialLayout = view.findViewById(R.id.speciallayout);
                AnimationButton doQuesButton = view.findViewById(R.id.doquesbtn);

                if (null != this.courseDetails) {

                    //显示隐藏练考试按钮
                    if (this.courseDetails.getIsPaper() == 1) {
                        specialLayout.setVisibility(View.VISIBLE);

                        doQuesButton.setOnClickListener(new View.OnClickListener() {
                            /**
                             * Called when a view has been clicked.
                             * 点击事件
                             *
                             * @param v The view that was clicked.
                             */
                            @Override
                            public void onClick(View v) {
                                NQ07_MockExamActivity.startExamActivity(activity, courseDetails.getMyClassId(), courseDetails.getMyClassName(), true);
                            }
                        });
                    } else {
                        specialLayout.setVisibility(View.GONE);
                    }

                    // A course without chapters shows the empty view, which also clears
                    // courseDetail and stops a playing video.
                    if (this.courseDetails.getSubDetails() == null || this.courseDetails.getSubDetails().size() <= 0) {
                        setNoDataView(contentLayout, noDataView, course_detail_content);
                    } else {
                        course_detail_content.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.VISIBLE);
                        this.pinnedExpandableListView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        this.pinnedExpandableListView.setGroupIndicator(null);
                        this.nr10Adapter = new CourseListAdapter(this.activity);
                        this.pinnedExpandableListView.setAdapter(this.nr10Adapter);
                        this.nr10Adapter.setGroups(this.courseDetails.getSubDetails());

                        // The summary shows the study percentage both as text and on a 0 to 100
                        // progress bar, followed by the total, finished and in-progress lesson
                        // counts.
                        txtStudyProgress.setText(getResources().getString(R.string.coursecod_string_study_progress, this.courseDetails.getStudyPlayCountPercentage() + "%"));
                        progressbar.setMax(100);
                        int studyProgress = this.courseDetails.getStudyPlayCountPercentage();
                        progressbar.setProgress(studyProgress);
                        txtStudyTotal.setText(String.valueOf(this.courseDetails.getSpCourseNum()));
                        txtStudyFinish.setText(String.valueOf(this.courseDetails.getStudyPlayCount()));
                        txtStudyAlready.setText(String.valueOf(this.courseDetails.getStudyPlayDoneCount()));

                        imgHelp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonDialog.showCourseHelpDialog(activity);
                            }
                        });

                        // The update banner appears only when the user has not closed it and the
                        // message is neither empty nor the text "null".
                        if (!this.isCloseUpdateNumMsg) {
                            if (!TextUtils.isEmpty(this.courseDetails.getUpdateLessonNumMsg()) && !"null".equals(this.courseDetails.getUpdateLessonNumMsg())) {
                                rlUpdateNumMsg.setVisibility(View.VISIBLE);
                                txtUpdateNumMsg.setText(this.courseDetails.getUpdateLessonNumMsg());
                            } else {
                                rlUpdateNumMsg.setVisibility(View.GONE);
                                txtUpdateNumMsg.setText("");
                            }
                        } else {
                            rlUpdateNumMsg.setVisibility(View.GONE);
                            txtUpdateNumMsg.setText("");
                        }

                        btnCloseUpdateNum.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlUpdateNumMsg.setVisibility(View.GONE);
                                isCloseUpdateNumMsg = true;
                            }
                        });
                    }
                } else {
                    setNoDataView(contentLayout, noDataView, course_detail_content);
                }
                view.findViewById(R.id.layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv01)).setText(getResources().getString(R.string.r02_string_03) + this.courseDetails.getTeacherName());
                ((TextView) view.findViewById(R.id.tv02)).setText(getResources().getString(R.string.r02_string_04) + this.courseDetails.getVersionTitle());

                // A single-version course uses INVISIBLE rather than GONE, so the version row
                // keeps its space while hidden.
                if (this.courseDetails.isMultiVersion()) {
                    view.findViewById(R.id.r02_versionicon).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.tv02).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.but).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.r02_versionicon).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.tv02).setVisibility(View.INVISIBLE);
                    view.findViewById(R.id.but).setVisibility(View.INVISIBLE);
                }
                view.findViewById(R.id.but).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        getVersion(arg0);
                    }
                });

                view.findViewById(R.id.down).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramAnonymousView) {
                        initDown();
                    }
                });
                viewGroup.addView(view);
            }
            if (this.myPagerView != null) {
                this.myPagerView.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置屏幕平台图片，专属课程或无有效地址时隐藏
     */
    private void setScreenIcon() {
        // Sizes the platform image to two fifths of the screen width while keeping the bitmap's
        // aspect ratio, for example a 1080 px screen and a 300 x 100 bitmap give 432 x 144 px. It
        // is hidden for private courses or when the URL is empty or does not start with "http",
        // and left as it is when no union info exists.
        if (this.polyvVideoModule != null) {
            final ImageView provenceLink = this.polyvVideoModule.getPlatformImage();
            if (isUnionPrivate()) {
                provenceLink.setVisibility(View.GONE);
                return;
            }
            UnionInfo unionInfo = controller.getUnionInfo(activity);
            if (unionInfo == null) {
                return;
            }
            final String url = unionInfo.getAndroidUprightPlatform();
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                provenceLink.setVisibility(View.GONE);
                return;
            }
            provenceLink.setVisibility(View.VISIBLE);

            Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (null == resource) {
                        return;
                    }
                    int bitmapWidth = resource.getWidth();
                    int bitmapHeight = resource.getHeight(); // 取得图片的长和宽
                    int screenWidth = new ScreenUtils().getScreenWidth(activity);
                    int screenHeight = new ScreenUtils().getScreenHeight(activity);

                    int drawableWidth = 0, drawableHeight = 0, margin = 0;

                    if (NetworkUtils.isPortrait(activity)) {
                        drawableWidth = screenWidth * 2 / 5;
                        drawableHeight = bitmapWidth == 0 ? 0 : drawableWidth * bitmapHeight / bitmapWidth;
                    } else {
                        drawableWidth = screenWidth * 2 / 5;
                        drawableHeight = bitmapWidth == 0 ? 0 : drawableWidth * bitmapHeight / bitmapWidth;
                        PolyvVideoView surfaceView = polyvVideoModule.getVideoView();
                        int videoWidth = surfaceView.getVideoWidth();
                        int videoHeight = surfaceView.getVideoHeight();
                        int playdifference = videoHeight == 0 ? 0 : screenWidth - (screenHeight * videoWidth / videoHeight);
                        margin = (int) Math.abs(playdifference / 2f);
                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(drawableWidth, drawableHeight);
                    params.setMargins(0, 0, margin, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    provenceLink.setScaleType(ImageView.ScaleType.FIT_XY);
                    provenceLink.setLayoutParams(params);

                    // The downloaded bitmap is used only for sizing; the image itself is loaded
                    // again through ImageGlideModule with a placeholder.
                    ImageGlideModule.showImageBitmap(url
                            , provenceLink, R.drawable.small_platform);
                }
            });
        }
    }

    protected void setSelector(int radioButtonId) {
        // The four visible buttons are unchecked first, so only the pair of the chosen tab ends up
        // checked. The chosen button's tag must already be an Integer page index set by
        // initRadioButtonTag, since it is unboxed directly.
        this.r04_radiobutton01.setChecked(false);
        this.r04_radiobutton02.setChecked(false);
        this.r04_radiobutton03.setChecked(false);
        this.r04_radiobutton04.setChecked(false);
        RadioButton view = (RadioButton) this.findViewById(radioButtonId);
        view.setChecked(true);
        Object tag = view.getTag();
        int index = (Integer) tag;
        switch (radioButtonId) {
            // Each tab sets the matching menu state (ask menu for answers, notes menu for notes,
            // none for the list and handout) and then builds its page at the tagged index.
            case R.id.r04_radiobutton001:
                r04_radiobutton01.setChecked(true);
                nr10_menu.setVisibility(View.GONE);
                nr10_menu01.setVisibility(View.GONE);
                showCourseListPage(index);
                break;
            case R.id.r04_radiobutton002:
                r04_radiobutton02.setChecked(true);
                nr10_menu.setBackgroundResource(R.drawable.course_button_quiz);
                nr10_menu.setVisibility(View.VISIBLE);
                nr10_menu01.setVisibility(View.GONE);
                showAnswerPage(index);
                break;
            case R.id.r04_radiobutton003:
                r04_radiobutton03.setChecked(true);
                nr10_menu01.setBackgroundResource(R.drawable.course_button_write);
                nr10_menu01.setVisibility(View.VISIBLE);
                nr10_menu.setVisibility(View.GONE);
                showNotesPage("0", index);
                break;
            case R.id.r04_radiobutton004:
                r04_radiobutton04.setChecked(true);
                nr10_menu.setVisibility(View.GONE);
                nr10_menu01.setVisibility(View.GONE);
                showHandoutPage(index);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up, but only the first down acts: leaving full screen
        // in landscape, closing the screen otherwise.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                if (null != polyvVideoModule) {
                    if (NetworkUtils.isLandscape(this)) {
                        this.polyvVideoModule.getMediaController().exitFullScreen();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the handwritten-note screen's successful result is handled, by sending broadcast
        // 18.
        if (resultCode == RESULT_OK && requestCode == 1193042) {
            controller.sendMessageBroadcast(activity, 18);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A user who logged out while this screen was in the background is not shown the course
        // again.
        if (controller.getUser(activity) == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The current tab's page is rebuilt so child pages reflect changes made elsewhere. A
        // playing video opens a study interval now; one not yet playing is checked again after 1.5
        // s. Clearing isStopThread lets the timer upload again.
        super.onResume();
        if (null != this.viewPager) {
            int index = viewPager.getCurrentItem();
            this.goRadiobutton(index);
        }

        if (polyvVideoModule != null) {
            polyvVideoModule.onResume();
            if (this.polyvVideoModule.getVideoView() != null) {
                if (this.polyvVideoModule.getVideoView().isPlaying()) {
                    this.currentTimeMillis = System.currentTimeMillis();
                } else {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (polyvVideoModule.getVideoView().isPlaying()) {
                                currentTimeMillis = System.currentTimeMillis();
                            }
                        }
                    }, 1500);
                }
            }
        }
        isStopThread = false;
    }

    @Override
    protected void onPause() {
        // In video mode playback is stopped and the interval uploaded without starting a new one.
        // In audio mode playback continues in the background, so the interval is uploaded with a
        // new one started right after. The login state is checked in both cases.
        super.onPause();

        if (null != this.polyvVideoModule && this.polyvVideoModule.getVideoView() != null) {
            if ("video".equals(this.polyvVideoModule.getVideoView().getCurrentMode())) {
                pausePlay();
                saveStudyTime();
            } else if ("audio".equals(polyvVideoModule.getVideoView().getCurrentMode())) {
                saveStudyTime(true);
            }
            getUserLoginSatate();

        }
    }

    @Override
    protected void onDestroy() {
        // The player is released, the timer stopped, the phone listener detached, this screen's
        // requests cancelled by TAG, and the EventBus registration and hub connection dropped;
        // isOnDestory is set so late network callbacks skip building views.
        super.onDestroy();
        if (null != polyvVideoModule) {
            polyvVideoModule.release();
        }
        isStopThread = true;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }


        if (null != this.upHandler && null != this.runnable) {
            this.upHandler.removeCallbacks(this.runnable);
        }
        controller.clearLoadedUrls();
        isOnDestory = true;

        if (null != this.telephonyManager && null != listener) {
            this.telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        OkGo.getInstance().cancelTag(TAG);
        EventBus.getDefault().unregister(this);
        dismissConnection();
    }

    @Override
    public void reload(int status) {
        // Status 3 repeats the player-config request, since it was the config step that failed;
        // any other status repeats the course fetch.
        super.reload(status);
        if (status == 3) {
            initPolyvCilent();
        } else {
            getDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        if (message != null) {
            if (message.getType() == 3) {
                isFirstInit = true;

                initHubConnection();
            } else if (message.getType() == 10) {
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The catalog drawer is closed on every rotation.
        if (this.expandableListView.getVisibility() == View.VISIBLE) {
            this.expandableListView.setVisibility(View.GONE);
        }

        //切换到横屏（全屏）播放
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.findViewById(R.id.back).setVisibility(View.GONE);
            this.titleBarLayoutLand.setVisibility(View.VISIBLE);
            this.findViewById(R.id.nr10_menu).setVisibility(View.GONE);
            this.findViewById(R.id.nr10_menu01).setVisibility(View.GONE);
            setLogoViewVisibility(true);

            if (isUnionPrivate()) {
                hideLogo();
            } else {
                setLandScreenLogo();
            }

            this.audioPort.setVisibility(View.GONE);


            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(new ScreenUtils().getScreenWidth(activity), new ScreenUtils().getScreenHeight(activity));
            this.videoContainer.setLayoutParams(layoutParams);
        } else {
            // Back in portrait the audio button is shown only when the controller reports audio;
            // the current tab's child is rebuilt with its switch flag raised so it lays out again
            // for portrait.
            if (this.polyvVideoModule != null) {
                if (this.polyvVideoModule.getMediaController().hasAudio()) {
                    this.audioPort.setVisibility(View.VISIBLE);
                } else {
                    this.audioPort.setVisibility(View.GONE);
                    this.audioLand.setVisibility(View.GONE);
                }
            } else {
                this.audioPort.setVisibility(View.GONE);
                this.audioLand.setVisibility(View.GONE);
            }
            setLogoViewVisibility(false);

            titleBarLayoutLand.setVisibility(View.GONE);
            //处理选中不同界面
            if (this.viewPager != null) {
                int index = viewPager.getCurrentItem();
                if (null != main_radio && null != main_radio.getChildAt(index)) {
                    RadioButton radioButton = (RadioButton) main_radio.getChildAt(index);
                    Object tag = radioButton.getTag();
                    int treeIndex = (Integer) tag;
                    switch (radioButton.getId()) {
                        case R.id.r04_radiobutton001:
                            showCourseListPage(treeIndex);
                            break;
                        case R.id.r04_radiobutton002:
                            isSwitch = true;
                            isSwitchAnswer = true;
                            showAnswerPage(treeIndex);
                            break;
                        case R.id.r04_radiobutton003:
                            isSwitch = true;
                            isSwitchNote = true;
                            showNotesPage("0", treeIndex);
                            break;
                        case R.id.r04_radiobutton004:
                            isSwitch = true;
                            isSwitchHandout = true;
                            showHandoutPage(treeIndex);
                            break;
                    }
                }
            }

            this.findViewById(R.id.back).setVisibility(View.VISIBLE);
            setButtonVisibility();//设置底部显示

            //恢复到竖屏（半屏）播放
            int screenWidth = new ScreenUtils().getScreenWidth(activity);
            // The video returns to 16:9 of the screen width, and the landscape handout panel is
            // closed.
            this.videoContainer.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, (int) (screenWidth * 9.0 / 16.0)));


            if (this.nr10_ll_landscape.getVisibility() == View.VISIBLE) {
                nr10_ll_landscape.setVisibility(View.GONE);
            }
        }
        // The controller and platform image are updated after the container size changes so they
        // position against the new layout.
        if (null != this.polyvVideoModule) {
            this.polyvVideoModule.getMediaController().onConfigurationChanged(newConfig);
        }
        setScreenIcon();
    }

    private void saveStudyTime() {
        // Uploads without starting a new interval afterwards.
        saveStudyTime(false);
    }

    private void saveStudyTime(final boolean isStartTimer) {
        // Nothing is done without a user or a player, and the open interval is kept. With no user
        // id, a position of 0 or no open interval, nothing is uploaded and a new interval starts
        // only when isStartTimer is true.
        User user = AppHelper.getInstance().getUser(this);
        if (null == user || null == this.polyvVideoModule || this.polyvVideoModule.getVideoView() == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getUserId()) || this.polyvVideoModule.getCurrentPositionSeconds() <= 0 || this.currentTimeMillis <= 0) {

            if (isStartTimer) currentTimeMillis = System.currentTimeMillis();
            return;
        }
        if (this.courseDetail == null) {
            return;
        }
        long startTime = this.currentTimeMillis;
        long endTime = System.currentTimeMillis();
        long studyTime = endTime - this.currentTimeMillis;
        // The interval is closed before the upload; it is reopened in the upload's onFinish
        // callback only when isStartTimer is true.
        this.currentTimeMillis = 0;
        int studySeconds = (int) (studyTime / 1000);

        // Duration in seconds from the player, or the lesson's stored video time when the player
        // reports 0.
        int videoTime = 0;
        if (this.polyvVideoModule.getVideoView() != null) {
            videoTime = polyvVideoModule.getVideoView().getDuration() / 1000;
        }
        try {
            if (videoTime == 0 && this.courseDetail != null) {
                videoTime = (int) this.courseDetail.getVideoTime();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //如果计算时间大于课程时长加两分钟，则提交课程时长时间。不超过3秒则不提交时间。
        if (studySeconds > (videoTime + 120)) {
            // Example: an interval of 750 s on a 600 s video exceeds 600 + 120, so 600 s is
            // recorded; an interval of 3 s or less is dropped.
            studySeconds = videoTime;
        }
        if (studySeconds <= 3) {

            if (isStartTimer) currentTimeMillis = System.currentTimeMillis();
            return;
        }
        String vid = this.polyvVideoModule.getVideoView() != null ? this.polyvVideoModule.getVideoView().getCurrentVideoId() : "";

        String classId;
        // Class id priority: queryId unless empty, "0" or "null"; then the bought class id unless
        // empty or "0"; then the lesson's class id, or "0".
        if (!TextUtils.isEmpty(this.queryId) && !"0".equals(this.queryId) && !"null".equals(this.queryId)) {
            classId = this.queryId;
        } else {
            if (this.courseDetails != null && !TextUtils.isEmpty(this.courseDetails.getBuyMyClassId()) && !"0".equals(this.courseDetails.getBuyMyClassId())) {
                classId = this.courseDetails.getBuyMyClassId();
            } else {
                if (null != this.courseDetail) {
                    classId = TextUtils.isEmpty(this.courseDetail.getMyClassId()) ? "0" : this.courseDetail.getMyClassId();
                } else {
                    classId = "0";
                }
            }
        }
        controller.recordStudyTime(activity, user.getUserId()
                , this.courseDetail.getId()
                , classId
                , this.oldmyClassId
                , studySeconds
                , this.polyvVideoModule.getCurrentPositionSeconds()
                , vid, videoTime, DateUtils.formatDateTime(startTime), DateUtils.formatDateTime(endTime), new AppHelper.UploadCallback() {
            @Override
            public void onError(Message errorMsg) {
                // An upload rejected because the login expired can open the account-offline
                // dialog.
                if (errorMsg.arg2 == ApiResponseCode.LOGINOUTTIME.TYPEVALUE) {
                    if (offlineDialog != null && !offlineDialog.isShowing() && !isFinishing()) {
                        showLoginTimeOut();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (isStartTimer) currentTimeMillis = System.currentTimeMillis();
            }
        });
        //处理当天学习时长
        saveTodayStudyTimeToLocal(studySeconds, user.getUserId());
    }

    /**
     * 检查用户登录状态
     */
    private void getUserLoginSatate() {
        // Only an expired-login error is handled: playback stops and a two-button dialog appears,
        // where both buttons log out and close the screen and the second also opens the login
        // page. Success and other errors are ignored.
        new UnionApi().fetchUnionHome(TAG, 1, new OperationCallback() {


            @Override
            public void onStart(int code) {

            }

            @Override
            public void serviceExceptionError(int code, Message msg) {
                if (msg.arg2 == ApiResponseCode.LOGINOUTTIME.TYPEVALUE) {
                    if (!isFinishing()) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        pausePlay();
                        dialog = CommonDialog.showTwoButtonDialog(activity, getString(R.string.comstring_warmtip), getString(R.string.comstring_account_loginex)
                                , getString(R.string.cancel), getString(R.string.comstring_relogin), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        logOut();
                                        finish();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        logOut();
                                        LoginWebActivity.startLoginPage(activity);
                                        finish();
                                    }
                                });

                    }
                }
            }

            @Override
            public void operationWin(int code, Message msg) {
            }

            @Override
            public void onFinish(int code) {

            }
        });
    }

    /**
     * 视频准备完成
     */
    @Override
    public void onPrepared() {
        // Sets the audio buttons, seeks to the starting position and loads the platform image;
        // without a player both audio buttons are hidden.
        if (null != this.polyvVideoModule) {
            if (polyvVideoModule.getMediaController().hasAudio()) {
                boolean isLand = false;
                // Screen state 0 uses the device orientation, 2 counts as landscape and any other
                // value as portrait when deciding which audio button to show.
                int state = polyvVideoModule.getMediaController().getScreenState();
                // 当前全屏的状态
                switch (state) {
                    case 0:
                        isLand = NetworkUtils.isLandscape(this);
                        break;
                    case 2:
                        isLand = true;
                        break;
                    default:
                        break;
                }
                if (isLand) {
                    this.audioLand.setVisibility(View.VISIBLE);
                } else {
                    this.audioPort.setVisibility(View.VISIBLE);
                }
            } else {
                this.audioPort.setVisibility(View.GONE);
                this.audioLand.setVisibility(View.GONE);
            }

            // A position in addtime wins: it is parsed, moved back three seconds with a floor of
            // one second, used once and reset to "0", also when parsing throws.
            if (!TextUtils.isEmpty(this.addtime) && !"0".equals(this.addtime)) {
                try {
                    long lastTime = DateUtils.parseDurationMillis(this.addtime);
                    lastTime -= 3000;
                    if (lastTime <= 0) {
                        lastTime = 1000;
                    }
                    if (polyvVideoModule != null && polyvVideoModule.getVideoView() != null) {
                        polyvVideoModule.getVideoView().seekTo(lastTime);
                    }
                    this.addtime = "0";
                } catch (Exception paramMediaPlayer) {
                    this.addtime = "0";
                    paramMediaPlayer.printStackTrace();
                }
            } else if (null != this.courseDetail) {
                // The lesson's saved play time is in seconds and is used only on the first load of
                // this vid, before addLoadedUrl below marks it. Example: with a 600 s video, 300
                // seeks to 300,000 ms; 595 is within 10 s of the end, so playback starts at 4 s
                // instead.
                long playtime = this.courseDetail.getPlayTime();
                if (playtime > 3) {
                    if (!controller.isUrlLoaded(this.courseDetail.getOuterVideoId())) {
                        if (this.polyvVideoModule.getVideoView() != null && this.polyvVideoModule.getVideoView().getDuration() > 0 && (this.polyvVideoModule.getVideoView().getDuration() / 1000) >= playtime && (this.polyvVideoModule.getVideoView().getDuration() / 1000 - playtime) <= 10) {
                            playtime = 4;
                        }
                        if (this.polyvVideoModule.getVideoView() != null) {
                            this.polyvVideoModule.getVideoView().seekTo(playtime * 1000);
                        }
                    }
                } else {

                    // For public courses with no saved time, a start within the first 3,000 ms is
                    // moved to 4,000 ms.
                    if (!isUnionPrivate()) {
                        if (this.polyvVideoModule.getVideoView().getCurrentPosition() <= 3000) {
                            this.polyvVideoModule.getVideoView().seekTo(4000);
                        }
                    }
                }
            }
            setScreenIcon();
        } else {
            this.audioPort.setVisibility(View.GONE);
            this.audioLand.setVisibility(View.GONE);
        }

        // Marks the vid loaded so later prepares of the same video do not seek to the saved play
        // time again.
        if (null != this.courseDetail && !controller.isUrlLoaded(this.courseDetail.getOuterVideoId())) {
            controller.addLoadedUrl(this.courseDetail.getOuterVideoId());
        }
    }

    /**
     * 音频模式下来电时暂停播放，挂断后恢复
     */
    private class PhoneCallListener extends PhoneStateListener {

        /**
         * Only audio mode is handled. Ringing and off-hook stop a playing audio, mark it and
         * upload the interval; the idle state resumes it and opens a new interval only when a call
         * stopped it and it is not playing. Exceptions are printed and swallowed.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            try {
                if (null == polyvVideoModule || null == polyvVideoModule.getVideoView() || !"audio".equals(polyvVideoModule.getVideoView().getCurrentMode())) {
                    return;
                }
                switch (state) {
                    // 1.空闲状态
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mPausedByTransientLossOfFocus && polyvVideoModule.getVideoView() != null && !polyvVideoModule.getVideoView().isPlaying()) {
                            mPausedByTransientLossOfFocus = false;
                            currentTimeMillis = System.currentTimeMillis();
                            polyvVideoModule.onResume();
                        }
                        break;
                    // 2.拨打或通话时状态
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (polyvVideoModule.getVideoView() != null && polyvVideoModule.getVideoView().isPlaying()) {
                            mPausedByTransientLossOfFocus = true;
                            if (polyvVideoModule != null) {
                                polyvVideoModule.resetOverlays();
                                polyvVideoModule.onStop();
                            }
                            //播放暂停，保存播放时间
                            saveStudyTime();
                        }
                        break;
                    // 3.来电时状态
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (polyvVideoModule.getVideoView() != null && polyvVideoModule.getVideoView().isPlaying()) {
                            mPausedByTransientLossOfFocus = true;
                            if (polyvVideoModule != null) {
                                polyvVideoModule.resetOverlays();
                                polyvVideoModule.onStop();
                            }
                            //播放暂停，保存播放时间
                            saveStudyTime();
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * 从播放记录进入课程详情
     */
    public static void startPolyvCourseDetailsActivityfromRecordActivity(Activity activity, String classId, String myClassId, String recentCourseId, String myclassid, String teacherId, String queryId) {
        // Starts this screen with FLAG_ACTIVITY_NEW_TASK and the given ids as extras; onCreate
        // reads "classId", "myClassId", "recentCourseId", "teacherid" and "queryId", and
        // recentCourseId makes initVideoData play that lesson first.
        Intent intent = new Intent(activity, PolyvCourseDetailsActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("myClassId", myClassId);
        intent.putExtra("recentCourseId", recentCourseId);
        intent.putExtra("myclassid", myclassid);
        intent.putExtra("teacherid", teacherId);
        intent.putExtra("queryId", queryId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 检查当天学习时长，达到3小时提示休息
     */
    private void checkTodayStudyTime() {
        // Reads the stored "<date>&<seconds>" total. When it is for today and reaches 3 * 60 * 60
        // = 10,800 s, the rest prompt is shown and the stored count reset to 0 for today. An old
        // date, a malformed value or any exception leaves the value unchanged.
        try {
            User user = AppHelper.getInstance().getUser(this);
            if (null == user) {
                return;
            }
            long endTime = System.currentTimeMillis();
            String dateStr = DateUtils.toDateString(DateUtils.formatDateTime(endTime));
            String key = "todaystudytime_" + user.getUserId();
            //读取当天学习时长
            String todayStudyTimeStr = (String) SharedPrefsHelper.getInstance(activity).get(key, "");
            if (!TextUtils.isEmpty(todayStudyTimeStr)) {
                String[] todayStudyTimes = todayStudyTimeStr.split("&");
                if (todayStudyTimes != null && todayStudyTimes.length == 2) {
                    String todayStr = todayStudyTimes[0];
                    if (dateStr.equals(todayStr)) {
                        int totalSeconds = Integer.valueOf(todayStudyTimes[1]);
                        if (totalSeconds >= 3 * 60 * 60) {
                            showStudyTimeOut();
                            SharedPrefsHelper.getInstance(activity).put(key, dateStr + "&0");
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showStudyTimeOut() {
        // The prompt appears only while a video is playing; playback is paused with playOrPause
        // and one tip from the course_study_timeout array is picked at random.
        if (null == polyvVideoModule || null == polyvVideoModule.getVideoView() || !polyvVideoModule.getVideoView().isPlaying()) {
            return;
        }
        if (null != polyvVideoModule.getMediaController()) {
            polyvVideoModule.getMediaController().playOrPause();
        }
        String stringDialog[] = getResources().getStringArray(R.array.course_study_timeout);
        //随机显示其中一条提示
        int randomNum = new Random().nextInt(stringDialog.length);
        CommonDialog.showOneButtonDialog(activity, getResources().getString(R.string.comstring_warmtip)
                , stringDialog[randomNum]
                , getResources().getString(R.string.coursecod_string_study_continue), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The continue button toggles playback again with playOrPause.
                        if (null != polyvVideoModule.getMediaController()) {
                            polyvVideoModule.getMediaController().playOrPause();
                        }
                    }
                });
    }

    private void saveTodayStudyTimeToLocal(int studySeconds, String userId) {
        // Adds the seconds to today's total, or starts a new total when the stored date is not
        // today or the value is malformed. Example: "D&3600" plus 750 s becomes "D&4350"; a stored
        // value from yesterday becomes "D&750" for today.
        try {
            long endTime = System.currentTimeMillis();
            String dateStr = DateUtils.toDateString(DateUtils.formatDateTime(endTime));
            String key = "todaystudytime_" + userId;
            //读取当天学习时长
            String todayStudyTimeStr = (String) SharedPrefsHelper.getInstance(activity).get(key, "");
            if (!TextUtils.isEmpty(todayStudyTimeStr)) {
                String[] todayStudyTimes = todayStudyTimeStr.split("&");
                if (todayStudyTimes != null && todayStudyTimes.length == 2) {
                    String todayStr = todayStudyTimes[0];
                    if (dateStr.equals(todayStr)) {
                        studySeconds += Integer.valueOf(todayStudyTimes[1]);
                    }
                }
            }
            SharedPrefsHelper.getInstance(activity).put(key, dateStr + "&" + studySeconds);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 保利威视 切换节后，在根据名称进行查询课程
     *
     * @param name
     * @return
     */
    private CourseDetail getCourseDetailByName(String name) {
        // Returns the first lesson whose subject equals name, after stamping the parent course id,
        // chapter class id and course class name onto it; null when name is empty or no lesson
        // matches. courseDetails must already be loaded.
        for (CourseDetail parentDetail :
                this.courseDetails.getSubDetails()) {
            for (CourseDetail childDetail :
                    parentDetail.getSubDetails()) {
                if (!TextUtils.isEmpty(name) && name.equals(childDetail.getSubject())) {
                    childDetail.setdCourseId(parentDetail.getId());
                    childDetail.setMyClassId(parentDetail.getMyClassId());
                    childDetail.setMyClassName(this.courseDetails.getMyClassName());
                    return childDetail;
                }
            }
        }
        return null;
    }

    /**
     * 课程主要分为三级，目录，大模块，小知识点。这里是通过听课id或者课程id找到小知识点。
     * 保利威视听课id 与学习进度的课程id是隔离的，所有需要判断课程id，听课id等
     *
     * @param outerVideoId 听课id
     * @param id           课程ID
     * @return
     */
    private CourseDetail getCourseDetailByid(String outerVideoId, String id) {
        // Matches a lesson by vid or by id, whichever argument is non-empty, and returns the first
        // hit or null. The returned lesson is the tree's own object, so the fields stamped here
        // stay on it for later lookups.
        for (CourseDetail parentDetail :
                this.courseDetails.getSubDetails()) {
            for (CourseDetail childDetail :
                    parentDetail.getSubDetails()) {
                if ((!TextUtils.isEmpty(outerVideoId) && childDetail.getOuterVideoId().equals(outerVideoId)) ||
                        (!TextUtils.isEmpty(id) && childDetail.getId().equals(id))) {
                    //设置id
                    childDetail.setdCourseId(parentDetail.getId());
                    //设置班级id
                    childDetail.setMyClassId(parentDetail.getMyClassId());
                    //设置班级名称
                    childDetail.setMyClassName(this.courseDetails.getMyClassName());
                    return childDetail;
                }
            }
        }
        return null;
    }

    private void pausePlay() {

        // Stops the player and clears its overlays when it exists; isStopThread is set either way,
        // so the timer skips uploads until onResume clears it.
        if (null != polyvVideoModule) {

            polyvVideoModule.resetOverlays();
            polyvVideoModule.onStop();
        }
        isStopThread = true;
    }


    private void setLogoViewVisibility(boolean isLand) {
        // Private courses and missing union info leave the logos as they are. A double-logo
        // setting (1) shows the right-aligned logo for the given orientation; any other value
        // shows the plain logo.
        if (isUnionPrivate()) {
            return;
        }
        UnionInfo unionInfo = controller.getUnionInfo(activity);
        if (null == unionInfo) {
            return;
        }
        if (unionInfo.getDoubleLogo() == 1) {
            this.logo_land.setVisibility(View.GONE);
            this.logo_portrait.setVisibility(View.GONE);
            if (isLand) {
                this.logo_right_land.setVisibility(View.VISIBLE);
                this.logo_right_portrait.setVisibility(View.GONE);
            } else {
                this.logo_right_portrait.setVisibility(View.VISIBLE);
                this.logo_right_land.setVisibility(View.GONE);
            }
        } else {
            this.logo_right_land.setVisibility(View.GONE);
            this.logo_right_portrait.setVisibility(View.GONE);
            if (isLand) {
                this.logo_land.setVisibility(View.VISIBLE);
                this.logo_portrait.setVisibility(View.GONE);
            } else {
                this.logo_portrait.setVisibility(View.VISIBLE);
                this.logo_land.setVisibility(View.GONE);
            }
        }
    }

    /**
     * url-横屏logo
     */
    private void setLandScreenLogo() {
        // Loads the landscape logo. For a double logo the right margin is half the black bar
        // beside the video plus 20 px, with a 12 dp top margin. Example: a 2340 x 1080 screen and
        // a 1280 x 720 video give a bar of 420 px, so the margin is 210 + 20 = 230 px. No bar is
        // computed when the video is as wide as the screen or has no height.
        UnionInfo unionInfo = controller.getUnionInfo(activity);
        if (null == unionInfo) {
            return;
        }
        String url = unionInfo.getAndroidCrossVideoLogo();
        int doubleLogo = unionInfo.getDoubleLogo();
        this.logo_right_portrait.setVisibility(View.GONE);
        this.logo_portrait.setVisibility(View.GONE);
        int screenWidth = new ScreenUtils().getScreenWidth(activity);
        int screenHeight = new ScreenUtils().getScreenHeight(activity);
        int videoWidth = 0;
        int videoHeight = 0;
        if (null != polyvVideoModule) {
            PolyvVideoView surfaceView = polyvVideoModule.getVideoView();
            videoWidth = surfaceView.getVideoWidth();
            videoHeight = surfaceView.getVideoHeight();
        }

        int playdifference = 0;
        if (screenWidth > videoWidth && videoHeight != 0) {
            playdifference = screenWidth - (screenHeight * videoWidth / videoHeight);
        }

        int margin = (int) Math.abs(playdifference / 2f);

        if (doubleLogo == 1) {
            //等比例图片 双logo
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            margin += 20;
            params.setMargins(0, DisplayUtils.dpToPx(activity, 12.0F), margin, 0);
            params.gravity = Gravity.RIGHT;
            this.logo_right_land.setLayoutParams(params);
            ImageGlideModule.showImageBitmap(url
                    , logo_right_land
                    , R.drawable.icon_video_logo);
        } else {
            //普通
            ImageGlideModule.showImageBitmap(url
                    , logo_land
                    , R.drawable.icon_video_logo);
        }
    }

    /**
     * url-竖屏logo
     */
    private void setPortraitScreenIcon() {
        // Loads the portrait logo from the union info into the right-aligned or the plain portrait
        // view, depending on the double-logo setting, and hides both landscape logos.
        UnionInfo unionInfo = controller.getUnionInfo(activity);
        if (null == unionInfo) {
            return;
        }
        String url = unionInfo.getAndroidUprightVideoLogo();
        int doubleLogo = unionInfo.getDoubleLogo();
        this.logo_right_land.setVisibility(View.GONE);
        this.logo_land.setVisibility(View.GONE);
        if (doubleLogo == 1) {
            //等比例图片 双logo
            ImageGlideModule.showImageBitmap(url
                    , logo_right_portrait
                    , R.drawable.icon_video_logo_x);
        } else {
            //普通
            ImageGlideModule.showImageBitmap(url
                    , logo_portrait
                    , R.drawable.icon_video_logo_x);
        }
    }

    private void goRadiobutton(int position) {
        // Rebuilds the page for the pager position from the radio child at the same position, so
        // it relies on main_radio's children following the page order.
        if (this.main_radio != null && main_radio.getChildAt(position) != null) {
            RadioButton radioButton = (RadioButton) main_radio.getChildAt(position);
            Object tag = radioButton.getTag();
            int index = (Integer) tag;
            switch (radioButton.getId()) {
                case R.id.r04_radiobutton001:
                    showCourseListPage(index);
                    break;
                case R.id.r04_radiobutton002:
                    showAnswerPage(index);
                    break;
                case R.id.r04_radiobutton003:
                    showNotesPage("0", index);
                    break;
                case R.id.r04_radiobutton004:
                    showHandoutPage(index);
                    break;
            }
        }
    }

    private void registerAudioListen() {
        // Listens to call state changes for the whole life of the screen; the listener acts only
        // in audio mode.
        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        listener = new PhoneCallListener();
        if (null != this.telephonyManager) {
            this.telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void logOut() {
        //重置数据
        controller.setUser(activity, null);
        PrefsManager pref = PrefsManager.getInstance(activity);
        pref.saveLoginState(pref.getLoginUser(), "");
        removeCookie(activity);
        //清除个人信息
        controller.postMessageType2();
        controller.isFirstLaunch = false;
        hubConnection = null;
    }

    /**
     * 断开服务器连接
     */
    private void dismissConnection() {
        // Stops and clears the hub connection and resets isFirstLaunch; nothing happens when no
        // connection exists.
        if (this.hubConnection != null) {
            controller.isFirstLaunch = false;
            this.hubConnection.stop();
            this.hubConnection = null;
        }
    }

    /**
     * 初始化服务器连接
     */
    private void initHubConnection() {
        // Connects only on first init, with a logged-in user and isFirstLaunch false. The
        // connection runs on a new thread; isFirstLaunch is set before connecting and reset on any
        // failure. A hub event shows the account-offline dialog on the UI thread and logs the
        // event with the user name.
        if (this.isFirstInit && controller.getUser(activity) != null && !controller.isFirstLaunch) {
            new Thread() {
                @Override
                public void run() {
                    String userName = "";
                    try {
                        if (controller.getUser(activity) != null) {
                            userName = controller.getUser(activity).getUserName();
                        }
                        if (hubConnection == null) {
                            controller.isFirstLaunch = true;
                            final String finalUserName = userName;
                            hubConnection = new HubConnector().connect(ApiUrls.getSsoBaseUrl(), "IMHub", "NewRegister", "onConnected", "onUserDisconnected", new HubEventListener() {
                                @Override
                                public void onEvent(JsonElement[] jsonElements, String s) {
                                    controller.isFirstLaunch = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showLoginTimeOut();
                                        }
                                    });
                                    UnionLogger.logConnectionInfo(activity, jsonElements, s, finalUserName);
                                }
                            }, userName, PrefsManager.getInstance(activity).getDeviceUuid());
                            isFirstInit = false;
                        }
                    } catch (ExecutionException | InterruptedException | WebsocketNotConnectedException e) {
                        controller.isFirstLaunch = false;
                        e.printStackTrace();
                    } catch (Exception e) {
                        controller.isFirstLaunch = false;
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * 账号下线提示，并退出登录
     */
    private void showLoginTimeOut() {
        // Replaces any earlier offline dialog and stops playback; while the activity is not
        // finishing it shows the dialog, uploads the open interval without restarting it, and logs
        // out. The upload runs before logOut clears the stored user.
        if (offlineDialog != null) {
            offlineDialog.dismiss();
        }
        pausePlay();
        if (!isFinishing()) {
            offlineDialog = CommonDialog.showTwoButtonDialogByResIdDefault(activity, R.string.comstring_warmtip, getString(R.string.nq_string_accountoffline), R.string.nq05_string_back, R.string.comstring_relogin
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoginWebActivity.startLoginPage(activity);
                        }
                    });
            saveStudyTime(false);
            logOut();
        }
    }
}
