// Stand-in for the Polyv video SDK's player view (not served; the real one is a native renderer):
// draws nothing. It keeps vid, bit rate, state, position and duration and fires the listeners the
// app sets. A vid plays from its downloaded file (see PolyvSDKUtil) or else from
// GET <polyv.download.base>/<vid>?bitrate=<n>; the duration and size come from the bytes' MP4 header.
// The position runs on SystemClock.uptimeMillis() while playing.
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PolyvVideoView extends PolyvVideoViewListenerEvent {
    private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, PLAYING = 3, PAUSED = 4, COMPLETED = 5, ERROR = 6;
    /** Info code reported when the first frame would show. */
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            complete();
        }
    };

    private String vid;
    private int bitRate;
    private int state = IDLE;
    /** Counts sources; a load result counts only while its number is current. */
    private int source;
    private int duration;
    private int videoWidth;
    private int videoHeight;
    /** Position at playStart (ms) and the uptime it was taken at. */
    private long position;
    private long playStart;
    private int volume = 50;
    private String mode = "video";
    private View bufferingIndicator;

    public PolyvVideoView(Context context) {
        super(context);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVid(String vid, boolean flag) {
        setVid(vid, bitRate, flag);
    }

    /** Plays a vid at a bit rate (0: the best one downloaded); the stand-in makes no use of the flag. */
    public void setVid(final String vid, final int bitRate, boolean flag) {
        release();
        this.vid = vid;
        this.bitRate = bitRate;
        if (TextUtils.isEmpty(vid)) {
            fail(source, PolyvPlayErrorReason.VID_ERROR);
            return;
        }
        final File local = PolyvSDKUtil.findDownloadedFile(vid, bitRate);
        load(new Loader() {
            @Override
            public Mp4Info load() throws IOException, PlayError {
                return local != null ? readFile(local) : readUrl(PolyvSDKUtil.videoUrl(vid, bitRate == 0 ? 1 : bitRate));
            }
        });
    }

    /** Plays a file path or an http(s) URL. */
    public void setVideoPath(final String path) {
        release();
        this.vid = null;
        load(new Loader() {
            @Override
            public Mp4Info load() throws IOException, PlayError {
                return path.startsWith("http://") || path.startsWith("https://") ? readUrl(new URL(path)) : readFile(new File(path));
            }
        });
    }

    private static Mp4Info readFile(File file) throws IOException, PlayError {
        try (InputStream in = new FileInputStream(file)) {
            Mp4Info info = Mp4Info.read(in);
            if (info == null) {
                throw new PlayError(PolyvPlayErrorReason.LOCAL_FILE_BROKEN);
            }
            return info;
        }
    }

    private static Mp4Info readUrl(URL url) throws IOException, PlayError {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new PlayError(PolyvPlayErrorReason.VID_ERROR);
            }
            try (InputStream in = conn.getInputStream()) {
                Mp4Info info = Mp4Info.read(in);
                if (info == null) {
                    throw new PlayError(PolyvPlayErrorReason.VIDEO_BROKEN);
                }
                return info;
            }
        } finally {
            conn.disconnect();
        }
    }

    private interface Loader {
        Mp4Info load() throws IOException, PlayError;
    }

    private static class PlayError extends Exception {
        final int reason;

        PlayError(int reason) {
            this.reason = reason;
        }
    }

    /** Reads the source on a worker thread, then prepares and starts on the main thread. */
    private void load(final Loader loader) {
        final int mySource = source;
        state = PREPARING;
        showBuffering(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Mp4Info info = loader.load();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            prepared(mySource, info);
                        }
                    });
                } catch (PlayError e) {
                    fail(mySource, e.reason);
                } catch (IOException e) {
                    fail(mySource, PolyvPlayErrorReason.LOAD_VIDEO_FAIL);
                }
            }
        }, "PolyvVideoView").start();
    }

    private void prepared(int mySource, Mp4Info info) {
        if (mySource != source) {
            return;
        }
        duration = info.durationMs;
        videoWidth = info.width;
        videoHeight = info.height;
        position = 0;
        state = PREPARED;
        showBuffering(false);
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (state == PREPARED) {
            start();
        }
    }

    private void fail(final int mySource, final int reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mySource != source) {
                    return;
                }
                state = ERROR;
                showBuffering(false);
                if (onVideoPlayErrorListener != null) {
                    onVideoPlayErrorListener.onVideoPlayError(reason);
                }
            }
        });
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void start() {
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            return;
        }
        boolean first = state == PREPARED;
        if (state == COMPLETED && position >= duration) {
            position = 0;
        }
        state = PLAYING;
        playStart = SystemClock.uptimeMillis();
        handler.postDelayed(completion, duration - position);
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPlay();
        }
        if (first && onInfoListener != null) {
            onInfoListener.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    public void pause() {
        if (state != PLAYING) {
            return;
        }
        position = getCurrentPosition();
        handler.removeCallbacks(completion);
        state = PAUSED;
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onPause();
        }
    }

    private void complete() {
        if (state != PLAYING) {
            return;
        }
        position = duration;
        state = COMPLETED;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
        if (onPlayPauseListener != null) {
            onPlayPauseListener.onCompletion();
        }
    }

    public void seekTo(long msec) {
        if (!isInPlaybackState()) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        if (state == PLAYING) {
            playStart = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
    }

    public int getCurrentPosition() {
        if (state == PLAYING) {
            return (int) Math.min(duration, position + SystemClock.uptimeMillis() - playStart);
        }
        return isInPlaybackState() ? (int) position : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? duration : 0;
    }

    public void release() {
        source++;
        handler.removeCallbacks(completion);
        showBuffering(false);
        state = IDLE;
        position = 0;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    public void destroy() {
        release();
    }

    /** Pauses for the activity's stop; true when it was playing. */
    public boolean onActivityStop() {
        boolean playing = isPlaying();
        pause();
        return playing;
    }

    public void onActivityResume() {
        start();
    }

    public boolean isInPlaybackState() {
        return state == PREPARED || state == PLAYING || state == PAUSED || state == COMPLETED;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public boolean isPauseState() {
        return state == PAUSED;
    }

    public boolean isCompletedState() {
        return state == COMPLETED;
    }

    /** True when the video stopped on an error instead of playing to its end. */
    public boolean isExceptionCompleted() {
        return state == ERROR;
    }

    public String getCurrentMode() {
        return mode;
    }

    public void changeMode(String mode) {
        this.mode = mode;
        if (onChangeModeListener != null) {
            onChangeModeListener.onChangeMode(mode);
        }
    }

    public String getCurrentVid() {
        return vid;
    }

    public String getCurrentVideoId() {
        return vid;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
    }

    public void setPlayerBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    /** The stand-in draws no controls of its own; the app's controller shows itself. */
    public void setMediaController(View controller) {
    }

    /** The stand-in plays no teaser. */
    public void setAuxiliaryVideoView(PolyvAuxiliaryVideoView view) {
    }

    /**
     * This and the setters below ignore their arguments here, while the SDK's player applies them
     * to playback.
     */
    public void setOpenTeaser(boolean open) {
    }

    public void setCustomTeaser(String teaser, int duration) {
    }

    public void setOpenPreload(boolean open, int count) {
    }

    public void setAutoContinue(boolean autoContinue) {
    }

    public void setSeekType(int seekType) {
    }
}
