package com.solnevik.union.polyvideo;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

/**
 * Text shown for a failed download; the screen adds the error type's code after it.
 */
public final class PolyvErrorMessages {

    private PolyvErrorMessages() {
    }

    public static String getErrorMessage(PolyvDownloaderErrorReason.ErrorType errorType) {
        if (errorType == null) {
            return "下载失败";
        }
        switch (errorType) {
            case DOWNLOAD_DIR_IS_NULL:
                return "下载失败，找不到下载目录，请检查存储设备";
            case DOWNLOAD_SERVER_NOT_SET:
                return "下载失败，下载服务未设置";
            case VIDEO_NOT_FOUND:
                return "下载失败，视频不存在";
            case NETWORK_ERROR:
                return "下载失败，请检查网络后重试";
            case WRITE_FILE_ERROR:
                return "下载失败，写入文件出错，请检查存储空间";
            default:
                return "下载失败";
        }
    }
}
