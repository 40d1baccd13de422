// Stand-in for the Tencent IM SDK (native, and the served version lacks called members).
// In-process there is no IM server, so no image message arises and no image can be fetched.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;

    private final List<V2TIMImage> imageList = new ArrayList<>();

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public class V2TIMImage {
        private final String uuid;
        private final int type;
        private final int width;
        private final int height;

        V2TIMImage(String uuid, int type, int width, int height) {
            this.uuid = uuid;
            this.type = type;
            this.width = width;
            this.height = height;
        }

        public String getUUID() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void downloadImage(String path, final V2TIMDownloadCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(V2TIMManager.ERR_NO_SERVER, "no IM server to download the image from");
                }
            });
        }
    }
}
