/*
 * An abstract embedded video player that inflates one layout, binds the platform video view to the
 * project's media controller and overlay views, and turns player events and screen gestures into
 * UI changes. Subclasses supply three hooks: onNearEnd when little playback time remains,
 * showMessage for error text and onRetry for the error layout's retry button. Callers start
 * playback with playVideo or playLocalVideo, forward the host's onStop and onResume, and must call
 * release at the end. The swipe gestures share seekPosition, and a background Timer shares
 * teaserShown with nothing else.
 */
package com.solnevik.union.polyvideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.video.PolyvPlayErrorReason;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnBufferingUpdateListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnChangeModeListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureDoubleClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener;
import com.easefun.polyvsdk.vo.PolyvVideoVO;
import com.synono.library.methods.util.ScreenUtils;
import com.solnevik.union.R;
import com.solnevik.union.utils.CommonUtils;
import com.solnevik.union.utils.NetworkUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All state lives in this instance and is built in the constructor; each public method assumes the
 * constructor's view lookups succeeded.
 */
public abstract class PolyvVideoPlayer implements PlayerCallback {
    /**
     * Accepted values for the constructor's mode argument; any other value leaves the controller
     * in whatever mode it starts in.
     */
    public static final int MODE_AUDIO = 3;
    public static final int MODE_VIDEO = 4;

    private Context context;

    private View rootView;
    private RelativeLayout videoLayout = null;
    private PolyvVideoView videoView = null;
    private PolyvAuxiliaryVideoView auxiliaryVideoView = null;

    private PolyvPlayerMediaController mediaController = null;
    private PolyvPlayerPreviewView previewView = null;
    private PolyvPlayerLightView lightView = null;
    private PolyvPlayerVolumeView volumeView = null;
    private PolyvPlayerProgressView progressView = null;

    private ImageView loadingImage = null;
    private ImageView platformImage = null;
    private PolyvPlayerAudioCoverView audioCoverView = null;


    private PolyvVideoVO videoVO;
    /**
     * Target position in milliseconds built up by the swipe gestures; 0 means no swipe is in
     * progress, and -1 marks a left swipe that ran past the start.
     */
    private int seekPosition = 0;
    /**
     * When true, initViews passes 1 to the video view's setSeekType.
     */
    private boolean useSeekType;
    /**
     * Result of the video view's onActivityStop, kept so onResume only resumes playback that was
     * running before the stop.
     */
    private boolean playingBeforeStop = false;

    /**
     * Video id used by applyTeaser to pick the custom teaser source; setVid changes it without
     * calling applyTeaser again.
     */
    private String vid;
    private Timer timer;
    /**
     * Passed unchanged with the teaser source to setCustomTeaser.
     */
    private int teaserDuration;
    /**
     * Guard so onNearEnd fires once per approach to the end; written and read only on the Timer's
     * thread.
     */
    private boolean teaserShown = false;

    private OnPreparedListener preparedListener;

    public PolyvVideoPlayer(Context context, int mode, String vid, int teaserDuration, OnPreparedListener listener) {
        this(context, mode, vid, teaserDuration, false, listener);
    }

    /**
     * Fields are assigned before inflating and initViews because initViews reads useSeekType and,
     * through applyTeaser, vid and teaserDuration. The error click listener is a field
     * initializer, so it already exists when any callback reaches showErrorLayout.
     */
    public PolyvVideoPlayer(Context context, int mode, String vid, int teaserDuration, boolean useSeekType, OnPreparedListener listener) {
        this.context = context;
        this.vid = vid;
        this.teaserDuration = teaserDuration;
        this.preparedListener = listener;
        this.useSeekType = useSeekType;
        // Inflated with no parent; the host must take getRootView and attach it itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.polyv_video_module, null);
        initViews();
        initPlayerListeners();


        // The mode switch runs after initViews, so mediaController is already bound to this
        // player.
        switch (mode) {
            case MODE_AUDIO:
                mediaController.applyAudioMode();
                break;
            case MODE_VIDEO:
                mediaController.applyVideoMode();
                break;
        }

        // 定时检查剩余播放时间，剩余不超过20秒时回调一次
        timer = new Timer();
        // Runs on the Timer's own background thread, first after 1 s and then every 15 s, so
        // onNearEnd is called off the main thread and implementations must post any UI work.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (videoView != null) {
                    int position = videoView.getCurrentPosition();
                    int duration = videoView.getDuration();
                    if (duration > 0) {
                        // Integer division truncates: position 585000 ms of a 605999 ms video
                        // leaves 20999 ms, which becomes 20 s and so triggers the callback.
                        int secondsRemain = (duration - position) / 1000;
                        // Because checks are 15 s apart, the first check at or under 20 s can
                        // happen with anywhere from 20 down to about 5 seconds left.
                        if (secondsRemain <= 20) {
                            if (!teaserShown) {
                                teaserShown = true;
                                onNearEnd();
                            }
                        } else {
                            // Clearing the flag once more than 20 s remain lets onNearEnd fire
                            // again after the user seeks back from near the end.
                            teaserShown = false;
                        }
                    }
                }
            }
        }, 1000, 15000);
    }

    /**
     * Called from the Timer thread, never from the main thread.
     */
    public abstract void onNearEnd();

    /**
     * Looks up every child view, wires the controller and buffering indicator to the video view,
     * then configures the teaser; it must run before initPlayerListeners, which uses these fields.
     */
    private void initViews() {
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.view_layout);
        // 获取屏幕的宽度
        ScreenUtils screenUtils = new ScreenUtils();
        int screenWidth = screenUtils.getScreenWidth(context);
        // Fixes the player area to 16:9 of the screen width; for a 1080 px wide screen the height
        // is 1080 * 9 / 16 = 607.5, truncated to 607.
        LinearLayout.LayoutParams view_layout_params = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 9.0 / 16));
        videoLayout.setLayoutParams(view_layout_params);

        // 初始化布局控件
        videoView = (PolyvVideoView) rootView.findViewById(R.id.polyv_video_view);
        mediaController = (PolyvPlayerMediaController) rootView.findViewById(R.id.polyv_player_media_controller);
        previewView = (PolyvPlayerPreviewView) rootView.findViewById(R.id.polyv_player_first_start_view);
        auxiliaryVideoView = (PolyvAuxiliaryVideoView) rootView.findViewById(R.id.polyv_auxiliary_video_view);
        audioCoverView = (PolyvPlayerAudioCoverView) rootView.findViewById(R.id.polyv_cover_view);
        // 手势相关的view
        lightView = (PolyvPlayerLightView) rootView.findViewById(R.id.polyv_player_light_view);
        volumeView = (PolyvPlayerVolumeView) rootView.findViewById(R.id.polyv_player_volume_view);
        progressView = (PolyvPlayerProgressView) rootView.findViewById(R.id.polyv_player_progress_view);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading_progress);
        platformImage = (ImageView) rootView.findViewById(R.id.uprightPlatform);


        loadingImage.setBackgroundResource(R.drawable.comm_loading);
        final AnimationDrawable drawable = (AnimationDrawable) loadingImage.getBackground();
        // Starting an AnimationDrawable is deferred with post so it runs once the view is attached
        // and can animate.
        loadingImage.post(new Runnable() {
            @Override
            public void run() {
                drawable.start();
            }
        });

        // The controller gets both the container and this player, so its controls can call back
        // into the PlayerCallback methods.
        mediaController.bindPlayer(videoLayout, this);
        mediaController.setAudioCoverView(audioCoverView);
        // 设置videoView与mediaController建立关联
        videoView.setMediaController(mediaController);
        // 设置videoView与loadingView建立关联
        videoView.setPlayerBufferingIndicator(loadingImage);
        // Only the true case changes the seek type; false leaves the video view's default.
        if (useSeekType) {
            videoView.setSeekType(1);
        }
        // Called here with the vid given to the constructor, so the teaser is set up before any
        // playVideo call.
        applyTeaser();
    }

    /**
     * Hides the placeholder view shown by showCoverView; called both when the video is prepared
     * and when playback starts.
     */
    private void hideCoverView() {
        ((View) rootView.findViewById(R.id.view)).setVisibility(View.GONE);
    }

    /**
     * 视频播放过程中的事件监听
     */
    private void initPlayerListeners() {
        // 开启预加载
        videoView.setOpenPreload(true, 2);
        // Preload, auto-continue, gesture detection and keep-screen-on are set once here and apply
        // to every later video this view plays.
        videoView.setAutoContinue(true);
        // 设置是否要开启手势识别器
        videoView.setNeedGestureDetector(true);
        // 设置在播放视频时，是否保持屏幕高亮
        videoView.setKeepScreenOn(true);
        videoView.setOnGestureDoubleClickListener(new IPolyvOnGestureDoubleClickListener() {

            @Override
            public void callback() {
                // Ignored until the player is playing or has ended abnormally, so a double tap
                // during loading does nothing.
                if (!videoView.isInPlaybackState() && !videoView.isExceptionCompleted())
                    return;
                if (mediaController != null) {
                    // The lock is honoured only while the network is available; offline, a double
                    // tap toggles play and pause even when locked. Each gesture listener below
                    // follows the same rule.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (!mediaController.isLocked) {
                            mediaController.playOrPause();
                        }
                    } else {
                        mediaController.playOrPause();
                    }
                }

            }
        });

        ((PolyvVideoViewListenerEvent) videoView).setOnPreparedListener(new IPolyvOnPreparedListener2() {

            @Override
            public void onPrepared() {
                // Order matters: the controller updates and the cover is hidden before the
                // external listener is told the video is ready.
                mediaController.onVideoPrepared();
                hideCoverView();
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });

        ((PolyvVideoViewListenerEvent) videoView).setOnInfoListener(new IPolyvOnInfoListener2() {

            @Override
            public boolean onInfo(int arg1, int arg2) {
                // Returning true marks every info event as handled without acting on it.
                return true;
            }
        });

        // 监听当切换音视频时进行的回调
        videoView.setOnChangeModeListener(new IPolyvOnChangeModeListener() {

            @Override
            public void onChangeMode(String arg1) {
                // The audio cover view decides from the mode string whether to show or hide its
                // cover.
                audioCoverView.onModeChanged(context, arg1);
            }
        });

        // 监听视频属性返回错误的回调
        videoView.setOnVideoStatusListener(new IPolyvOnVideoStatusListener() {

            @Override
            public void onStatus(int status) {
                String tmpText;
                // Only statuses below 60 reach the user, as a short toast with the status number;
                // the text for other statuses is never shown.
                if (status < 60) {
                    tmpText = String.format("状态错误 %d", status);
                } else {
                    tmpText = String.format("状态正常 %d", status);
                }
                if (status < 60)
                    Toast.makeText(context, tmpText, Toast.LENGTH_SHORT).show();
            }

        });

        // 播放完成时触发的回调
        ((PolyvVideoViewListenerEvent) videoView).setOnCompletionListener(new IPolyvOnCompletionListener2() {

            @Override
            public void onCompletion() {
                mediaController.onVideoCompleted();
            }
        });

        // 发生错误时触发的回调
        videoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {

            @Override
            public boolean onVideoPlayError(@PolyvPlayErrorReason.PlayErrorReason int what) {
                // Default text for codes that do not replace it; 30013 and 30016 fall through
                // without assigning, so they keep this text.
                String tmpText = "播放地址异常，无法播放";
                // Each code picks a message; some also open the error layout, with type 0 adding
                // the network settings and retry buttons and type 1 showing only the text. For
                // example, 20003 shows type 0 with a string resource while its toast text differs.
                switch (what) {
                    case 20003:
                        showErrorLayout(0, context.getString(R.string.video_str_13));
                        tmpText = "无法连接网络，请连接网络后播放";
                        break;
                    case 20004:
                        tmpText = "流量超标";
                        break;
                    case 20005:
                        tmpText = "账号过期";
                        break;
                    case 20007:
                        tmpText = "本地视频文件损坏，请重新下载";
                        showErrorLayout(1, "本地视频文件损坏，请重新下载");
                        break;
                    case 20008:
                        tmpText = "播放异常，请重新播放";
                        showErrorLayout(0, "播放异常，请重新播放");
                        break;
                    case 20009:
                        tmpText = "非法播放";
                        break;
                    case 20010:
                        tmpText = "请先设置播放凭证，再进行播放";
                        break;
                    case 20011:
                        tmpText = "视频状态异常，无法播放";
                        showErrorLayout(1, "视频状态异常，无法播放");
                        break;
                    case 20014:
                        tmpText = "视频id不正确，请设置正确的视频id进行播放";
                        break;
                    case 20015:
                        tmpText = "清晰度不正确，请设置正确的清晰度进行播放";
                        break;
                    case 20016:
                        tmpText = "视频信息加载失败，请尝试切换网络重新播放";
                        showErrorLayout(0, "视频信息加载失败，请尝试切换网络重新播放");
                        break;
                    case 20017:
                        tmpText = "MP4 播放地址服务器数据错误";
                        break;
                    case 20018:
                        tmpText = "HLS 播放地址服务器数据错误";
                        break;
                    case 30001:
                        tmpText = "播放速度不正确，请设置正确的播放速度进行播放";
                        break;
                    case 30002:
                        tmpText = "找不到本地下载的视频文件，请连网后重新下载";
                        break;
                    case 30003:
                        tmpText = "视频不支持1.5倍自动清晰度播放";
                        break;
                    case 30004:
                        tmpText = "视频不支持1.5倍当前清晰度播放";
                        break;
                    case 30005:
                        tmpText = "1.5倍当前清晰度视频正在编码中";
                        break;
                    case 30006:
                        tmpText = "HLS 1.5倍播放地址服务器数据错误";
                        break;
                    case 30007:
                        tmpText = "切换清晰度相同，请选择其它清晰度";
                        break;
                    case 30008:
                        tmpText = "切换播放速度相同，请选择其它播放速度";
                        break;
                    case 30009:
                        tmpText = "未开始播放视频不能切换清晰度，请先播放视频";
                        break;
                    case 30010:
                        tmpText = "未开始播放视频不能切换播放速度，请先播放视频";
                        break;
                    case 30011:
                        tmpText = "视频信息加载中出现异常，请重新播放";
                        showErrorLayout(0, "视频信息加载中出现异常，请重新播放");
                        break;
                    case 30012:
                        tmpText = "视频问答数据加载失败，请重新播放";
                        break;
                    case 30013:
                    case 30016:
                        break;
                    case 30014:
                        tmpText = "视频没有这个清晰度，请切换其它清晰度";
                        break;
                    case 30015:
                        tmpText = "播放授权获取失败，请尝试切换网络重新播放";
                        break;
                    case 30017:
                        tmpText = "视频异常结束，请重新播放";
                        showErrorLayout(0, "视频异常结束，请重新播放");
                        break;
                    case 30018:
                        tmpText = "检测到拒绝读取存储设备，请先为应用程序分配权限，再重新播放";
                        showErrorLayout(1, "检测到拒绝读取存储设备，请先为应用程序分配权限，再重新播放");
                        break;
                    case 30019:
                        tmpText = "当前视频无法播放，请联系管理员或者客服";
                        break;
                    // Unlisted codes show the message-only layout, so there is no retry button for
                    // them.
                    default:
                        tmpText = "播放异常，请联系管理员或者客服";
                        showErrorLayout(1, "播放异常，请联系管理员或者客服");
                        break;
                }

                // Every code, including those that also open the error layout, ends by passing its
                // text to showMessage.
                handlePlayError(tmpText);

                // Returning true marks the error as handled by this listener.
                return true;
            }
        });

        // 发生错误时触发的回调
        videoView.setOnErrorListener(new IPolyvOnErrorListener2() {
            @Override
            public boolean onError() {
                // Generic player errors carry no reason code, so a fixed message is shown and no
                // error layout opens.
                handlePlayError("视频播放异常，请重新播放(20001)");
                return true;
            }
        });

        // 开始缓存时触发的回调
        ((PolyvVideoViewListenerEvent) videoView).setOnBufferingUpdateListener(new IPolyvOnBufferingUpdateListener2() {
            @Override
            public void onBufferingUpdate(int percent) {
            }
        });

        // 手势在右半部从下往上滑动，增大音量
        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            @Override
            public void callback(boolean start, boolean end) {
                // Same lock rule as the double tap: a locked player ignores volume swipes only
                // while online.
                if (mediaController.isLocked && NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }
                // Each callback changes volume by 10 and clamps to 0 to 100; at 95 one upward step
                // gives 105, stored as 100.
                int volumnCur = videoView.getVolume();
                volumnCur += 10;
                if (volumnCur > 100)
                    volumnCur = 100;
                videoView.setVolume(volumnCur);
                volumeView.updateVolume(volumnCur, end);
            }
        });

        // 手势在右半部从上往下滑动，减小音量
        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            @Override
            public void callback(boolean start, boolean end) {
                if (mediaController.isLocked && NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }
                int volumnCur = videoView.getVolume();
                volumnCur -= 10;
                if (volumnCur < 0)
                    volumnCur = 0;
                videoView.setVolume(volumnCur);
                volumeView.updateVolume(volumnCur, end);
            }
        });

        // 手势在屏幕向左滑动调节进度
        videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            @Override
            public void callback(boolean start, boolean end) {
                if (mediaController.isLocked && NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }
                // The first callback of a swipe, when seekPosition is still 0, starts from the
                // current position; the same happens if a swipe ends before any step.
                if (seekPosition == 0)
                    seekPosition = videoView.getCurrentPosition();
                if (end) {
                    // -1 from the stepping branch is clamped back to 0 here so the seek goes to
                    // the very start.
                    if (seekPosition < 0)
                        seekPosition = 0;
                    videoView.seekTo(seekPosition);
                    // Seeking alone does not resume a finished video, so playback is restarted and
                    // onAuthorized is called.
                    if (videoView.isCompletedState()) {
                        videoView.start();
                        onAuthorized();
                    }
                    // Resetting to 0 ends the swipe so the next one reads a fresh position.
                    seekPosition = 0;
                } else {
                    // Each step moves back 10 s; from 25000 ms the steps give 15000, 5000 and then
                    // -5000, which becomes -1. Using -1 instead of 0 stops the next step from
                    // re-reading the current position.
                    seekPosition -= 1000 * 10;
                    if (seekPosition <= 0)
                        seekPosition = -1;
                }
                progressView.updateProgress(seekPosition, videoView.getDuration(), end, false);
            }
        });

        // 手势在屏幕向右滑动调节进度
        videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            @Override
            public void callback(boolean start, boolean end) {
                if (mediaController.isLocked && NetworkUtils.isNetworkAvailable(context)) {
                    return;
                }
                // Shares seekPosition with the left swipe, so a swipe that changes direction
                // continues from the same target.
                if (seekPosition == 0)
                    seekPosition = videoView.getCurrentPosition();
                if (end) {
                    // Clamped to the duration so the seek never goes past the end.
                    if (seekPosition > videoView.getDuration())
                        seekPosition = videoView.getDuration();
                    videoView.seekTo(seekPosition);
                    if (videoView.isCompletedState()) {
                        videoView.start();
                        onAuthorized();
                    }
                    seekPosition = 0;
                } else {
                    // Each step moves forward 10 s, capped at the duration; 595000 ms in a 600000
                    // ms video becomes 600000 after one step.
                    seekPosition += 1000 * 10;
                    if (seekPosition > videoView.getDuration())
                        seekPosition = videoView.getDuration();
                }
                progressView.updateProgress(seekPosition, videoView.getDuration(), end, true);

            }
        });

        // 手势在屏幕内单击时触发的回调
        videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            @Override
            public void callback(boolean start, boolean end) {
                // Taps are ignored until the player is in a playback state; after that they toggle
                // the controller's visibility.
                if (!videoView.isInPlaybackState())
                    return;
                if (mediaController != null) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show();
                    }
                }
            }
        });

        videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
            @Override
            public void onPlay() {
                // Starting playback also removes the cover, covering cases where play begins
                // without a fresh onPrepared.
                hideCoverView();
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onCompletion() {

            }
        });
    }


    /**
     * Shows the placeholder view, sized to the full screen when a network is available and to 16:9
     * of the screen width when not; hideCoverView removes it again.
     */
    private void showCoverView() {
        View view = rootView.findViewById(R.id.view);
        if (NetworkUtils.isNetworkAvailable(context)) {
            ScreenUtils screenUtils = new ScreenUtils();
            int screenWidth = screenUtils.getScreenWidth(context);
            int screenHeight = screenUtils.getScreenHeight(context);
            RelativeLayout.LayoutParams view_layout_params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            view.setLayoutParams(view_layout_params);
        } else {
            // 设置播放器的高度为16：9标准高度
            ScreenUtils screenUtils = new ScreenUtils();
            int screenWidth = screenUtils.getScreenWidth(context);
            RelativeLayout.LayoutParams view_layout_params = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 9.0 / 16));
            view.setLayoutParams(view_layout_params);
        }

        view.setVisibility(View.VISIBLE);
    }

    /**
     * Milliseconds are truncated to whole seconds, so 65999 ms gives 65.
     */
    public int getCurrentPositionSeconds() {
        return videoView.getCurrentPosition() / 1000;
    }

    public PolyvVideoView getVideoView() {
        return videoView;
    }

    /**
     * Hides both the error container and its text; the settings and retry buttons stay as
     * showErrorLayout last left them.
     */
    public void hideErrorLayout() {
        rootView.findViewById(R.id.error_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.error_layout_tv).setVisibility(View.GONE);
    }

    /**
     * With an empty vid, the teaser is turned off and the auxiliary view hidden. Otherwise the
     * teaser plays in the auxiliary view, from a local file if one exists and from the vid itself
     * in every other case.
     */
    public void applyTeaser() {
        if (!TextUtils.isEmpty(vid)) {
            auxiliaryVideoView.setPlayerBufferingIndicator(loadingImage);
            videoView.setAuxiliaryVideoView(auxiliaryVideoView);
            videoView.setOpenTeaser(true);
            // The local file name is the MD5 of vid plus the suffix chosen by
            // CommonUtils.getVideoSuffix, inside the app's external files directory "mp4".
            String vidMD5 = CommonUtils.md5(vid);
            if (!TextUtils.isEmpty(vidMD5)) {
                File videoFolder = context.getExternalFilesDir("mp4");
                if (videoFolder != null) {
                    // Example layout of the path: that directory, a separator, the MD5 string,
                    // then the suffix; if the file is missing, the vid string is used instead.
                    String videoFilePath = videoFolder.getAbsolutePath() + File.separator + vidMD5 + CommonUtils.getVideoSuffix(vid);
                    File videoFile = new File(videoFilePath);
                    if (videoFile.exists()) {
                        videoView.setCustomTeaser(videoFile.getPath(), teaserDuration);
                    } else {
                        videoView.setCustomTeaser(vid, teaserDuration);
                    }
                } else {
                    videoView.setCustomTeaser(vid, teaserDuration);
                }
            } else {
                videoView.setCustomTeaser(vid, teaserDuration);
            }
        } else {
            // The teaser is switched off before the auxiliary view is hidden, so the video view no
            // longer uses it.
            videoView.setOpenTeaser(false);
            auxiliaryVideoView.hide();
        }
    }

    /**
     * Destroys the video view, hides the preview, releases the controller and stops the Timer; the
     * Timer is only created in the constructor, so onNearEnd stops for good after this.
     */
    public void release() {
        videoView.destroy();
        previewView.hide();
        mediaController.release();
        // purge after cancel removes the cancelled task from the Timer's queue.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (audioCoverView != null)
            audioCoverView.hideCover();
    }

    public void resetOverlays() {
        mediaController.resetState();
        progressView.hide();
        volumeView.hide();
        lightView.hide();
    }

    /**
     * onResume功能
     */
    public void onResume() {
        // Playback resumes only if onStop saw it running; the controller resumes every time.
        if (playingBeforeStop) {
            videoView.onActivityResume();
        }
        mediaController.resume();
    }


    /**
     * onStop功能
     */
    public void onStop() {
        // Must be called before onResume; the flag starts false, so a resume with no earlier stop
        // does not resume the video.
        playingBeforeStop = videoView.onActivityStop();
    }

    /**
     * 播放出错时显示提示消息
     */
    private void handlePlayError(String message) {
        // Every play error goes through this single point to the subclass's showMessage.
        showMessage(message);
    }

    /**
     * Receives both coded play errors and the generic error message.
     */
    public abstract void showMessage(String message);

    /**
     * Updates only the stored id; call applyTeaser afterwards to change the teaser source.
     */
    public void setVid(String vid) {
        this.vid = vid;
    }

    public View getRootView() {
        return rootView;
    }

    public ImageView getPlatformImage() {
        return platformImage;
    }

    public PolyvPlayerMediaController getMediaController() {
        return mediaController;
    }

    /**
     * Restarts a finished video after seeking, but unlike the swipe gestures it does not call
     * onAuthorized.
     */
    public void seekTo(long time) {
        videoView.seekTo(time);
        if (videoView.isCompletedState()) {
            videoView.start();
        }
    }

    public void playVideo(final String vid, final int definition, final boolean isVideo) {
        playVideo(vid, definition, isVideo, false);
    }

    /**
     * Clears the previous video's state, then either loads vid at once or shows a preview that
     * starts it on click.
     */
    public void playVideo(final String vid, final int definition, final boolean isVideo, final boolean isPlaySameVid) {
        // An empty vid returns before anything is reset, so the current video keeps playing.
        if (TextUtils.isEmpty(vid))
            return;
        videoView.release();
        mediaController.hide();
        hideErrorLayout();
        loadingImage.setVisibility(View.GONE);
        previewView.hide();
        audioCoverView.hideCover();
        // The teaser is turned off when the view's current mode is "audio" and on in every other
        // mode.
        if ("audio".equals(this.videoView.getCurrentMode())) {
            this.videoView.setOpenTeaser(false);
        } else {
            this.videoView.setOpenTeaser(true);
        }
        audioCoverView.onModeChanged(context, this.videoView.getCurrentMode());
        // The callback switches to video mode only when not already in it, and also hides the
        // controller's own cover view.
        audioCoverView.setCallback(new PolyvPlayerAudioCoverView.Callback() {

            @Override
            public void onSwitchToVideo() {
                if (videoView == null)
                    return;
                if ("video".equals(videoView.getCurrentMode()))
                    return;
                videoView.changeMode("video");
                if (mediaController != null && mediaController.getCoverView() != null)
                    mediaController.getCoverView().hideCover();
            }
        });
        // For isVideo the cover is shown and loading starts at once; otherwise only the preview
        // loads and setVid waits for its click.
        if (isVideo) {
            showCoverView();
            mediaController.setVisibleCenterPlayBtn(View.GONE);
            // When replaying the same vid, the overload without definition is used, so the
            // definition argument is ignored on this path.
            if (isPlaySameVid) {
                videoView.setVid(vid, isPlaySameVid);
            } else {
                videoView.setVid(vid, definition, isPlaySameVid);
            }
        } else {
            // The preview path always uses the overload with definition, passing isPlaySameVid
            // along with it.
            previewView.setCallback(new PolyvPlayerPreviewView.PreviewClickListener() {

                @Override
                public void onPreviewClick() {
                    videoView.setVid(vid, definition, isPlaySameVid);
                    mediaController.setVisibleCenterPlayBtn(View.GONE);
                }
            });
            previewView.loadPreview(vid);
        }
    }

    /**
     * Resets the same overlays as playVideo but plays a file path and leaves the teaser setting
     * untouched; an empty path only shows a toast.
     */
    public void playLocalVideo(String video) {
        if (!TextUtils.isEmpty(video)) {
            videoView.release();
            mediaController.hide();
            hideErrorLayout();
            loadingImage.setVisibility(View.GONE);
            previewView.hide();
            audioCoverView.hideCover();
            audioCoverView.setCallback(new PolyvPlayerAudioCoverView.Callback() {

                @Override
                public void onSwitchToVideo() {
                    if (videoView == null)
                        return;
                    if ("video".equals(videoView.getCurrentMode()))
                        return;
                    videoView.changeMode("video");
                    if (mediaController != null && mediaController.getCoverView() != null)
                        mediaController.getCoverView().hideCover();
                }
            });
            showCoverView();
            mediaController.setVisibleCenterPlayBtn(View.GONE);
            videoView.setVideoPath(video);
        } else {
            Toast.makeText(context, context.getString(R.string.video_str_19), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 显示出错布局
     *
     * @param errorLayout 0显示切换网络和重新加载按钮，其他值不显示
     */
    public void showErrorLayout(int errorLayout, String errorMessage) {
        // Type 0 wires and shows the settings and retry buttons; any other value hides them with
        // INVISIBLE, so they keep their layout space.
        rootView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
        if (errorLayout == 0) {
            rootView.findViewById(R.id.error_layout_shezhi).setOnClickListener(errorClickListener);
            rootView.findViewById(R.id.error_layout_shezhi).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.error_layout_cj).setOnClickListener(errorClickListener);
            rootView.findViewById(R.id.error_layout_cj).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.error_layout_shezhi).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.error_layout_cj).setVisibility(View.INVISIBLE);
        }
        ((TextView) rootView.findViewById(R.id.error_layout_tv)).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.error_layout_tv)).setText(context.getString(R.string.video_str_08, errorMessage));
    }

    /**
     * 错误布局的点击监听
     */
    private View.OnClickListener errorClickListener = new View.OnClickListener() {

        // Shared by both error buttons and told apart by view id; clicks from other ids do
        // nothing.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.error_layout_shezhi:
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    context.startActivity(intent);
                    break;
                // onRetry runs before the layout is hidden, so a subclass that shows a new error
                // during retry will have it hidden straight away.
                case R.id.error_layout_cj:
                    onRetry();
                    hideErrorLayout();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called from the error layout's retry button; the subclass decides how to reload, for example
     * by calling playVideo again.
     */
    public abstract void onRetry();

    /**
     * Notified after the controller has handled preparation and the cover has been hidden.
     */
    public interface OnPreparedListener {
        void onPrepared();
    }
}
