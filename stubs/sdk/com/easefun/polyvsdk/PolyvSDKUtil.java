// Stand-in for the Polyv video SDK's helpers. Also holds where the stand-in finds a vid's bytes:
// GET <polyv.download.base>/<vid>?bitrate=<n> online, <dir>/<vid less its last char><n>/ when downloaded.
package com.easefun.polyvsdk;

import android.net.Uri;
import android.text.TextUtils;

import com.easefun.polyvsdk.vo.PolyvVideoVO;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class PolyvSDKUtil {

    public static boolean isVideoUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.ROOT);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && (path.endsWith(".mp4") || path.endsWith(".flv") || path.endsWith(".m3u8"));
    }

    /** The video JSON (cover image and such) comes from Polyv's servers, which the backend stand-in doesn't serve. */
    public static PolyvVideoVO loadVideoJSON2Video(String vid) throws IOException {
        throw new IOException("no video JSON for " + vid);
    }

    /** URL of a vid's bytes at a bit rate; throws when "polyv.download.base" is not set. */
    public static URL videoUrl(String vid, int bitRate) throws IOException {
        String base = System.getProperty("polyv.download.base");
        if (TextUtils.isEmpty(base)) {
            throw new IOException("polyv.download.base is not set");
        }
        return new URL(base + "/" + Uri.encode(vid) + "?bitrate=" + bitRate);
    }

    public static long contentLength(String vid, int bitRate) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) videoUrl(vid, bitRate).openConnection();
        try {
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage());
            }
            return Math.max(0, conn.getContentLengthLong());
        } finally {
            conn.disconnect();
        }
    }

    /** Name of a vid's folder (and file) at a bit rate. */
    public static String videoFolderName(String vid, int bitRate) {
        return (vid.length() > 0 ? vid.substring(0, vid.length() - 1) : vid) + bitRate;
    }

    /** The downloaded file of a vid at a bit rate (any bit rate for 0), or null when there is none. */
    public static File findDownloadedFile(String vid, int bitRate) {
        for (File dir : PolyvSDKClient.getInstance().getSearchDirs()) {
            for (int b = 3; b >= 1; b--) {
                if (bitRate != 0 && b != bitRate) {
                    continue;
                }
                File file = new File(new File(dir, videoFolderName(vid, b)), videoFolderName(vid, b) + ".mp4");
                if (file.isFile() && file.length() > 0) {
                    return file;
                }
            }
        }
        return null;
    }
}
