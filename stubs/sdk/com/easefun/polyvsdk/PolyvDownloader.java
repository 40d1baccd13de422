// Stand-in for the Polyv video SDK's downloader: fetches a vid's bytes over HTTP from
// GET <polyv.download.base>/<vid>?bitrate=<n> into <download dir>/<vid less its last char><n>/ on a
// worker thread, resuming a partial file with a Range request, and reports on the main thread.
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderSpeedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PolyvDownloader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String vid;
    private final int bitRate;
    private volatile PolyvDownloadProgressListener progressListener;
    private volatile IPolyvDownloaderSpeedListener speedListener;
    /** Counts starts and stops; a run reports only while its number is current. */
    private volatile int run;
    private volatile boolean downloading;
    private volatile HttpURLConnection connection;

    PolyvDownloader(String vid, int bitRate) {
        this.vid = vid;
        this.bitRate = bitRate;
    }

    public void setPolyvDownloadProressListener(PolyvDownloadProgressListener listener) {
        progressListener = listener;
    }

    public void setPolyvDownloadSpeedListener(IPolyvDownloaderSpeedListener listener) {
        speedListener = listener;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public synchronized void start(Context context) {
        if (downloading) {
            return;
        }
        downloading = true;
        final int myRun = ++run;
        final File dir = PolyvSDKClient.getInstance().getDownloadDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(myRun, dir);
            }
        }, "PolyvDownloader-" + vid).start();
    }

    public synchronized void stop() {
        run++;
        downloading = false;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /** Stops and deletes the vid's folder; true when there was a folder and it is gone. */
    public boolean deleteVideo() {
        stop();
        File dir = PolyvSDKClient.getInstance().getDownloadDir();
        if (dir == null) {
            return false;
        }
        File folder = new File(dir, PolyvSDKUtil.videoFolderName(vid, bitRate));
        return folder.exists() && delete(folder);
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    private void download(int myRun, File dir) {
        if (dir == null) {
            fail(myRun, PolyvDownloaderErrorReason.ErrorType.DOWNLOAD_DIR_IS_NULL, new IOException("download dir is not set"));
            return;
        }
        URL url;
        try {
            url = PolyvSDKUtil.videoUrl(vid, bitRate);
        } catch (IOException e) {
            fail(myRun, PolyvDownloaderErrorReason.ErrorType.DOWNLOAD_SERVER_NOT_SET, e);
            return;
        }
        String name = PolyvSDKUtil.videoFolderName(vid, bitRate);
        File folder = new File(dir, name);
        File target = new File(folder, name + ".mp4");
        File part = new File(folder, name + ".mp4.part");
        if (target.isFile() && target.length() > 0) {
            progress(myRun, target.length(), target.length());
            succeed(myRun);
            return;
        }
        folder.mkdirs();
        long done = part.isFile() ? part.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            connection = conn;
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                fail(myRun, PolyvDownloaderErrorReason.ErrorType.VIDEO_NOT_FOUND, new IOException("HTTP 404 " + conn.getResponseMessage()));
                return;
            }
            if (code / 100 != 2) {
                fail(myRun, PolyvDownloaderErrorReason.ErrorType.NETWORK_ERROR, new IOException("HTTP " + code + " " + conn.getResponseMessage()));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            OutputStream out;
            try {
                out = new FileOutputStream(part, append);
            } catch (FileNotFoundException e) {
                fail(myRun, PolyvDownloaderErrorReason.ErrorType.WRITE_FILE_ERROR, e);
                return;
            }
            try (InputStream in = conn.getInputStream(); OutputStream o = out) {
                byte[] buf = new byte[8192];
                long lastReport = 0, speedStart = SystemClock.elapsedRealtime(), speedBytes = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (myRun != run) {
                        return;
                    }
                    o.write(buf, 0, n);
                    done += n;
                    speedBytes += n;
                    long now = SystemClock.elapsedRealtime();
                    if (now - speedStart >= 1000) {
                        speed(myRun, (int) (speedBytes * 1000 / (now - speedStart)));
                        speedStart = now;
                        speedBytes = 0;
                    }
                    if (now - lastReport >= 100) {
                        lastReport = now;
                        progress(myRun, done, total < 0 ? done : total);
                    }
                }
            }
            if (total >= 0 && done < total) {
                throw new IOException("connection closed at " + done + " of " + total + " bytes");
            }
            if (!part.renameTo(target)) {
                fail(myRun, PolyvDownloaderErrorReason.ErrorType.WRITE_FILE_ERROR, new IOException("cannot write " + target));
                return;
            }
            progress(myRun, done, done);
            succeed(myRun);
        } catch (IOException e) {
            fail(myRun, PolyvDownloaderErrorReason.ErrorType.NETWORK_ERROR, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void progress(final int myRun, final long current, final long total) {
        post(myRun, false, new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onDownload(current, total);
                }
            }
        });
    }

    private void speed(final int myRun, final int bytesPerSecond) {
        post(myRun, false, new Runnable() {
            @Override
            public void run() {
                if (speedListener != null) {
                    speedListener.onSpeed(bytesPerSecond);
                }
            }
        });
    }

    private void succeed(int myRun) {
        post(myRun, true, new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onDownloadSuccess();
                }
            }
        });
    }

    private void fail(int myRun, PolyvDownloaderErrorReason.ErrorType type, Throwable cause) {
        final PolyvDownloaderErrorReason reason = new PolyvDownloaderErrorReason(type, cause);
        post(myRun, true, new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onDownloadFail(reason);
                }
            }
        });
    }

    /** Reports on the main thread unless the run was stopped meanwhile; a final report ends the run. */
    private void post(final int myRun, final boolean last, final Runnable report) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                synchronized (PolyvDownloader.this) {
                    if (myRun != run) {
                        return;
                    }
                    if (last) {
                        downloading = false;
                    }
                }
                report.run();
            }
        });
    }
}
