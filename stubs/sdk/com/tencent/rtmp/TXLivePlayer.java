// Stand-in for the Tencent LiteAV SDK's live (CDN) player (native renderer): keeps the play state,
// draws nothing, and plays only with a valid licence (TXLiveBase), which is never the case here:
// a stream the play type can open is refused through the play listener, with the error event that
// ends a stream. With a valid licence it would report the begin event. Snapshots are blank frames
// of the view's size.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private TXCloudVideoView view;
    private ITXLivePlayListener listener;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /** 0 when playing starts; -1 for a URL the type can't open (rtmp:// for RTMP, http(s) for FLV). */
    public int startLivePlay(String url, int type) {
        String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
        boolean ok = type == PLAY_TYPE_LIVE_RTMP ? "rtmp".equals(scheme)
                : type == PLAY_TYPE_LIVE_FLV && ("http".equals(scheme) || "https".equals(scheme));
        if (!ok) {
            return -1;
        }
        stopPlay(false);
        final boolean licensed = TXLiveBase.getInstance().isLicenceValid();
        playing = licensed;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (licensed) {
                    listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                } else {
                    listener.onPlayEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
                }
            }
        });
        return 0;
    }

    /**
     * clearLastFrame is ignored here, since nothing is drawn; in the SDK, true blanks the view's
     * last frame.
     */
    public int stopPlay(boolean clearLastFrame) {
        main.removeCallbacksAndMessages(null);
        playing = false;
        return 0;
    }

    /** A blank frame of the view's size while playing, null otherwise. */
    public void snapshot(final ITXSnapshotListener snapshotListener) {
        final Bitmap bitmap = !playing ? null : Bitmap.createBitmap(
                view != null && view.getWidth() > 0 ? view.getWidth() : 1,
                view != null && view.getHeight() > 0 ? view.getHeight() : 1, Bitmap.Config.ARGB_8888);
        main.post(new Runnable() {
            @Override
            public void run() {
                snapshotListener.onSnapshot(bitmap);
            }
        });
    }
}
