// Stand-in for the Polyv video SDK's video info: the byte size per bit rate, read from the backend
// stand-in that serves the video bytes (system property "polyv.download.base").
package com.easefun.polyvsdk.vo;

import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.Video;

import java.io.IOException;

public class PolyvVideoVO implements Video {
    private final String vid;
    private final long[] sizes = new long[4];

    private PolyvVideoVO(String vid) {
        this.vid = vid;
    }

    @Override
    public long getFileSizeMatchVideoType(int bitRate) {
        return bitRate >= 0 && bitRate < sizes.length ? sizes[bitRate] : 0;
    }

    /** The backend stand-in serves no cover image. */
    public String getFirstImage() {
        return null;
    }

    /** Reads the byte size of each bit rate (1..3); a bit rate the server lacks stays 0. */
    private void readSizes() {
        for (int bitRate = 1; bitRate < sizes.length; bitRate++) {
            try {
                sizes[bitRate] = PolyvSDKUtil.contentLength(vid, bitRate);
            } catch (IOException e) {
                sizes[bitRate] = 0;
            }
        }
    }

    /**
     * Loads the info on a worker thread and hands it over on the main thread. Without the
     * backend the video still comes back, with unknown sizes, so the download reports why it fails.
     */
    public static void loadVideo(final String vid, final Video.OnVideoLoaded callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PolyvVideoVO vo = new PolyvVideoVO(vid);
                vo.readSizes();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onloaded(vo);
                    }
                });
            }
        }).start();
    }
}
