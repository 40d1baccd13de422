// Stand-in for the Tencent TRTC SDK (native; renders remote video): keeps the room state and fires
// the callbacks the app waits for. There is no media server: a room's anchor ("anchor_<roomId>") is
// taken to be publishing while the audience is in the room (the app enters only a running live), so
// entering reports onEnterRoom, then the anchor entering and its video being available.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    /** Error the app reads as an invalid room id. */
    private static final int ERR_ROOM_ID_INVALID = -3301;
    /** The stand-in's error for a missing app id, user id or signature. */
    private static final int ERR_ENTER_PARAMS = -3316;

    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object token = new Object();
    private TRTCCloudListener listener;
    private int roomId;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Set<String> mutedAudio = new HashSet<>();
    private final Set<String> mutedVideo = new HashSet<>();

    /**
     * Does nothing here, unlike the SDK, which turns its console log output on or off.
     */
    public static void setConsoleEnabled(boolean enabled) {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) {
            instance.exitRoom();
            instance.listener = null;
            instance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(final TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        if (params.roomId <= 0) {
            fail(ERR_ROOM_ID_INVALID, "invalid room id");
            return;
        }
        if (params.sdkAppId <= 0 || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig)) {
            fail(ERR_ENTER_PARAMS, "invalid sdkAppId, userId or userSig");
            return;
        }
        roomId = params.roomId;
        final String anchor = "anchor_" + roomId;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                    listener.onRemoteUserEnterRoom(anchor);
                    listener.onUserVideoAvailable(anchor, true);
                }
            }
        });
    }

    private void fail(final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, msg, new Bundle());
                    listener.onEnterRoom(code);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        main.postAtTime(runnable, token, SystemClock.uptimeMillis());
    }

    public void exitRoom() {
        main.removeCallbacksAndMessages(token);
        remoteViews.clear();
        mutedAudio.clear();
        mutedVideo.clear();
        if (roomId != 0) {
            roomId = 0;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onExitRoom(0);
                    }
                }
            });
        }
    }

    /** The audience publishes nothing, so there is nothing to stop. */
    public void stopLocalAudio() {
    }

    public void stopLocalPreview() {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    /**
     * Only records the user here; nothing is played, so muting changes no output, unlike the SDK,
     * which silences that stream.
     */
    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedAudio.add(userId);
        } else {
            mutedAudio.remove(userId);
        }
    }

    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
        if (mute) {
            mutedVideo.add(userId);
        } else {
            mutedVideo.remove(userId);
        }
    }
}
