/*
 * Plays a lesson video in landscape, either streamed by video id through a PolyvVideoPlayer or
 * from a local path, and reports how long the user watched it. onCreate reads the launch type and
 * intent extras, builds the views and the player, then picks a playback path for each TYPE_*
 * value; the player's callbacks feed timing, next-video, retry and error handling back into this
 * activity. A study interval runs from startTime until a pause, switch, error or leave, and
 * saveStudyTime sends it to the data manager and adds it to a per-user daily total in shared
 * preferences. For cached lists, videoList holds chapters whose getData lists the playable videos,
 * and findNextVideo, findCurrentVideo and the expandable catalog all walk that two-level list,
 * matching on videoId or videoPath. Once a video is prepared, logo overlays are placed using the
 * screen size and the video's aspect ratio.
 */
package com.solnevik.union.module.video.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.synono.library.glide.ImageGlideModule;
import com.synono.library.methods.util.ScreenUtils;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.EventMessage;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.CourseDetail;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.entitys.User;
import com.solnevik.union.entitys.VideoEntity;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.polyvideo.PolyvVideoPlayer;
import com.solnevik.union.utils.AppSystemUtils;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.DisplayUtils;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.solnevik.union.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The activity implements PolyvVideoPlayer.OnPreparedListener so onPrepared can seek and place
 * logos once a video is ready; clicks on the back and catalog buttons arrive in onClick.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class NVD01_VideoActivity extends BaseActivity implements View.OnClickListener, PolyvVideoPlayer.OnPreparedListener {


    public final static String TAG = "NVD01_VideoActivity";

    // Launch types read from the "type" extra. Each one decides which extras onCreate reads,
    // whether study time is recorded (never for the two local types) and whether the catalog and
    // next button are offered.
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CACHE_LIST = 1;
    public static final int TYPE_COURSE = 2;
    public static final int TYPE_LOCAL_FILE = 3;
    public static final int TYPE_LOCAL_VID = 4;

    // The only message handler handles. It is sent when an offline cached video ends or when
    // playNext finds nothing further, and it makes the controller show a tip chosen by whether a
    // next video exists.
    private final int MSG_SHOW_TIP = 1;
    private FrameLayout videoLayout;
    private CatalogAdapter catalogAdapter;
    private PolyvVideoPlayer player;

    private int type = 0;      //播放类型，取值见 TYPE_* 常量
    private RelativeLayout titleBarLayout;
    private TextView titleView;
    private TextView catalogView;
    private List<VideoEntity> videoList = new ArrayList<>();    //全部的视频列表，包含章节和节点

    // playVideo sets videoId and clears videoPath, and playLocalFile does the reverse, so after
    // either call the lookups and the catalog highlight match on just one of them.
    private String videoPath;
    private String videoId;


    private String myClassId;
    private String versionId;
    private String teacherId;
    // True when the cached list is played from offline storage: the download button is hidden, the
    // catalog is built and the end of a video shows a tip.
    private boolean isOfflineCache = false;
    // Start of the current study interval in epoch milliseconds; 0 means no interval is running,
    // and saveStudyTime records nothing while it is 0.
    private long startTime;

    // Identifiers passed to recordStudyTime for TYPE_COURSE; for TYPE_CACHE_LIST the matching
    // values come from the current VideoEntity instead.
    private String courseId;
    private String oldMyClassId;
    private String queryId;

    // The value "1" makes updateLogo show the bundled asset logo instead of the union's configured
    // logo.
    private String logoFlag;
    private ExpandableListView catalogListView;
    // Created while the activity is built on the main thread, so handleMessage runs there and can
    // touch the controller.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_TIP) {
                player.getMediaController().show();
                // A null next video means the current one is the last in the list, so a different
                // tip string is shown.
                VideoEntity nextVideo = findNextVideo();
                if (nextVideo == null) {
                    player.getMediaController().showTip(getResources().getString(R.string.video_str_18));
                } else {
                    player.getMediaController().showTip(getResources().getString(R.string.video_str_15));
                }
            }
        }
    };
    private ImageView rightLogoView;
    private ImageView landLogoView;

    // getVideoName can return an empty string or null; in that case the old title stays.
    private void updateTitle() {
        String title = getVideoName();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back:
                finish();
                break;
            case R.id.title_layout_catalog:
                // The controller is hidden so it does not cover the catalog that was just toggled.
                toggleCatalog();
                player.getMediaController().hide();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvd01_video);
        // Registered here and unregistered in onDestroy; the only event acted on is type 10.
        EventBus.getDefault().register(this);
        // initViews has to run before initPlayer, which sizes videoLayout and adds the player's
        // view to it.
        initViews();

        myClassId = getIntent().getStringExtra("myClassId");
        versionId = getIntent().getStringExtra("versionid");
        teacherId = getIntent().getStringExtra("teacherId");
        // type is read before initPlayer because the player's constructor takes type ==
        // TYPE_COURSE and its callbacks branch on type.
        type = getIntent().getIntExtra("type", TYPE_NORMAL);
        initPlayer();

        if (type == TYPE_CACHE_LIST) {
            // The uploadStudyTime preference is set only for the two types that record study time.
            SharedPrefsHelper.getInstance(this).put("uploadStudyTime", true);
            // The "data" extra is cast unchecked to a list of chapter entities whose getData holds
            // the videos.
            List<VideoEntity> videos = (List<VideoEntity>) getIntent().getSerializableExtra("data");
            this.videoList = videos != null ? videos : new ArrayList<VideoEntity>();
            videoPath = getIntent().getStringExtra("path");
            videoId = getIntent().getStringExtra("vid");
            isOfflineCache = getIntent().getBooleanExtra("isOfflineCache", false);
            // initCatalog has to come after initPlayer, since it hides the controller's title.
            if (isOfflineCache) {
                hidePlayDown();
                player.getMediaController().setDownloadEnabled(false);
                catalogView.setVisibility(View.VISIBLE);
                initCatalog();
            }
            // A video id takes precedence over a local path; offline cache playback passes true as
            // the player's recordStudyTime flag.
            if (!TextUtils.isEmpty(videoId)) {
                startTime = System.currentTimeMillis();
                if (isOfflineCache) {
                    playVideo(videoId, true);
                } else {
                    playVideo(videoId, false);
                }
            } else if (!TextUtils.isEmpty(videoPath)) {
                playLocalFile(videoPath);
            }
            // The next button is shown only for a non-empty list. Without a "data" extra the list
            // is empty.
            if (this.videoList != null && this.videoList.size() > 0) {
                player.getMediaController().setVisibleNextPlay(View.VISIBLE);
            }
        } else if (type == TYPE_COURSE) {
            SharedPrefsHelper.getInstance(this).put("uploadStudyTime", true);
            // Course videos get no download button, no catalog and no next button.
            findViewById(R.id.play_down).setVisibility(View.GONE);

            videoId = getIntent().getStringExtra("vid");
            courseId = getIntent().getStringExtra("DcourseId");
            oldMyClassId = getIntent().getStringExtra("oldMyClassId");
            queryId = getIntent().getStringExtra("queryId");
            logoFlag = getIntent().getStringExtra("logo");

            // Without a vid, a playUrl extra is played instead; if that is also missing, a notice
            // toast appears and nothing plays.
            if (!TextUtils.isEmpty(videoId)) {
                playVideo(videoId, false);
            } else {
                String playUrl = getIntent().getStringExtra("playUrl");
                if (!TextUtils.isEmpty(playUrl)) {
                    String name = getIntent().getStringExtra("myClassName");
                    if (!TextUtils.isEmpty(name)) {
                        setTitleText(name);
                    }
                    // Calls the player directly rather than playLocalFile, so videoPath stays
                    // unset and no interval starts here; onStartPlay or onLoading starts it later.
                    player.playLocalVideo(playUrl);
                } else {
                    ToastUtils.showIconToast(activity, getResources().getString(R.string.string_video_notice), R.drawable.icon_tishi_notice);
                }
            }
            catalogView.setVisibility(View.INVISIBLE);
            player.getMediaController().setVisibleNextPlay(View.GONE);
        } else if (type == TYPE_NORMAL) {
            // playVideo ignores an empty vid, so a missing extra leaves the player idle.
            playVideo(getIntent().getStringExtra("vid"), false);
            catalogView.setVisibility(View.INVISIBLE);
            player.getMediaController().setVisibleNextPlay(View.GONE);
        } else if (type == TYPE_LOCAL_VID) {
            findViewById(R.id.play_down).setVisibility(View.GONE);
            playVideo(getIntent().getStringExtra("vid"), false);
            catalogView.setVisibility(View.INVISIBLE);
            player.getMediaController().setVisibleNextPlay(View.GONE);
        } else if (type == TYPE_LOCAL_FILE) {
            findViewById(R.id.play_down).setVisibility(View.GONE);
            String path = getIntent().getStringExtra("vid");
            playLocalFile(path);
            catalogView.setVisibility(View.INVISIBLE);
            player.getMediaController().setVisibleNextPlay(View.GONE);
        }
        // Landscape is requested after playback has been started; fetchVersionId then asks the
        // server only if versionId is still missing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fetchVersionId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releases the player before unregistering from EventBus.
            player.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Null events are ignored.
        if (event == null) return;
        switch (event.getType()) {
            case 10://关闭当前页面
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (player != null) {
            // The interval is saved before stopping so the paused time is not counted; onResume
            // starts a new one.
            if (type != NVD01_VideoActivity.TYPE_LOCAL_FILE && type != NVD01_VideoActivity.TYPE_LOCAL_VID) {
                saveStudyTime();
            }
            pausePlayer();
        }
    }

    @Override
    public void onPrepared() {
        if (type == TYPE_COURSE) {
            if (player != null) {
                PolyvVideoView videoView = player.getVideoView();
                if (videoView != null) {
                    // Each time a course video is prepared, playback jumps to 4000 ms, that is 4
                    // seconds in.
                    videoView.seekTo(4000);
                }
            }
        } else if (type == TYPE_CACHE_LIST) {
            showSmallPlatformLogo();
        }

        // Runs for every type once the video's dimensions are known, which updateLogo needs for
        // its offsets.
        updateLogo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
            // Only in "video" mode. If playback has not resumed yet, it checks again after 1500 ms
            // so time spent before playback resumes is not counted.
            if (player.getVideoView() != null && "video".equals(player.getVideoView().getCurrentMode())) {
                if (player.getVideoView().isPlaying()) {
                    startTime = System.currentTimeMillis();
                } else {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (player.getVideoView().isPlaying()) {
                                startTime = System.currentTimeMillis();
                            }
                        }
                    }, 1500);
                }
            }
        }
    }

    private void fetchVersionId() {
        // Needs both myClassId and teacherId; failures are ignored and versionId stays as it was.
        if (TextUtils.isEmpty(versionId) && !TextUtils.isEmpty(myClassId) && !TextUtils.isEmpty(teacherId)) {
            UnionApi unionApi = new UnionApi();
            unionApi.fetchVideoList("NVD01_VideoActivity", 1, myClassId, teacherId, "", new OperationCallback() {

                @Override
                public void serviceExceptionError(int type, Message arg1) {

                }

                @Override
                public void operationWin(int type, Message arg1) {
                    JSONObject jo = (JSONObject) arg1.obj;
                    // The detail is parsed from the response's "list" object; a null result leaves
                    // versionId unchanged.
                    CourseDetail detail = CourseDetail.getCourseDetails(jo.optJSONObject("list"));
                    if (detail != null) {
                        versionId = detail.getVersionId();

                    }
                }

                @Override
                public void onStart(int type) {

                }

                @Override
                public void onFinish(int type) {

                }
            });
        }

    }

    // Walks chapters in order and returns the sibling after the current video. If the current
    // video is last in its chapter, finish is set and the first child of the next non-empty
    // chapter is returned, provided it has an outer id or url. Example: chapters A[a1,a2] and
    // B[b1]; current a1 gives a2, a2 gives b1, b1 gives null. Chapters with empty data are
    // skipped, and null is also returned when nothing matches.
    private VideoEntity findNextVideo() {
        VideoEntity video = null;
        boolean finish = false;
        for (VideoEntity node : videoList) {
            if (node.getData() != null && node.getData().size() > 0) {
                if (!finish) {
                    for (int index = 0; index < node.getData().size(); index++) {
                        // Matches by outer video id when videoId is set, otherwise by url against
                        // videoPath.
                        if (!TextUtils.isEmpty(videoId) && node.getData().get(index).getOuterVideoId().equals(videoId)) {
                            if (index < node.getData().size() - 1) {
                                video = node.getData().get(index + 1);
                                break;
                            }
                        } else if (!TextUtils.isEmpty(videoPath) && node.getData().get(index).getUrl().equals(videoPath)) {
                            if (index < node.getData().size() - 1) {
                                video = node.getData().get(index + 1);
                                break;
                            }
                        } else {
                            continue;
                        }
                        // 当前视频是本章最后一个，下一个取后续章节的第一个
                        finish = true;
                    }
                } else if (!TextUtils.isEmpty(node.getData().get(0).getOuterVideoId()) || !TextUtils.isEmpty(node.getData().get(0).getUrl())) {
                    video = node.getData().get(0);
                }
            }
            // Returns as soon as a video is found, so later chapters are not scanned.
            if (video != null) {
                return video;
            }
        }
        return video;
    }

    // Uses the same matching as findNextVideo: the first video whose outer id equals videoId or
    // whose url equals videoPath, or null if none does.
    private VideoEntity findCurrentVideo() {
        for (VideoEntity node : videoList) {
            for (VideoEntity video : node.getData()) {
                if (!TextUtils.isEmpty(videoId) && video.getOuterVideoId().equals(videoId)) {
                    return video;
                } else if (!TextUtils.isEmpty(videoPath) && videoPath.equals(video.getUrl())) {
                    return video;
                }
            }
        }
        return null;
    }

    private void initPlayer() {
        // The container is sized to the whole screen to match the forced landscape and the
        // full-screen controller.
        videoLayout.setLayoutParams(new FrameLayout.LayoutParams(new ScreenUtils().getScreenWidth(activity),
                new ScreenUtils().getScreenHeight(activity)));

        // The teaser path stored under this preference key is handed to the player, with an empty
        // string as the default.
        String teaserPath = (String) SharedPrefsHelper.getInstance(activity).get("videoteaserPath36524", "");
        // The activity is also passed as the last argument and implements
        // PolyvVideoPlayer.OnPreparedListener; the anonymous subclass routes player events back
        // into the activity's state.
        player = new PolyvVideoPlayer(this, PolyvVideoPlayer.MODE_AUDIO, teaserPath, 120, type == TYPE_COURSE, this) {

            @Override
            public void onNearEnd() {
            }

            @Override
            public void showMessage(String message) {
                // Skipped while finishing, so no dialog opens on a closing activity; the dialog
                // cannot be cancelled, and its button closes the activity.
                if (!isFinishing()) {
                    if (type != TYPE_LOCAL_FILE && type != TYPE_LOCAL_VID) {
                        saveStudyTime();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(NVD01_VideoActivity.this);
                    builder.setTitle("错误");
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NVD01_VideoActivity.this.finish();
                        }
                    });
                    builder.show();

                }
            }

            @Override
            public void onStartPlay() {
                // Starts an interval only when none is running, so a timer already set by
                // playVideo, onLoading or onResume is kept.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onNext() {
                playNext();
            }

            @Override
            public void onCatalog() {
                // With a list loaded, this callback moves on to the next video just like onNext.
                if (videoList != null && videoList.size() > 0) {
                    playNext();
                }
            }

            @Override
            public void onFullScreen() {
                titleBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading() {
                // Restarts the interval each time loading begins, dropping any time counted before
                // it.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onPlayPause() {
                if (type != TYPE_LOCAL_FILE && type != TYPE_LOCAL_VID) {
                    saveStudyTime();
                }
            }

            @Override
            public void afterCompletion() {
                // With a network and the controller showing, the title bar appears and an open
                // catalog is closed; in every other case the title bar is hidden.
                if (NetworkUtils.isNetworkAvailable(NVD01_VideoActivity.this)) {
                    if (player.getMediaController().isShowing()) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                        if (catalogListView.getVisibility() == View.VISIBLE) {
                            catalogListView.setVisibility(View.GONE);
                        }
                    } else {
                        titleBarLayout.setVisibility(View.GONE);
                    }
                } else {
                    titleBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayEnd() {
                // Only offline cached playback shows the end-of-video tip here.
                if (isOfflineCache) {
                    handler.sendEmptyMessage(MSG_SHOW_TIP);
                }
            }

            @Override
            public void onRetry() {
                // Retries whichever source is current, with the same recordStudyTime flag the
                // first play used.
                if (!TextUtils.isEmpty(videoId)) {
                    if (isOfflineCache) {
                        NVD01_VideoActivity.this.playVideo(videoId, true);
                    } else {
                        NVD01_VideoActivity.this.playVideo(videoId, false);
                    }
                } else if (!TextUtils.isEmpty(videoPath)) {
                    playLocalFile(videoPath);
                }
            }
        };
        videoLayout.addView(player.getRootView());
        // The full-screen controller state matches the forced landscape layout.
        player.getMediaController().setFullScreen(true);
    }

    private void initViews() {
        // These views are used by onClick, initCatalog, updateLogo and the player callbacks, so
        // this must run after setContentView.
        titleBarLayout = (RelativeLayout) findViewById(R.id.titleBarLayoutLand);
        titleView = (TextView) findViewById(R.id.title_layout_tv);
        catalogView = (TextView) findViewById(R.id.title_layout_catalog);
        rightLogoView = (ImageView) findViewById(R.id.offlinelogologo_right);
        landLogoView = (ImageView) findViewById(R.id.offlinelogo_land);
        catalogView.setOnClickListener(this);
        findViewById(R.id.play_down).setOnClickListener(this);
        findViewById(R.id.title_layout_back).setOnClickListener(this);
        videoLayout = (FrameLayout) findViewById(R.id.dl01_videoaddlayout);
        catalogListView = (ExpandableListView) findViewById(R.id.other_layout_listview);
    }

    // Stops playback and remembers whether it was playing, so onResume restarts it.
    private void pausePlayer() {
        if (player != null) {
            player.onStop();
        }
    }

    // Opening the catalog expands every chapter through catalogAdapter, which only initCatalog
    // creates.
    private void toggleCatalog() {
        if (catalogListView != null) {
            if (catalogListView.getVisibility() == View.VISIBLE) {
                catalogListView.setVisibility(View.GONE);
            } else {
                catalogListView.setVisibility(View.VISIBLE);
                catalogAdapter.expandAllGroups();
            }
        }

    }

    // Sends the time since startTime as one study record. It needs a logged-in user, a playback
    // position above 0 and a running interval, and it records nothing for types other than cached
    // list and course.
    private void saveStudyTime() {
        if (player != null) {
            User user = AppHelper.getInstance().getUser(this);
            if (user != null && !TextUtils.isEmpty(user.getUserId()) && player.getCurrentPositionSeconds() > 0 && startTime > 0) {
                if (type == TYPE_CACHE_LIST) {
                    VideoEntity video = findCurrentVideo();
                    if (video != null) {
                        long endTime = System.currentTimeMillis();
                        // Elapsed wall-clock seconds, not the playback position.
                        int endPosition = (int) ((System.currentTimeMillis() - startTime) / 1000);

                        int duration = 0;
                        if (player.getVideoView() != null) {
                            duration = player.getVideoView().getDuration() / 1000;
                        }
                        // Caps runaway intervals: with a 300 s video and a timer started 600 s
                        // ago, 600 is more than 420, so 300 is recorded.
                        if (endPosition > duration + 120) {
                            endPosition = duration;
                        }
                        // Intervals of 3 seconds or less are not recorded.
                        if (endPosition > 3) {
                            String vid = "";
                            if (player.getVideoView() != null) {
                                vid = player.getVideoView().getCurrentVideoId();
                            }
                            dataManager.recordStudyTime(activity, user.getUserId(), video.getId(), video.getQueryId(), video.getOldmyClassId(), endPosition, player.getCurrentPositionSeconds(), vid, duration, DateUtils.formatDateTime(startTime), DateUtils.formatDateTime(endTime), null);
                            saveTodayStudyTime(endPosition, user.getUserId());
                        }
                        // Cleared whenever the current video was found, even if nothing was
                        // recorded, so the next interval starts fresh.
                        startTime = 0;
                    }
                } else if (type == TYPE_COURSE) {
                    long endTime = System.currentTimeMillis();
                    // Course time is not capped against the duration, and startTime is cleared
                    // only when a record is sent.
                    int endPosition = (int) ((System.currentTimeMillis() - startTime) / 1000);
                    if (endPosition > 3) {
                        String vid = "";
                        int duration = 0;
                        if (player.getVideoView() != null) {
                            duration = player.getVideoView().getDuration() / 1000;
                            vid = player.getVideoView().getCurrentVideoId();
                        }
                        dataManager.recordStudyTime(activity, user.getUserId(), courseId, queryId, oldMyClassId, endPosition, player.getCurrentPositionSeconds(), vid, duration, DateUtils.formatDateTime(startTime), DateUtils.formatDateTime(endTime), null);
                        saveTodayStudyTime(endPosition, user.getUserId());
                        startTime = 0;
                    }
                }
            }
        }
    }

    private void initCatalog() {
        // Only cached lists get a catalog; its groups are chapters and its children are their
        // videos.
        if (type == TYPE_CACHE_LIST) {
            catalogAdapter = new CatalogAdapter();
            catalogListView.setGroupIndicator(null);
            View catelogExpandlistview = View.inflate(this, R.layout.catelog_expandlistview, null);
            // Header row whose back button closes the catalog.
            catelogExpandlistview.findViewById(R.id.catalog_backbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    catalogListView.setVisibility(View.GONE);
                }
            });
            catalogListView.addHeaderView(catelogExpandlistview);
            catalogListView.setAdapter(catalogAdapter);
            catalogListView.startAnimation(AnimationUtils.loadAnimation(activity,
                    android.R.anim.fade_in));

            // The title bar fades out only if it was showing; the catalog takes the place of both
            // it and the controller's title.
            if (titleBarLayout.getVisibility() == View.VISIBLE) {
                titleBarLayout.startAnimation(AnimationUtils.loadAnimation(activity,
                        android.R.anim.fade_out));
            }
            titleBarLayout.setVisibility(View.GONE);
            player.getMediaController().setTitleVisibility(View.GONE);
        }
    }

    // Picks the title by type: myClassName for a course, the "name" extra for the normal type, and
    // the current video's name for a cached list. Other types and misses give an empty string, but
    // the "name" extra itself may be null.
    public String getVideoName() {
        String title = "";
        if (type == TYPE_COURSE) {
            String name = getIntent().getStringExtra("myClassName");
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        } else if (type == TYPE_NORMAL) {
            return getIntent().getStringExtra("name");
        } else if (type == TYPE_CACHE_LIST) {
            VideoEntity video = findCurrentVideo();
            if (video != null) {
                title = video.getName();
            }
        }
        return title;
    }

    public void hidePlayDown() {
        findViewById(R.id.play_down).setVisibility(View.GONE);
    }

    public void playNext() {
        // Course playback needs a logged-in user; without one the login page opens and nothing
        // plays.
        if (type == TYPE_COURSE && dataManager.getUser(activity) == null) {
            LoginWebActivity.startLoginPage(activity);
            return;
        }
        // Saves the time of the video being left before switching.
        if (type != TYPE_LOCAL_FILE && type != TYPE_LOCAL_VID) {
            saveStudyTime();
        }
        VideoEntity video = findNextVideo();
        if (video != null) {
            startTime = System.currentTimeMillis();
            // An outer id wins over a url, and true is passed as recordStudyTime.
            if (!TextUtils.isEmpty(video.getOuterVideoId())) {
                playVideo(video.getOuterVideoId(), true);
            } else if (!TextUtils.isEmpty(video.getUrl())) {
                playLocalFile(video.getUrl());
            }
        } else {
            // No next video, so the last-video tip is shown instead.
            handler.sendEmptyMessage(MSG_SHOW_TIP);
        }
    }

    private void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    // Acts only on a non-empty vid with a player. It saves the old interval and starts a new one,
    // then sets videoId and clears videoPath so the title, lookups and catalog highlight follow
    // the new video.
    private void playVideo(String vid, boolean recordStudyTime) {
        if (player != null && !TextUtils.isEmpty(vid)) {
            if (type != TYPE_LOCAL_FILE && type != TYPE_LOCAL_VID) {
                saveStudyTime();
                startTime = System.currentTimeMillis();
            }
            videoId = vid;
            videoPath = "";
            updateTitle();

            // Keeps the current bit rate when switching videos.
            player.playVideo(vid, player.getVideoView().getBitRate(), true, recordStudyTime);
            // Redraws the catalog so the highlighted row moves to the new video.
            if (catalogAdapter != null) {
                catalogAdapter.notifyDataSetChanged();
            }
        }
    }

    // Local counterpart of playVideo: it clears videoId and sets videoPath, with the same
    // study-time handling.
    private void playLocalFile(String path) {
        if (player != null && !TextUtils.isEmpty(path)) {
            if (type != TYPE_LOCAL_FILE && type != TYPE_LOCAL_VID) {
                saveStudyTime();
                startTime = System.currentTimeMillis();
            }
            videoId = "";
            videoPath = path;
            updateTitle();

            player.playLocalVideo(path);
            if (catalogAdapter != null) {
                catalogAdapter.notifyDataSetChanged();
            }
        }
    }

    // Keeps a per-user daily total under todaystudytime_ plus the user id, stored as date, "&",
    // seconds. On the same date the new seconds add on: a stored count of 120 plus 30 becomes 150.
    // A different date or a value without exactly two parts starts over at the new seconds. An
    // exception such as a non-numeric count is printed and the stored value stays unchanged.
    private void saveTodayStudyTime(int seconds, String userId) {
        try {
            String key;
            String today = DateUtils.toDateString(DateUtils.formatDateTime(System.currentTimeMillis()));
            key = "todaystudytime_" + userId;
            String time = (String) SharedPrefsHelper.getInstance(activity).get(key, "");
            if (!TextUtils.isEmpty(time)) {
                String[] str = time.split("&");
                if (str != null && str.length == 2) {
                    if (today.equals(str[0])) {
                        seconds += Integer.valueOf(str[1]);
                    }
                }
            }
            SharedPrefsHelper.getInstance(activity).put(key, today + "&" + seconds);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /******************************** 私有内部类 ********************************************************/

    private class CatalogAdapter extends BaseExpandableListAdapter {

        /**
         * Expands every chapter; called each time the catalog opens.
         */
        public void expandAllGroups() {
            for (int i = 0; i < videoList.size(); i++) {
                catalogListView.expandGroup(i);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return videoList.get(groupPosition).getData().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are the child positions, and hasStableIds reports them as stable.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                // Children and groups share one item layout; child rows hide the arrow.
                convertView = getLayoutInflater().inflate(R.layout.video_module_item_view, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final VideoEntity video = videoList.get(groupPosition).getData().get(childPosition);
            holder.nameView.setMaxLines(1);
            holder.nameView.setText(video.getName().trim());
            holder.nameView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp24), 0, getResources().getDimensionPixelSize(R.dimen.dp10), 0);

            holder.arrowView.setVisibility(View.GONE);
            holder.playIconView.setVisibility(View.GONE);
            // The current video gets red text, no left padding and the play icon; other rows get
            // white text and no icon.
            if (!TextUtils.isEmpty(video.getOuterVideoId()) && video.getOuterVideoId().equals(videoId) || !TextUtils.isEmpty(video.getUrl()) && video.getUrl().equals(videoPath)) {
                holder.nameView.setPadding(0, 0, 0, 0);
                holder.nameView.setTextColor(Color.parseColor("#e13b29"));
                Glide.with(activity)
                        .load(Integer.valueOf(R.drawable.ml_play))
                        .into(holder.playIconView);
                holder.playIconView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(Color.parseColor("#ffffff"));
            }

            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only a video with an outer id that differs from the current one starts
                    // playing; tapping the playing row or a url-only row does nothing.
                    if (!TextUtils.isEmpty(video.getOuterVideoId()) && !video.getOuterVideoId().equals(videoId)) {
                        playVideo(video.getOuterVideoId(), true);
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return videoList.get(groupPosition).getData().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return videoList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return videoList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.video_module_item_view, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final VideoEntity chapter = videoList.get(groupPosition);
            holder.nameView.setText(chapter.getName().trim());
            holder.nameView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp10), 0, getResources().getDimensionPixelSize(R.dimen.dp10), 0);
            // The arrow reflects the expanded state, and the click below toggles it.
            if (isExpanded) {
                holder.arrowView.setImageResource(R.drawable.ico_arrow_up);
            } else {
                holder.arrowView.setImageResource(R.drawable.ico_arrow_down);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        catalogListView.collapseGroup(groupPosition);
                    } else {
                        catalogListView.expandGroup(groupPosition);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holds the item layout's views for reuse by both group and child rows.
         */
        private class ViewHolder {
            public View container;
            public TextView nameView;

            public ImageView arrowView;
            public ImageView playIconView;
            private TextView markIconView;

            public ViewHolder(View convertView) {
                container = convertView.findViewById(R.id.layout);
                nameView = (TextView) convertView.findViewById(R.id.name);
                arrowView = (ImageView) convertView.findViewById(R.id.imageview);
                markIconView = (TextView) convertView.findViewById(R.id.ll_markicon);
                playIconView = (ImageView) convertView.findViewById(R.id.plyiv);
            }
        }

    }

    /**
     * 更新Logo
     */
    private void updateLogo() {
        // Places the watermark logo after a video is prepared; with no UnionInfo, nothing changes.
        final UnionInfo unionInfo = dataManager.getUnionInfo(activity);
        if (unionInfo != null) {


            String androidCrossVideoLogo = unionInfo.getAndroidCrossVideoLogo();
            int isLogonoffvery = unionInfo.getDoubleLogo();
            int screenwidth = new ScreenUtils().getScreenWidth(activity);
            int screenheight = new ScreenUtils().getScreenHeight(activity);

            int mVideoWidth = 0;
            int mVideoHeight = 0;
            if (player != null) {
                PolyvVideoView mPolyvVideoView = player.getVideoView();
                mVideoWidth = mPolyvVideoView.getVideoWidth();
                mVideoHeight = mPolyvVideoView.getVideoHeight();
            }

            // On phones this is the width of the side bars when the video is fitted to the screen
            // height. Screen 2400x1080 with a 1280x720 video: 1080*1280/720 = 1920, so deltaH =
            // 480 and offsetH = 240.
            int deltaH = 0;
            if (!AppSystemUtils.isTablet(activity) && screenwidth > mVideoWidth && mVideoHeight != 0) {
                deltaH = screenwidth - screenheight * mVideoWidth / mVideoHeight;
            }

            int deltaW = 0;
            // On tablets, a 2000x1200 screen with a 1920x1080 video gives 1920*1200/2000 = 1152,
            // so deltaW = 72 and offsetW = 36.
            if (AppSystemUtils.isTablet(activity) && screenheight > mVideoHeight && mVideoWidth > 0) {
                deltaW = mVideoWidth * screenheight / screenwidth - mVideoHeight;
            }

            // Both are halved and made positive; offsetW goes into a dp top margin and offsetH
            // into a pixel right margin.
            int offsetH = Math.abs(deltaH / 2);
            int offsetW = Math.abs(deltaW / 2);
            // When logoFlag is "1", the bundled asset logo is shown top-right at twice its pixel
            // size.
            if ("1".equals(logoFlag)) {
                rightLogoView.setVisibility(View.VISIBLE);
                landLogoView.setVisibility(View.GONE);
                Bitmap bitmap = FileUtils.loadAssetBitmap(activity, "icon_wap_logo.png");
                if (bitmap != null) {
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    FrameLayout.LayoutParams ivlayoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    ivlayoutparams.width = (int) width * 2;
                    ivlayoutparams.height = (int) height * 2;
                    ivlayoutparams.gravity = Gravity.RIGHT;
                    ivlayoutparams.setMargins(0, DisplayUtils.dpToPx(activity, 12 + offsetW), DisplayUtils.dpToPx(activity, 25.0F), 0);
                    rightLogoView.setImageBitmap(bitmap);
                    rightLogoView.setLayoutParams(ivlayoutparams);
                }

            } else {
                // When getDoubleLogo is 1, the union's logo URL goes into the right view with
                // icon_video_logo as fallback; otherwise the same URL goes into the landscape
                // view.
                if (isLogonoffvery == 1) {
                    rightLogoView.setVisibility(View.VISIBLE);
                    landLogoView.setVisibility(View.GONE);
                    FrameLayout.LayoutParams ivlayoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    ivlayoutparams.setMargins(0, DisplayUtils.dpToPx(activity, 12 + offsetW), 20 + offsetH, 0);
                    ivlayoutparams.gravity = Gravity.RIGHT;
                    rightLogoView.setLayoutParams(ivlayoutparams);
                    ImageGlideModule.showImageBitmap(androidCrossVideoLogo, rightLogoView, R.drawable.icon_video_logo);

                } else if (unionInfo != null) {
                    landLogoView.setVisibility(View.VISIBLE);
                    rightLogoView.setVisibility(View.GONE);
                    ImageGlideModule.showImageBitmap(androidCrossVideoLogo, landLogoView, R.drawable.icon_video_logo);
                }
            }
        }
    }

    /**
     * 显示小平台Logo
     */
    private void showSmallPlatformLogo() {
        // Shown only if smallPlatform.png exists in the app's external files dir "smallPlatform";
        // Glide decodes it first so the view can be sized from the bitmap.
        File rootDir = getExternalFilesDir("smallPlatform");
        if (rootDir != null) {
            final String path = rootDir.getAbsolutePath() + File.separator + "smallPlatform.png";
            final File file = new File(path);
            if (file.exists()) {
                if (player != null) {
                    final ImageView imageView = player.getPlatformImage();
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(activity).asBitmap().load(file.getAbsolutePath()).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmapResource, @Nullable Transition<? super Bitmap> transition) {
                            if (bitmapResource != null) {
                                int bitmap_width = bitmapResource.getWidth();
                                int bitmap_height = bitmapResource.getHeight();
                                int screenwidth = new ScreenUtils().getScreenWidth(activity);
                                int screenheight = new ScreenUtils().getScreenHeight(activity);
                                // A 2400-pixel-wide screen gives width 960, and a 400x100 image
                                // then gets height 240; a zero-width bitmap gives height 0.
                                int width = screenwidth * 2 / 5;//宽度为屏幕的2/5
                                int height = 0;
                                if (bitmap_width != 0) {
                                    height = bitmap_height * width / bitmap_width;
                                }//按图片比例计算缩放后的高度

                                PolyvVideoView mPolyvVideoView = player.getVideoView();
                                int mVideoWidth = mPolyvVideoView.getVideoWidth();
                                int mVideoHeight = mPolyvVideoView.getVideoHeight();

                                float deltaW = 0;
                                if (mVideoHeight != 0) {
                                    // Width of the side bars, as in updateLogo; half of it becomes
                                    // the right margin, so the logo sits at the video's right edge
                                    // rather than the screen's.
                                    deltaW = screenwidth - screenheight * mVideoWidth / mVideoHeight;
                                }

                            /*创建相对布局*/
                                int marginRight = (int) Math.abs(deltaW / 2);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                layoutParams.setMargins(0, 0, marginRight, 0);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//右下角对齐
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setLayoutParams(layoutParams);
                                // The file is loaded again, this time into the sized view.
                                ImageGlideModule.showImageBitmap(file.getAbsolutePath(), imageView);
                            }
                        }
                    });
                }
            }
        }

    }

}
