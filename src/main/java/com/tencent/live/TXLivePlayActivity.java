/*
 * Runs a live-class viewing screen: it fetches branding and handout settings, the handout list, a
 * viewer token and the live info in that order, each request starting the next from its callbacks.
 * When the live info has status 1 it starts the IM SDK and logs in, then builds the introduction,
 * chat and handout pages once via setViewData. Playback goes through CdnPlayUtil or TrtcPlayUtil,
 * chosen by liveType, which the viewer can switch at runtime. Shared flags (playOrPause,
 * isShowing, isLandScreen, isVideoPlay, isInitIM) tie the controls, the auto-hiding control bar,
 * the floating board window and teardown together.
 */
package com.tencent.live;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.synono.library.glide.ImageGlideModule;
import com.synono.library.methods.util.ScreenUtils;
import com.lzy.okgo.OkGo;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseFragmentActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.utils.DisplayUtils;
import com.solnevik.union.entitys.User;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.CompatResources;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.live.entitys.LiveHandoutBean;
import com.tencent.live.entitys.TXLiveInfoBean;
import com.tencent.live.entitys.TXLiveTokenBean;
import com.tencent.live.entitys.UnionLiveInfo;
import com.tencent.live.fragment.LiveHandoutFragment;
import com.tencent.live.fragment.TxLiveInteractChatFragment;
import com.tencent.live.fragment.TxLiveIntroductionFragment;
import com.tencent.live.networking.ClientTxLive;
import com.tencent.live.service.TxLiveLogin;
import com.tencent.live.util.CdnPlayUtil;
import com.tencent.live.util.TrtcPlayUtil;
import com.tencent.live.view.TxLiveCornerFrameLayout;
import com.tencent.live.view.TxLiveTouchFloatingView;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener; every clickable view is routed through the single
 * onClick switch on view id.
 */
public class TXLivePlayActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "TXLivePlayActivity";
    private TextView liveTitle;
    private TextView introduce;
    private TextView imChat;
    private TextView handout;
    private ViewPager viewPage;
    private ImageView ivdefaultBg;
    private ImageView iv_live_wait;
    private ImageView logo_portrait;//竖屏竖版logo
    private ImageView logo_land;//横版logo
    private ImageView logo_right_portrait;//竖屏双版logo
    private ImageView logo_right_land;//横屏双版logo
    private ImageView snapshotPic;
    private ImageView loadingProgress;
    private LinearLayout noliveLayout;
    private FrameLayout txLiveFrame;
    private FrameLayout txcdnLiveFrame;

    private TXCloudVideoView videoView;//用来显示远端视频画面的控件
    private TXCloudVideoView cdnVideoView;//用来显示远端视频画面的控件
    private TxLiveCornerFrameLayout mBoardContainer;
    private ViewGroup layoutcontroller;
    private Button abtplaypause;//直播开始、暂停
    private Button abtvideoboardswitch;//视频和白板切换
    private LinearLayout liveTypeTxtLayout;
    private TextView liveTypeTxt;//直播切换
    private TextView liveTypeTxt1;//普通直播切换
    private TextView liveTypeTxt2;//互动直播切换
    private RelativeLayout titleBarLayout;
    private TxLiveTouchFloatingView txLiveTouchFloatingView;
    /**
     * Together with the next four constants these are dp values; initView and setFloatingView
     * convert them to pixels before use.
     */
    private static final int DP_ORIGIN_MARGIN_TOP_PORTRAIT = 350;//悬浮窗离竖屏上下边位置
    private static final int DP_ORIGIN_MARGIN_RIGHT_LANDSCAPE = 16;//悬浮窗离横屏屏右边的距离
    private static final int DP_ORIGIN_MARGIN_TOP_LANDSCAPE = 30;//悬浮窗离横屏上下边位置
    private static final int DP_FLOATING_PPT_WIDTH_PORT = 184;//悬浮窗竖屏宽度
    private static final int DP_FLOATING_PPT_HEIGHT_PORT = 104;//悬浮窗竖屏高度
    /**
     * Set from the union-info response; initViewPage adds a handout page only while this is true.
     */
    private boolean liveWordFlag;//直播课件同步功能开关
    private String unionPcDoubleLogo;//双版logo地址
    private String unionWapVideoLogo;//视频logo地址


    private List<Fragment> listFragment;
    private BasePagerAdapter baseAdapter;
    private TxLiveIntroductionFragment txLiveIntroductionFragment;
    private TxLiveInteractChatFragment txLiveInteractChatFragment;
    private LiveHandoutFragment liveHandoutFragment;

    private ClientTxLive clientTxLive;
    private CdnPlayUtil cdnPlayUtil;
    private TrtcPlayUtil trtcPlayUtil;


    private String txLiveId;//直播id
    private String viewerId;
    private String viewerName;
    private String viewerAvatar;
    private TXLiveInfoBean txLiveInfoBean;//直播信息
    private TXLiveTokenBean txLiveTokenBean;//推流信息
    private long enteryTimestamp;//入场时间
    /**
     * Stays null unless the handout request returns the success code; initViewPage treats null
     * differently from an empty list.
     */
    private List<LiveHandoutBean> handoutList;
    /**
     * These two codes are the only values liveType takes; anything other than LIVETYPE_TRTC is
     * handled as CDN playback.
     */
    private final int LIVETYPE_TRTC = 1;//互动直播
    private final int LIVETYPE_CDN = 2;//普通直播
    /**
     * Set at the start of onDestroy so token and live-info responses arriving later are ignored
     * instead of being parsed.
     */
    private boolean isOnDestory = false; // 是否销毁
    private int liveType = LIVETYPE_CDN;//直播类型
    /**
     * Starts at 0, so the play/pause button does nothing until playback has been started (1) or
     * paused (2) at least once.
     */
    private int playOrPause = 0;//直播视频播放(1)暂停(2)
    private boolean isLandScreen = false;//是否在全屏模式下
    private boolean isVideoPlay = false;//视频是否显示在悬浮窗中（只在互动直播视频白板切换时起作用）
    private boolean isShowing = false;//直播控制条面板是否显示
    /**
     * Message code posted to handler; resetHideTime schedules it and handleMessage turns it into
     * hide().
     */
    private static final int HIDE = 10;//直播控制条面板隐藏
    private static final int longTime = 5000;//控制条显示延迟时间
    /**
     * Set as soon as a login attempt begins, not when it succeeds, so onDestroy logs out whenever
     * a login was attempted.
     */
    private boolean isInitIM = false;//是否已进行IM登录


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole time this window is shown, so the screen does not
        // dim during a long stream.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_txplay_live);
        // Registration must be paired with the unregister in onDestroy; onEventMainThread depends
        // on it.
        EventBus.getDefault().register(this);
        listFragment = new ArrayList<Fragment>();
        clientTxLive = new ClientTxLive();
        // Intent data is read before initView because initView picks its video widget and switch
        // labels from liveType.
        getIntentData();
        initView();
        // Starts the request chain; everything else the screen shows, including playback, is
        // reached from callbacks of this call.
        getUnionLiveInfo();


    }

    /**
     * Fills liveType, txLiveId and the viewer fields, falling back first to the logged-in user and
     * then to generated values when the intent gives none.
     */
    private void getIntentData() {
        liveType = getIntent().getIntExtra("liveType", LIVETYPE_CDN);
        txLiveId = getIntent().getStringExtra("txLiveId");
        viewerName = getIntent().getStringExtra("viewerName");
        viewerAvatar = getIntent().getStringExtra("viewerAvatar");
        User user = AppHelper.getInstance().getUser(TXLivePlayActivity.this);
        if (user != null) {
            viewerId = user.getUserId();
        } else {
            // Without a logged-in user the id is the current time in milliseconds, so each guest
            // entry gets a new id.
            viewerId = String.valueOf(System.currentTimeMillis());
        }

        if (TextUtils.isEmpty(viewerName)) {
            if (user != null) {
                viewerName = user.getNickName();
            } else {
                viewerName = "学员_" + System.currentTimeMillis();
            }
        }

        if (TextUtils.isEmpty(viewerAvatar)) {
            if (user != null) {
                viewerAvatar = user.getAvatar();
            } else {
                viewerAvatar = ApiUrls.defaultAvatarUrl;
            }
        }

    }

    /**
     * Binds views, sizes the video area to 16:9 of the screen width, and sets the floating
     * window's start position for both orientations.
     */
    private void initView() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.titleBarLayout);
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        liveTitle = (TextView) findViewById(R.id.liveTitle);
        introduce = (TextView) findViewById(R.id.introduce);
        introduce.setOnClickListener(this);
        imChat = (TextView) findViewById(R.id.imChat);
        imChat.setOnClickListener(this);
        handout = (TextView) findViewById(R.id.handout);
        handout.setOnClickListener(this);
        viewPage = (ViewPager) findViewById(R.id.viewPage);
        ivdefaultBg = (ImageView) findViewById(R.id.ivdefaultBg);
        iv_live_wait = (ImageView) findViewById(R.id.iv_live_wait);
        logo_portrait = (ImageView) findViewById(R.id.logo_portrait);
        logo_land = (ImageView) findViewById(R.id.logo_land);
        logo_right_portrait = (ImageView) findViewById(R.id.logo_right_portrait);
        logo_right_land = (ImageView) findViewById(R.id.logo_right_land);
        snapshotPic = (ImageView) findViewById(R.id.snapshotPic);
        snapshotPic.setOnClickListener(this);
        loadingProgress = (ImageView) findViewById(R.id.loading_progress);
        loadingProgress.setImageDrawable(CompatResources.getDrawableCompat(activity, R.drawable.comm_loading));
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingProgress.getDrawable();
        // The frame animation is started from a posted runnable so it runs after the view is
        // attached and laid out.
        loadingProgress.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        noliveLayout = (LinearLayout) findViewById(R.id.noliveLayout);
        txLiveFrame = (FrameLayout) findViewById(R.id.txLiveFrame);
        txLiveFrame.setOnClickListener(this);
        int screenWidth = new ScreenUtils().getScreenWidth(activity);
        RelativeLayout rllivevideo = (RelativeLayout) findViewById(R.id.rllivevideo);//视频容器
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) rllivevideo.getLayoutParams();
        parms.width = screenWidth;
        // Height is 9/16 of the width, truncated: a 1080 px wide screen gives 1080 * 9 / 16 =
        // 607.5, stored as 607.
        parms.height = (int) (screenWidth * 9d / 16d);
        rllivevideo.setLayoutParams(parms);
        mBoardContainer = (TxLiveCornerFrameLayout) findViewById(R.id.board_view_container);
        int mRadius = getResources().getDimensionPixelOffset(com.synono.library.R.dimen.dp10);
        mBoardContainer.setRadius(mRadius, mRadius, mRadius, mRadius);
        ImageView close = (ImageView) findViewById(R.id.abtclose);//关闭悬浮窗
        close.setOnClickListener(this);
        layoutcontroller = (ViewGroup) findViewById(R.id.layoutcontroller);
        abtplaypause = (Button) findViewById(R.id.abtplaypause);
        Button abtrefresh = (Button) findViewById(R.id.abtrefresh);
        Button abtfullscreen = (Button) findViewById(R.id.abtfullscreen);
        abtvideoboardswitch = (Button) findViewById(R.id.abtvideoboardswitch);
        //直播类型切换
        liveTypeTxtLayout = (LinearLayout) findViewById(R.id.liveTypeTxtLayout);
        liveTypeTxt = (TextView) findViewById(R.id.liveTypeTxt);
        liveTypeTxt.setOnClickListener(this);
        liveTypeTxt1 = (TextView) findViewById(R.id.liveTypeTxt1);
        liveTypeTxt1.setOnClickListener(this);
        liveTypeTxt1.setText(getResources().getString(R.string.live_livetype_1));
        liveTypeTxt2 = (TextView) findViewById(R.id.liveTypeTxt2);
        liveTypeTxt2.setOnClickListener(this);
        liveTypeTxt2.setText(getResources().getString(R.string.live_livetype_2));

        txcdnLiveFrame = (FrameLayout) findViewById(R.id.txcdnLiveFrame);
        txcdnLiveFrame.setOnClickListener(this);

        // Only the CDN path uses the layout's cdnVideoView; the other path creates its own video
        // view, which switchVideoBoard later places in a container.
        if (liveType == LIVETYPE_CDN) {
            cdnVideoView = (TXCloudVideoView) findViewById(R.id.cdnVideoView);//用来显示远端视频画面的控件
            liveTypeTxt.setText(getResources().getString(R.string.live_livetype_1));
            abtvideoboardswitch.setVisibility(View.GONE);
        } else {
            videoView = new TXCloudVideoView(activity);
            liveTypeTxt.setText(getResources().getString(R.string.live_livetype_2));
            abtvideoboardswitch.setVisibility(View.VISIBLE);
        }

        abtplaypause.setOnClickListener(this);
        abtfullscreen.setOnClickListener(this);
        abtrefresh.setOnClickListener(this);
        abtvideoboardswitch.setOnClickListener(this);
        txLiveTouchFloatingView = (TxLiveTouchFloatingView) findViewById(R.id.frameboard);
        // winsmall and winbig are the short and long screen sides, so the result does not depend
        // on the orientation at the time of the call.
        int winsmall = Math.min(new ScreenUtils().getScreenWidth(activity), new ScreenUtils().getScreenHeight(activity));
        int winbig = Math.max(new ScreenUtils().getScreenWidth(activity), new ScreenUtils().getScreenHeight(activity));
        // Portrait start is x = short side minus window width, y = 350 dp; landscape start is x =
        // long side minus width minus 16 dp, y = 30 dp. With 3 px per dp on a 1080 x 2340 screen
        // that gives (528, 1050) and (1740, 90).
        txLiveTouchFloatingView.setInitLocation(activity, winsmall - DisplayUtils.dpToPx(activity, DP_FLOATING_PPT_WIDTH_PORT), DisplayUtils.dpToPx(activity, DP_ORIGIN_MARGIN_TOP_PORTRAIT), winbig - DisplayUtils.dpToPx(activity, DP_FLOATING_PPT_WIDTH_PORT) - DisplayUtils.dpToPx(activity, DP_ORIGIN_MARGIN_RIGHT_LANDSCAPE), DisplayUtils.dpToPx(activity, DP_ORIGIN_MARGIN_TOP_LANDSCAPE));
        setClickListener();
        setFloatingView();
    }


    @Override
    public void onClick(View v) {
        // Most action branches first call DateUtils.isRapidRepeat and return early, so quick
        // repeated taps are dropped; tab and overlay taps skip that check.
        int i = v.getId();
        if (i == R.id.backBtn) {
            if (DateUtils.isRapidRepeat()) return;
            // Back in landscape returns to portrait; only in portrait does it go on to the
            // keyboard, emoji and exit-dialog steps in isNeedHideLayout.
            if (isLandScreen || NetworkUtils.isLandscape(activity)) {
                portraitScreen();//竖屏
            } else {
                isNeedHideLayout();
            }
        } else if (i == R.id.introduce) {
            introduce.setBackgroundResource(R.drawable.searchhome_menu_select);
            imChat.setBackgroundResource(R.drawable.menu_normal_bg);
            handout.setBackgroundResource(R.drawable.menu_normal_bg);
            viewPage.setCurrentItem(0);
        } else if (i == R.id.imChat) {
            imChat.setBackgroundResource(R.drawable.searchhome_menu_select);
            introduce.setBackgroundResource(R.drawable.menu_normal_bg);
            handout.setBackgroundResource(R.drawable.menu_normal_bg);
            viewPage.setCurrentItem(1);
        } else if (i == R.id.handout) {
            handout.setBackgroundResource(R.drawable.searchhome_menu_select);
            imChat.setBackgroundResource(R.drawable.menu_normal_bg);
            introduce.setBackgroundResource(R.drawable.menu_normal_bg);
            // The handout page, when present, is always added last, so its index is the list size
            // minus one whether or not the chat page exists.
            viewPage.setCurrentItem(listFragment.size() - 1);
        } else if (i == R.id.abtplaypause) {
            if (DateUtils.isRapidRepeat()) return;
            // playOrPause 0 matches neither branch, so before playback starts this button has no
            // effect.
            if (playOrPause == 1) {
                stopLiveVideo(true);
            } else if (playOrPause == 2) {
                startLiveVideo(true);
            }
        } else if (i == R.id.abtrefresh) {
            if (DateUtils.isRapidRepeat()) return;
            refreshLiveVideo();
        } else if (i == R.id.abtfullscreen) {
            if (DateUtils.isRapidRepeat()) return;
            switchLandOrPortraitScreen();
        } else if (i == R.id.abtvideoboardswitch) {
            if (DateUtils.isRapidRepeat()) return;
            switchVideoBoard();
        } else if (i == R.id.abtclose) {
            if (DateUtils.isRapidRepeat()) return;
            if (txLiveTouchFloatingView != null) {
                txLiveTouchFloatingView.setVisibility(View.GONE);
            }
        } else if (i == R.id.txLiveFrame || i == R.id.txcdnLiveFrame || i == R.id.snapshotPic) {
            if (isShowing) {
                hide();
            } else {
                show(longTime);
            }
        } else if (i == R.id.liveTypeTxt) {
            // The type menu highlights the current mode in the accent colour and the other in
            // white each time it opens.
            if (liveTypeTxtLayout.getVisibility() == View.VISIBLE) {
                liveTypeTxtLayout.setVisibility(View.GONE);
            } else {
                liveTypeTxtLayout.setVisibility(View.VISIBLE);
                if (liveType == LIVETYPE_CDN) {
                    liveTypeTxt1.setTextColor(getResources().getColor(R.color.color_e13b29));
                    liveTypeTxt2.setTextColor(getResources().getColor(R.color.white));
                } else {
                    liveTypeTxt1.setTextColor(getResources().getColor(R.color.white));
                    liveTypeTxt2.setTextColor(getResources().getColor(R.color.color_e13b29));
                }
            }
        } else if (i == R.id.liveTypeTxt1) {
            liveTypeTxtLayout.setVisibility(View.GONE);
            // Switching is done only when the current mode differs; picking the mode already in
            // use just closes the menu.
            if (liveType == LIVETYPE_TRTC) {
                abtplaypause.setBackground(CompatResources.getDrawableCompat(activity, R.drawable.txlive_icon_pause));
                liveType = LIVETYPE_CDN;
                liveTypeTxt.setText(getResources().getString(R.string.live_livetype_1));
                abtvideoboardswitch.setVisibility(View.GONE);
                txLiveFrame.setVisibility(View.GONE);
                txLiveTouchFloatingView.setVisibility(View.GONE);
                if (trtcPlayUtil != null) {
                    // The TRTC session is torn down before the CDN stream starts, so the two
                    // players never run at once.
                    trtcPlayUtil.ondestory();
                }
                playCdnLiveNow();
            }
        } else if (i == R.id.liveTypeTxt2) {
            liveTypeTxtLayout.setVisibility(View.GONE);
            if (liveType == LIVETYPE_CDN) {
                abtplaypause.setBackground(CompatResources.getDrawableCompat(activity, R.drawable.txlive_icon_pause));
                liveType = LIVETYPE_TRTC;
                liveTypeTxt.setText(getResources().getString(R.string.live_livetype_2));
                abtvideoboardswitch.setVisibility(View.VISIBLE);
                if (cdnPlayUtil != null) {
                    // cdnPlayUtil is kept rather than cleared, so a later playCdnLiveNow reuses
                    // this instance without running init again.
                    cdnPlayUtil.onDestory(false);
                }
                txcdnLiveFrame.setVisibility(View.GONE);
                snapshotPic.setVisibility(View.GONE);
                initTRTCCloud();
            }
        }
    }

    /**
     * Enlarges the video container to the full screen, hides the tabs and pager, and asks for
     * landscape; isLandScreen is updated later in onConfigurationChanged.
     */
    private void landScreen() {
        ((Button) (findViewById(R.id.abtfullscreen))).setBackground(CompatResources.getDrawableCompat(activity, R.drawable.txlive_icon_portraitscreen));
        viewPage.setVisibility(View.GONE);
        findViewById(R.id.rltabs).setVisibility(View.GONE);
        int screenW = new ScreenUtils().getScreenWidth(activity);//屏幕宽度
        int screenH = new ScreenUtils().getScreenHeight(activity);//屏幕高度
        RelativeLayout rllivevideo = (RelativeLayout) findViewById(R.id.rllivevideo);//视频容器
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) rllivevideo.getLayoutParams();
        parms.width = screenW;
        parms.height = screenH;
        rllivevideo.setLayoutParams(parms);
        setFloatingView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The force-not-fullscreen flag is cleared before fullscreen is added, the reverse of what
        // portraitScreen does, so only one of the two flags is set at a time.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setLandScreenLogo();
    }

    /**
     * Restores the 16:9 container and the tabs, asks for portrait, and swaps the window flags
     * back.
     */
    private void portraitScreen() {
        ((Button) (findViewById(R.id.abtfullscreen))).setBackground(CompatResources.getDrawableCompat(activity, R.drawable.txlive_icon_fullscreen));
        viewPage.setVisibility(View.VISIBLE);
        findViewById(R.id.rltabs).setVisibility(View.VISIBLE);
        int screenW = new ScreenUtils().getScreenWidth(activity);//屏幕宽度
        RelativeLayout rllivevideo = (RelativeLayout) findViewById(R.id.rllivevideo);//视频容器
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) rllivevideo.getLayoutParams();
        parms.width = screenW;
        parms.height = (int) (screenW * 9d / 16d);
        rllivevideo.setLayoutParams(parms);
        setFloatingView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setPortraitScreenIcon();
    }

    /**
     * A refresh is a stop followed by a start, both passed false so that this is not treated as a
     * user click.
     */
    private void refreshLiveVideo() {
        stopLiveVideo(false);
        startLiveVideo(false);
    }

    /**
     * Forwards whiteboard sync data to the TRTC player; the first non-null packet also hides the
     * loading spinner.
     */
    public void syncTEduBoardData(byte[] bytes) {
        if (bytes != null) {
            if (loadingProgress.getVisibility() == View.VISIBLE) {
                loadingProgress.setVisibility(View.GONE);
            }
            if (trtcPlayUtil != null) {
                trtcPlayUtil.syncTEduBoardData(bytes);
            }
        }
    }

    /**
     * 打开直播视频
     *
     * @param isClick 是否由点击触发
     */
    private void startLiveVideo(boolean isClick) {
        // startLiveVideo sets playOrPause to 1 and hides any snapshot before handing the resume to
        // whichever player matches liveType.
        if (abtplaypause != null) {
            abtplaypause.setBackground(CompatResources.getDrawableCompat(activity, R.drawable.txlive_icon_pause));
        }
        playOrPause = 1;
        snapshotPic.setVisibility(View.GONE);
        if (liveType == LIVETYPE_TRTC) {
            //TRTC 实时直播
            if (trtcPlayUtil != null) {
                trtcPlayUtil.startLiveVideo();
            }
        } else {
            //CDN 普通直播
            if (cdnPlayUtil != null) {
                cdnPlayUtil.startLiveVideoForClick();
            }
        }
        // A user click always resets the entry time; otherwise it is set only if still 0, so an
        // automatic resume keeps the first entry time.
        if (isClick || enteryTimestamp == 0) {
            enteryTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * 暂停直播视频
     *
     * @param isClick 是否由点击触发
     */
    private void stopLiveVideo(boolean isClick) {
        // stopLiveVideo pauses the active player, switches the button to the play icon and sets
        // playOrPause to 2; only the CDN player receives the isClick flag.
        if (liveType == LIVETYPE_TRTC) {
            //TRTC 实时直播
            if (trtcPlayUtil != null) {
                trtcPlayUtil.stopLiveVideo();
            }
        } else {
            //CDN 普通直播
            if (cdnPlayUtil != null) {
                cdnPlayUtil.stopLiveVideoForClick(isClick);
            }
        }
        abtplaypause.setBackground(CompatResources.getDrawableCompat(activity, R.drawable.txlive_icon_play));
        playOrPause = 2;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScreen = true;
            landScreen();
        } else {
            isLandScreen = false;
            portraitScreen();
        }

    }

    /**
     * Uses isLandScreen, which only changes in onConfigurationChanged, so the button follows the
     * last reported orientation.
     */
    private void switchLandOrPortraitScreen() {
        if (isLandScreen) {
            portraitScreen();//竖屏
        } else {
            landScreen();//横屏
        }
    }


    /**
     * Swaps which of the video view and the whiteboard is in the main frame and which is in the
     * floating corner window; isVideoPlay true means the board is in the main frame.
     */
    private void switchVideoBoard() {
        // Nothing happens before a TRTC session exists, so in CDN mode this does nothing.
        if (trtcPlayUtil == null || txLiveTouchFloatingView == null) {
            return;
        }
        // If the floating window was closed, the first tap only reopens it and does not swap
        // content.
        if (txLiveTouchFloatingView.getVisibility() == View.GONE) {
            txLiveTouchFloatingView.setVisibility(View.VISIBLE);
            return;
        }
        // The swap waits for the board view; until TrtcPlayUtil provides one, taps leave the
        // layout unchanged.
        if (trtcPlayUtil.getBoardview() != null) {
            if (isVideoPlay) {
                isVideoPlay = false;
                abtvideoboardswitch.setBackground(CompatResources.getDrawableCompat(activity, R.drawable.txlive_icon_boardswitchvideo));
                // A view may have only one parent and addView throws if it already has one, so the
                // video view's current container is emptied first.
                if (videoView.getParent() != null) {
                    ((ViewGroup) videoView.getParent()).removeAllViews();
                }
                txLiveFrame.removeAllViews();
                txLiveFrame.addView(videoView);//主视频
                // Both target containers are emptied before adding, which also detaches the board
                // view from wherever it was.
                mBoardContainer.removeAllViews();
                mBoardContainer.addView(trtcPlayUtil.getBoardview());//子视频
            } else {
                isVideoPlay = true;
                abtvideoboardswitch.setBackground(CompatResources.getDrawableCompat(activity, R.drawable.txlive_icon_videoswitchboard));
                if (videoView.getParent() != null) {
                    ((ViewGroup) videoView.getParent()).removeAllViews();
                }
                mBoardContainer.removeAllViews();
                mBoardContainer.addView(videoView);//子视频
                txLiveFrame.removeAllViews();
                txLiveFrame.addView(trtcPlayUtil.getBoardview());//主视频
            }
        }
    }

    /**
     * Back press order: hide the chat keyboard first, then the emoji panel, and only then ask
     * whether to leave.
     */
    private void isNeedHideLayout() {
        if (imChat.getVisibility() == View.VISIBLE) {
            if (listFragment == null || listFragment.size() <= 1) {
                exitLiveActivity(false);
                return;
            }
            // The chat page is expected at index 1; when chat is off that index holds the handout
            // page and the check falls through to the exit dialog.
            if (listFragment.get(1) instanceof TxLiveInteractChatFragment) {
                TxLiveInteractChatFragment txLiveInteractChatFragment = (TxLiveInteractChatFragment) listFragment.get(1);
                if (txLiveInteractChatFragment == null) {
                    return;
                }
                if (txLiveInteractChatFragment.isSoftShowing()) {
                    txLiveInteractChatFragment.hideKeyBoard();
                } else {
                    if (txLiveInteractChatFragment.isEmojiFaceVisible() == View.VISIBLE) {
                        txLiveInteractChatFragment.hideEmojiFaceLayout();
                    } else {
                        exitLiveActivity(false);
                    }
                }
            } else {
                exitLiveActivity(false);
            }
        } else {
            exitLiveActivity(false);
        }
    }

    /**
     * Shows a two-button confirm dialog; only the second button, the exit-room button, finishes
     * the activity.
     */
    private void exitLiveActivity(boolean autoExit) {
        //提示是否退出房间
        CommonDialog.showTwoButtonDialog(activity, "", getString(R.string.txlive_exitroom_confirm),
                getString(R.string.cancel), getString(R.string.txlive_exitroom), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Teardown cancels requests tagged with TAG, unregisters from EventBus, ends the intro
        // page, leaves IM, and destroys both players.
        super.onDestroy();
        isOnDestory = true;
        // Only requests made with this tag are cancelled; the chain's requests pass the same
        // string as TAG.
        OkGo.getInstance().cancelTag(TAG);
        EventBus.getDefault().unregister(this);
        if (txLiveIntroductionFragment != null) {
            txLiveIntroductionFragment.exitPage();
        }
        // After a login attempt the chat listener is removed and a logout is sent, and its
        // callback uninitialises the SDK; otherwise the SDK is uninitialised directly.
        if (isInitIM) {
            if (txLiveInteractChatFragment != null) {
                txLiveInteractChatFragment.removeAdvancedMsgListener();
            }
            txLiveLogout();
            isInitIM = false;
        } else {
            txLiveLoginUnInit();
        }
        if (trtcPlayUtil != null) {
            trtcPlayUtil.ondestory();
        }
        if (cdnPlayUtil != null) {
            cdnPlayUtil.onDestory(true);
        }
        // Drops any pending HIDE so hide() is not run on views of a destroyed activity.
        handler.removeMessages(HIDE);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        // Only an event with code 10 closes the screen; other codes are ignored.
        if ((msg != null) && (msg.getCode() == 10)) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first key-down, so holding Back does not fire it
        // again; returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isLandScreen) {
                portraitScreen();//竖屏
            } else {
                isNeedHideLayout();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void reload(int pageID) {
        super.reload(pageID);
        getLiveHandoutList(txLiveId);
    }

    /**
     * 获取直播课件列表
     *
     * @param liveId 直播id
     */
    private void getLiveHandoutList(final String liveId) {
        // Whether this call succeeds or fails, the chain goes on to the token request, so a
        // missing handout list never blocks entry.
        new ClientTxLive().getLiveHandoutList("TXLivePlayActivity", activity, 1, liveId, new OperationCallback() {

            @Override
            public void onStart(int taskId) {
                showUploadView();
            }

            @Override
            public void operationWin(int taskId, Message msg) {
                // Each element of data is turned into a LiveHandoutBean from its JSON text; a
                // missing or empty array leaves an empty, non-null list.
                if (msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    handoutList = new ArrayList<LiveHandoutBean>();
                    JSONObject responseObject = (JSONObject) msg.obj;
                    JSONArray jsonArray = responseObject.optJSONArray("data");
                    LiveHandoutBean liveHandoutBean = null;
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            liveHandoutBean = LiveHandoutBean.getLiveHandoutBean(jsonArray.optJSONObject(i).toString());
                            handoutList.add(liveHandoutBean);
                        }
                    }
                }
                getUserAddLiveToken(liveId);
            }

            @Override
            public void serviceExceptionError(int taskId, Message msg) {
                getUserAddLiveToken(liveId);
            }

            @Override
            public void onFinish(int taskId) {
            }
        });
    }


    /**
     * 用户进入直播推流
     *
     * @param liveId 直播id
     */
    private void getUserAddLiveToken(final String liveId) {
        // Fetches the viewer's live token (user id, signature, play URL, flags), which later steps
        // need; a missing token ends the chain with a failure view.
        clientTxLive.getUserAddLiveToken("TXLivePlayActivity", activity, 1, liveId, "", new OperationCallback() {

            @Override
            public void onStart(int taskId) {
                showUploadView();
                // Portrait is forced while loading, before any fullscreen layout is possible.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void operationWin(int taskId, Message msg) {
                // If parsing is skipped, txLiveTokenBean keeps whatever value it already had, and
                // the null check below decides.
                if (msg.obj != null && msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE && !isOnDestory) {
                    txLiveTokenBean = TXLiveTokenBean.getTXLiveTokenBean(msg.obj.toString());
                }

                if (null == txLiveTokenBean || txLiveTokenBean.getData() == null) {
                    // The error code is arg1 and arg2 joined by an underscore, for example arg1 3
                    // and arg2 500 give "3_500".
                    String errorcode = msg.arg1 + "_" + msg.arg2;
                    comFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.failview_str9, R.string.common_string_refresh, null, 0, null, false, 0, errorcode);
                } else {
                    int isTeacher = txLiveTokenBean.getData().getIsTeacher();
                    // A token marked as a teacher account ends the screen right away and the live
                    // info is never requested.
                    if (isTeacher == 1) {//老师账号不能进入直播间
                        Toast.makeText(activity, getString(R.string.txlive_teacher_forbid_msg), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    getLiveInfo(liveId);
                }
            }

            @Override
            public void serviceExceptionError(int taskId, android.os.Message msg) {
                String errorcode = msg.arg1 + "_" + msg.arg2;
                comFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.failview_str2, R.string.common_string_refresh, null, 0, null, false, 0, errorcode);
            }

            @Override
            public void onFinish(int taskId) {
            }
        });
    }

    /**
     * 获取直播信息
     *
     * @param liveId 直播id
     */
    private void getLiveInfo(String liveId) {
        // Fetches the title and status; status 1 leads to IM set-up and page building after login,
        // any other status builds the pages at once without chat.
        clientTxLive.getLiveInfo("TXLivePlayActivity", activity, 1, liveId, "", new OperationCallback() {

            @Override
            public void onStart(int taskId) {
            }

            @Override
            public void operationWin(int taskId, Message msg) {
                if (msg.obj != null && msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE && !isOnDestory) {
                    txLiveInfoBean = TXLiveInfoBean.getTXLiveInfoBean(msg.obj.toString());
                    if (txLiveInfoBean != null && txLiveInfoBean.getData() != null) {
                        String titleString = txLiveInfoBean.getData().getTitle();
                        if (!TextUtils.isEmpty(titleString)) {
                            liveTitle.setText(titleString);
                        }
                        if (isCanInitLiveSdk()) {
                            initTxLiveImSdk();//初始化IM直播SDK
                        } else {
                            setViewData(false);
                        }
                    } else {
                        String errorcode = msg.arg1 + "_" + msg.arg2;
                        comFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.failview_str9, R.string.common_string_refresh, null, 0, null, false, 0, errorcode);
                    }
                } else {
                    String errorcode = msg.arg1 + "_" + msg.arg2;
                    comFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.failview_str9, R.string.common_string_refresh, null, 0, null, false, 0, errorcode);
                }
            }

            @Override
            public void serviceExceptionError(int taskId, android.os.Message msg) {
                String errorcode = msg.arg1 + "_" + msg.arg2;
                comFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.failview_str2, R.string.common_string_refresh, null, 0, null, false, 0, errorcode);
            }

            @Override
            public void onFinish(int taskId) {
            }
        });
    }

    /**
     * Serves the fragments of the shared list; POSITION_NONE from getItemPosition makes the pager
     * rebuild pages whenever the adapter is notified.
     */
    private class BasePagerAdapter extends FragmentStatePagerAdapter {
        List<Fragment> listFragment;

        public BasePagerAdapter(FragmentManager fm, List<Fragment> listFragment) {
            super(fm);
            this.listFragment = listFragment;
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return listFragment.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // -2 is PagerAdapter.POSITION_NONE, which tells the ViewPager to treat every page as
            // changed.
            return -2;//必须重写否则不会更新
        }
    }

    //添加ViewPage
    private void initViewPage(boolean isInitIM) {
        txLiveIntroductionFragment = TxLiveIntroductionFragment.newInstance(txLiveId,
                txLiveInfoBean.getData().getTeacherPic(), txLiveInfoBean.getData().getTitle(),
                txLiveInfoBean.getData().getTeacherName(), txLiveInfoBean.getData().getWapUnionJieShaoUrl(),
                txLiveInfoBean.getData().getStartDate(), txLiveInfoBean.getData().getEndDate());
        listFragment.add(txLiveIntroductionFragment);

        if (isInitIM) {//直播聊天
            txLiveInteractChatFragment = TxLiveInteractChatFragment.newInstance(txLiveId, txLiveTokenBean.getData().getUserId(), viewerId);
            listFragment.add(txLiveInteractChatFragment);
            imChat.setVisibility(View.VISIBLE);
        } else {
            imChat.setVisibility(View.GONE);
        }

        // Null handoutList (request failed) still adds an empty handout page; an empty list from a
        // successful request hides the tab instead.
        if (liveWordFlag) {
            //开启课件同步功能
            if (handoutList != null) {
                if (handoutList.size() > 0) {
                    liveHandoutFragment = LiveHandoutFragment.newInstance(handoutList, txLiveId);
                    handout.setVisibility(View.VISIBLE);
                    listFragment.add(liveHandoutFragment);
                } else {
                    handout.setVisibility(View.GONE);
                }
            } else {
                liveHandoutFragment = LiveHandoutFragment.newInstance(new ArrayList<LiveHandoutBean>(), txLiveId);
                handout.setVisibility(View.VISIBLE);
                listFragment.add(liveHandoutFragment);
            }
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        baseAdapter = new BasePagerAdapter(supportFragmentManager, listFragment);
        viewPage.setAdapter(baseAdapter);
        // A limit of size minus one keeps every page alive; with one page this is 0, which the
        // ViewPager raises to its minimum of 1.
        viewPage.setOffscreenPageLimit(listFragment.size() - 1);
        viewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                getPageSelect(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Highlights the tab for a page index; index 1 is the chat page when the chat tab is visible
     * and the handout page otherwise, and index 2 exists only when both are present.
     */
    private void getPageSelect(int i) {
        if (i == 0) {
            introduce.setBackgroundResource(R.drawable.searchhome_menu_select);
            introduce.setTextColor(getResources().getColor(com.synono.library.R.color.C11));
            imChat.setBackgroundResource(R.drawable.menu_normal_bg);
            imChat.setTextColor(getResources().getColor(R.color.color_999999));
            handout.setBackgroundResource(R.drawable.menu_normal_bg);
            handout.setTextColor(getResources().getColor(R.color.color_999999));
            // Leaving for the introduction page also closes the chat keyboard and emoji panel, but
            // only when a visible chat page sits at index 1.
            if (listFragment == null || listFragment.size() <= 1) {
                return;
            }
            if (imChat.getVisibility() != View.VISIBLE) {
                return;
            }
            if (listFragment.get(1) instanceof TxLiveInteractChatFragment) {
                TxLiveInteractChatFragment txLiveInteractChatFragment = (TxLiveInteractChatFragment) listFragment.get(1);
                if (txLiveInteractChatFragment == null) {
                    return;
                }
                txLiveInteractChatFragment.hideKeyBoard();
                txLiveInteractChatFragment.hideEmojiFaceLayout();
            }
        } else if (i == 1) {
            if (imChat.getVisibility() == View.VISIBLE) {
                imChat.setBackgroundResource(R.drawable.searchhome_menu_select);
                imChat.setTextColor(getResources().getColor(com.synono.library.R.color.C11));
                introduce.setBackgroundResource(R.drawable.menu_normal_bg);
                introduce.setTextColor(getResources().getColor(R.color.color_999999));
                handout.setBackgroundResource(R.drawable.menu_normal_bg);
                handout.setTextColor(getResources().getColor(R.color.color_999999));
            } else {
                handout.setBackgroundResource(R.drawable.searchhome_menu_select);
                handout.setTextColor(getResources().getColor(com.synono.library.R.color.C11));
                introduce.setBackgroundResource(R.drawable.menu_normal_bg);
                introduce.setTextColor(getResources().getColor(R.color.color_999999));
                imChat.setBackgroundResource(R.drawable.menu_normal_bg);
                imChat.setTextColor(getResources().getColor(R.color.color_999999));
            }

        } else if (i == 2) {
            handout.setBackgroundResource(R.drawable.searchhome_menu_select);
            handout.setTextColor(getResources().getColor(com.synono.library.R.color.C11));
            introduce.setBackgroundResource(R.drawable.menu_normal_bg);
            introduce.setTextColor(getResources().getColor(R.color.color_999999));
            imChat.setBackgroundResource(R.drawable.menu_normal_bg);
            imChat.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }

    /**
     * 开始播放普通直播
     */
    public void playCdnLiveNow() {
        if (txLiveTokenBean != null && txLiveTokenBean.getData() != null) {
            if (cdnVideoView == null) {
                cdnVideoView = (TXCloudVideoView) findViewById(R.id.cdnVideoView);//用来显示远端视频画面的控件
            }
            if (cdnPlayUtil == null) {
                cdnPlayUtil = new CdnPlayUtil(activity, cdnVideoView, new CdnPlayUtil.CdnPlayCallBack() {
                    @Override
                    public void onConnected() {
                        loadingProgress.setVisibility(View.GONE);
                        // Assumes the introduction page is at index 0 and that the pages have been
                        // built before the stream connects.
                        TxLiveIntroductionFragment introFragment = (TxLiveIntroductionFragment) listFragment.get(0);
                        introFragment.setLiveStatusRef(1);
                        if (enteryTimestamp == 0) {
                            enteryTimestamp = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onError() {
                        loadingProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSnapshotComplete(Bitmap bitmap) {
                        snapshotPic.setVisibility(View.VISIBLE);
                        snapshotPic.setImageBitmap(bitmap);
                    }
                });
                cdnPlayUtil.init();
            }
            txcdnLiveFrame.setVisibility(View.VISIBLE);
            snapshotPic.setVisibility(View.GONE);
            // With an empty play URL the frame is shown but nothing plays, the spinner is not
            // shown, and playOrPause is left unchanged.
            if (!TextUtils.isEmpty(txLiveTokenBean.getData().getPlayUrl())) {
                ivdefaultBg.setVisibility(View.GONE);
                noliveLayout.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                cdnPlayUtil.playCdnLiveNow(txLiveTokenBean.getData().getPlayUrl());
                show(longTime);
                playOrPause = 1;
            }
        }
    }

    /**
     * 直播结束
     */
    public void playLiveToEnd() {
        // With live info loaded the default background is shown; without it the no-live layout is
        // shown instead.
        if (txLiveInfoBean != null && txLiveInfoBean.getData() != null) {
            noliveLayout.setVisibility(View.GONE);
            ivdefaultBg.setVisibility(View.VISIBLE);
        } else {
            noliveLayout.setVisibility(View.VISIBLE);
            ivdefaultBg.setVisibility(View.GONE);
        }
        txcdnLiveFrame.setVisibility(View.GONE);
        snapshotPic.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        abtplaypause.setBackground(CompatResources.getDrawableCompat(activity, R.drawable.txlive_icon_pause));
        if (listFragment != null && listFragment.size() > 0) {
            TxLiveIntroductionFragment introFragment = (TxLiveIntroductionFragment) listFragment.get(0);
            introFragment.setLiveStatusRef(0);
        }
        if (cdnPlayUtil != null) {
            cdnPlayUtil.onDestory(false);
        }
        isVideoPlay = false;
        txLiveFrame.setVisibility(View.GONE);
        if (txLiveTouchFloatingView != null) {
            txLiveTouchFloatingView.setVisibility(View.GONE);
        }
        if (layoutcontroller != null) {
            layoutcontroller.setVisibility(View.GONE);
        }
        if (trtcPlayUtil != null) {
            trtcPlayUtil.ondestory();
        }
    }

    /**
     * Starts whichever path liveType selects; both paths read txLiveTokenBean.
     */
    public void shouldInitTRTCOrPlayCdnNow() {
        if (liveType == LIVETYPE_TRTC) {
            initTRTCCloud();
        } else {
            playCdnLiveNow();
        }
    }

    /**
     * Initialises the IM SDK with the token's app id, with logging off, then logs in from either
     * connection callback.
     */
    private void initTxLiveImSdk() {
        if (txLiveTokenBean != null && txLiveTokenBean.getData() != null) {
            int sdkAppId = 0;
            // An empty app id stays 0; a non-numeric one makes Integer.parseInt throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(txLiveTokenBean.getData().getSdkAppId())) {
                sdkAppId = Integer.parseInt(txLiveTokenBean.getData().getSdkAppId());
            }
            final String userId = txLiveTokenBean.getData().getUserId();
            final String userSig = txLiveTokenBean.getData().getUserSig();
            V2TIMSDKConfig config = new V2TIMSDKConfig();
            config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_NONE);
            TxLiveLogin.init(activity, sdkAppId, config, new V2TIMSDKListener() {
                @Override
                public void onConnectFailed(int code, String error) {
                    super.onConnectFailed(code, error);
                    // A connect failure still tries to log in when credentials exist, then shows a
                    // toast with the code and message while the activity is not finishing.
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSig)) {
                        txliveImLogin(userId, userSig);
                    } else {
                        setViewData(false);
                    }
                    if (!isFinishing()) {
                        Toast.makeText(activity, "即时通信初始化错误码：" + code + ",错误信息：" + error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onConnectSuccess() {
                    super.onConnectSuccess();
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSig)) {
                        txliveImLogin(userId, userSig);
                    } else {
                        setViewData(false);
                    }
                }

                @Override
                public void onConnecting() {
                    super.onConnecting();
                }

                @Override
                public void onKickedOffline() {
                    Toast.makeText(activity, getString(R.string.txlive_kickedoff_msg), Toast.LENGTH_LONG).show();
                    finish();
                }

                @Override
                public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
                    super.onSelfInfoUpdated(info);

                }

                @Override
                public void onUserSigExpired() {
                    super.onUserSigExpired();

                }
            });
        }
    }

    /**
     * Despite its name this only records the entry time, once, when a token is present.
     */
    public void initTEduBoard() {
        if (txLiveTokenBean != null && txLiveTokenBean.getData() != null) {
            if (enteryTimestamp == 0) {
                enteryTimestamp = System.currentTimeMillis();
            }
        }
    }

    /**
     * Creates a fresh TrtcPlayUtil for each call; isVideoPlay is reset to false so the first
     * switchVideoBoard from onTEBInit moves the board into the main frame and the video into the
     * floating window.
     */
    public void initTRTCCloud() {
        isVideoPlay = false;
        playOrPause = 1;
        if (videoView == null) {
            videoView = new TXCloudVideoView(activity);
        }
        // The previous instance is destroyed only when both its board and its cloud object exist;
        // it is replaced either way.
        if (trtcPlayUtil != null) {
            if (trtcPlayUtil.getmBoard() != null) {
                if (trtcPlayUtil.getmTRTCCloud() != null) {
                    trtcPlayUtil.ondestory();
                }
            }
        }
        trtcPlayUtil = new TrtcPlayUtil(activity, videoView, txLiveTokenBean, txLiveId, new TrtcPlayUtil.TrtcPlayCallBack() {
            @Override
            public void onError(int code, String msg, Bundle bundle) {
                loadingProgress.setVisibility(View.GONE);
                // Only this error code produces a toast, and only while the activity is not
                // finishing; other errors just hide the spinner.
                if (code == -3301) {//Room ID 不合法
                    if (TXLivePlayActivity.this.activity != null && !TXLivePlayActivity.this.activity.isFinishing()) {
                        ToastUtils.showIconToast(TXLivePlayActivity.this.activity, getResources().getString(R.string.live_string_roomid_exception) + "(" + code + ")", R.drawable.icon_warning);
                    }
                }
            }

            @Override
            public void onTEBError() {
                loadingProgress.setVisibility(View.GONE);
            }

            @Override
            public void onTEBInit() {
                loadingProgress.setVisibility(View.GONE);
                if (txLiveTouchFloatingView != null) {
                    txLiveTouchFloatingView.setVisibility(View.VISIBLE);
                }
                switchVideoBoard();
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                if (available) {
                    if (!TextUtils.isEmpty(userId)) {
                        initTEduBoard();
                    }
                    show(longTime);
                    if (listFragment != null && listFragment.size() > 0) {
                        TxLiveIntroductionFragment introFragment = (TxLiveIntroductionFragment) listFragment.get(0);
                        introFragment.setLiveStatusRef(1);
                    }
                }
            }
        });
        txLiveFrame.setVisibility(View.VISIBLE);
        ivdefaultBg.setVisibility(View.GONE);
        noliveLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        trtcPlayUtil.initTRTCCloud();
        if (titleBarLayout != null) {
            titleBarLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only live-info status 1 allows IM set-up; any other value, or missing info, gives false.
     */
    private boolean isCanInitLiveSdk() {
        if (txLiveInfoBean == null || txLiveInfoBean.getData() == null) {
            return false;
        }
        int status = txLiveInfoBean.getData().getStatus();
        return status == 1;
    }

    /**
     * Public pause hook: shows the waiting image and stops playback as a click, so the CDN player
     * gets isClick true.
     */
    public void onPauseLiveVideo() {
        iv_live_wait.setVisibility(View.VISIBLE);
        stopLiveVideo(true);
    }

    /**
     * Public resume hook: hides the waiting image and restarts without counting as a click, so the
     * entry time is kept.
     */
    public void onResumeLiveVideo() {
        iv_live_wait.setVisibility(View.GONE);
        startLiveVideo(false);
    }

    private void initPauseLiveVideo() {
        if (txLiveTokenBean != null && txLiveTokenBean.getData() != null) {
            // A rest status of 1 in the token starts the viewer in the paused state.
            if (txLiveTokenBean.getData().getRestStatus() == 1) {
                onPauseLiveVideo();
            }
        }
    }

    /**
     * Playback starts only for user type 1, but the rest-status pause check runs in every case.
     */
    public void shouldInitTRTCOrPlayCdn() {
        if (txLiveTokenBean != null && txLiveTokenBean.getData() != null) {
            if (txLiveTokenBean.getData().getUserType() == 1) {
                shouldInitTRTCOrPlayCdnNow();
            }
        }
        initPauseLiveVideo();
    }

    private void txliveImLogin(String userId, String userSig) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userSig)) {
            // isInitIM is set before the asynchronous result, so a failed or pending login still
            // leads to a logout in onDestroy.
            isInitIM = true;
            TxLiveLogin.login(userId, userSig, new V2TIMCallback() {
                @Override
                public void onError(int code, String error) {
                    // A failed login still builds the pages, without chat, and shows the code and
                    // message while the activity is not finishing.
                    setViewData(false);
                    if (!isFinishing()) {
                        Toast.makeText(activity, "即时通信登录错误码：" + code + ",错误信息：" + error, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onSuccess() {
                    setViewData(true);
                }
            });
        }
    }

    /**
     * Logout ends with an uninit whether it succeeds or fails, so the SDK is released in both
     * cases.
     */
    private void txLiveLogout() {
        TxLiveLogin.logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                txLiveLoginUnInit();
            }

            @Override
            public void onSuccess() {
                txLiveLoginUnInit();
            }
        });
    }

    private void txLiveLoginUnInit() {
        // Uninit is skipped when the SDK reports no app id above 0.
        if (TxLiveLogin.getSdkAppId() > 0) {
            TxLiveLogin.unInit();
        }
    }


    private void setViewData(boolean isInitIM) {
        // The empty-list guard makes page building happen once, even if several connect or login
        // callbacks each call this.
        if (listFragment == null || listFragment.size() == 0) {
            showSucceedView();
            initViewPage(isInitIM);
            getPageSelect(0);
            noliveLayout.setVisibility(View.GONE);
            ivdefaultBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the branding logos and handout-sync flag; on success or failure it continues to the
     * handout list, but logos are placed only after a success.
     */
    private void getUnionLiveInfo() {
        //获取双版logo；也获取是否开启上课课件
        new ClientTxLive().getUnionLiveInfo("TXLivePlayActivity", activity, 1, new OperationCallback() {

            @Override
            public void onStart(int taskId) {

            }

            @Override
            public void operationWin(int taskId, Message msg) {
                if (msg.arg2 == ApiResponseCode.JAVARESPONSESUCCESS.TYPEVALUE) {
                    JSONObject responseObject = (JSONObject) msg.obj;
                    JSONObject jsonObject = responseObject.optJSONObject("data");
                    if (jsonObject != null) {
                        UnionLiveInfo unionLiveInfo = UnionLiveInfo.getUnionLiveInfo(jsonObject.toString());
                        liveWordFlag = unionLiveInfo.isLiveWordFlag();
                        unionPcDoubleLogo = unionLiveInfo.getUnionPcDoubleLogo();
                        unionWapVideoLogo = unionLiveInfo.getUnionWapVideoLogo();
                    }
                }
                // The logo variant follows the current orientation, and the same setters run again
                // on each layout switch.
                if (NetworkUtils.isLandscape(activity)) {
                    setLandScreenLogo();
                } else {
                    setPortraitScreenIcon();
                }
                getLiveHandoutList(txLiveId);
            }

            @Override
            public void serviceExceptionError(int taskId, Message msg) {

                getLiveHandoutList(txLiveId);
            }

            @Override
            public void onFinish(int taskId) {

            }
        });
    }


    /**
     * Shows at most one landscape logo, and only with a logged-in user: the double-version logo if
     * its URL is set, otherwise the video logo.
     */
    private void setLandScreenLogo() {
        if (controller.getUser(activity) != null) {
            logo_right_portrait.setVisibility(View.GONE);
            logo_portrait.setVisibility(View.GONE);
            int dp_15 = new ScreenUtils().getScreenWidth(activity);
            if (!TextUtils.isEmpty(unionPcDoubleLogo)) {
                logo_right_land.setVisibility(View.VISIBLE);
                logo_land.setVisibility(View.GONE);
                // dp_15 holds the screen width in pixels, so the width passed is a third of it:
                // 1080 gives 360, with 95 as the second size.
                ImageGlideModule.overrideImageLoad(activity, unionPcDoubleLogo, logo_right_land, 1 * dp_15 / 3, 95);
            } else {
                if (!TextUtils.isEmpty(unionWapVideoLogo)) {
                    logo_right_land.setVisibility(View.GONE);
                    logo_land.setVisibility(View.VISIBLE);
                    ImageGlideModule.overrideImageLoad(activity, unionWapVideoLogo, logo_land, 1 * dp_15 / 3, 95);
                }
            }
        }
    }

    /**
     * Portrait counterpart of setLandScreenLogo, with 85 in place of 95.
     */
    private void setPortraitScreenIcon() {
        if (controller.getUser(activity) != null) {
            logo_right_land.setVisibility(View.GONE);
            logo_land.setVisibility(View.GONE);
            int dp_15 = new ScreenUtils().getScreenWidth(activity);//屏幕宽度
            if (!TextUtils.isEmpty(unionPcDoubleLogo)) {
                logo_right_portrait.setVisibility(View.VISIBLE);
                logo_portrait.setVisibility(View.GONE);
                ImageGlideModule.overrideImageLoad(activity, unionPcDoubleLogo, logo_right_portrait, 1 * dp_15 / 3, 85);
            } else {
                if (!TextUtils.isEmpty(unionWapVideoLogo)) {
                    logo_portrait.setVisibility(View.VISIBLE);
                    logo_right_portrait.setVisibility(View.GONE);
                    ImageGlideModule.overrideImageLoad(activity, unionWapVideoLogo, logo_portrait, 1 * dp_15 / 3, 85);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE:
                    hide();
                    break;
            }
        }

    };

    /**
     * Shows the title bar and control bar if hidden, and in every case restarts the hide timer
     * with the given timeout.
     */
    public void show(int timeout) {
        if (!isShowing) {
            isShowing = true;
            if (titleBarLayout != null) {
                titleBarLayout.setVisibility(View.VISIBLE);
            }
            if (layoutcontroller != null) {
                layoutcontroller.setVisibility(View.VISIBLE);
            }
        }
        resetHideTime(timeout);
    }

    /**
     * Hiding also closes the live-type menu, so it does not stay open over the video without the
     * bar.
     */
    public void hide() {
        if (isShowing) {
            isShowing = false;
            if (titleBarLayout != null) {
                titleBarLayout.setVisibility(View.GONE);
            }
            if (layoutcontroller != null) {
                layoutcontroller.setVisibility(View.GONE);
            }
            if (liveTypeTxtLayout != null) {
                liveTypeTxtLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Any pending HIDE is removed first, so only the latest timeout counts; a negative timeout
     * keeps the bar shown until the next tap.
     */
    public void resetHideTime(int timeout) {
        handler.removeMessages(HIDE);
        if (timeout >= 0) {
            handler.sendMessageDelayed(handler.obtainMessage(HIDE), timeout);
        }

    }

    /**
     * Sets the floating window to 184 x 104 dp; called from initView and from both layout
     * switches.
     */
    private void setFloatingView() {
        ViewGroup.LayoutParams layoutParams = txLiveTouchFloatingView.getLayoutParams();
        layoutParams.width = DisplayUtils.dpToPx(activity, DP_FLOATING_PPT_WIDTH_PORT);
        layoutParams.height = DisplayUtils.dpToPx(activity, DP_FLOATING_PPT_HEIGHT_PORT);
        txLiveTouchFloatingView.setLayoutParams(layoutParams);
    }

    /**
     * Turns a single tap on the floating window into a video/board swap while leaving other touch
     * handling to the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setClickListener() {
        final GestureDetector gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (DateUtils.isRapidRepeat()) return true;
                switchVideoBoard();
                return true;
            }
        });
        txLiveTouchFloatingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false does not consume the event, so the floating view's own touch
                // handling still receives it.
                return false;
            }
        });
    }
}
