package com.tencent.live.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays the live's CDN stream (the token's playUrl) in a TXCloudVideoView through TXLivePlayer,
 * and tells the live room when the picture starts, when the stream fails or ends, and (on a pause
 * by the user) the last frame.
 */
public class CdnPlayUtil {

    public interface CdnPlayCallBack {
        void onConnected();

        void onError();

        void onSnapshotComplete(Bitmap bitmap);
    }

    private final Activity activity;
    private final TXCloudVideoView videoView;
    private final CdnPlayCallBack callBack;
    private TXLivePlayer livePlayer;
    private String playUrl;
    private boolean isPlaying;

    public CdnPlayUtil(Activity activity, TXCloudVideoView videoView, CdnPlayCallBack callBack) {
        this.activity = activity;
        this.videoView = videoView;
        this.callBack = callBack;
    }

    /**
     * startPlay also calls this after onDestory(true) has dropped the player. Each call makes a
     * new player bound to videoView.
     */
    public void init() {
        livePlayer = new TXLivePlayer(activity);
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (callBack == null) {
                    return;
                }
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    callBack.onConnected();
                } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    isPlaying = false;
                    callBack.onError();
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
    }

    /**
     * Starts the stream at url (kept for later restarts).
     */
    public void playCdnLiveNow(String url) {
        playUrl = url;
        startPlay();
    }

    /**
     * Restarts the kept stream after a pause.
     */
    public void startLiveVideoForClick() {
        if (!isPlaying && !TextUtils.isEmpty(playUrl)) {
            startPlay();
        }
    }

    /**
     * Stops the stream; a pause by the user first hands the last frame to onSnapshotComplete.
     */
    public void stopLiveVideoForClick(boolean isClick) {
        if (livePlayer == null || !isPlaying) {
            return;
        }
        // This is cleared before the snapshot so the listener can tell a restart (isPlaying true
        // again) from a pause it should finish.
        isPlaying = false;
        if (isClick) {
            // The snapshot answers later. Capturing this player makes sure the stop goes to the
            // one that was asked.
            final TXLivePlayer player = livePlayer;
            player.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                @Override
                public void onSnapshot(final Bitmap bitmap) {
                    if (isPlaying) {
                        // restarted before the frame came
                        return;
                    }
                    player.stopPlay(false);
                    if (bitmap != null && callBack != null) {
                        // The callback always runs on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSnapshotComplete(bitmap);
                            }
                        });
                    }
                }
            });
        } else {
            // false keeps the last frame on the view.
            livePlayer.stopPlay(false);
        }
    }

    /**
     * Stops the stream; with isDestroy the player is released too (the room is closing).
     */
    public void onDestory(boolean isDestroy) {
        if (livePlayer != null) {
            // true clears the last picture from the view, unlike the pause path.
            livePlayer.stopPlay(true);
            if (isDestroy) {
                // The listener is unset first so that a late event reaches no callback from a
                // released player.
                livePlayer.setPlayListener(null);
                livePlayer = null;
            }
        }
        isPlaying = false;
    }

    private void startPlay() {
        if (livePlayer == null) {
            init();
        }
        // url must not be null, because getPlayType calls startsWith on it. isPlaying goes true at
        // once, before PLAY_EVT_PLAY_BEGIN arrives.
        livePlayer.startLivePlay(playUrl, getPlayType(playUrl));
        isPlaying = true;
    }

    private int getPlayType(String url) {
        if (url.startsWith("rtmp://")) {
            return TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        }
        return TXLivePlayer.PLAY_TYPE_LIVE_FLV;
    }
}
