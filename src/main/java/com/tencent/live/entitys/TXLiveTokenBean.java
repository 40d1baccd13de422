package com.tencent.live.entitys;

import com.solnevik.union.utils.GsonUtils;

/**
 * Answer of the live sign-in (ess-live-api/sign/user): the viewer's IM/TRTC credentials and the
 * CDN play URL, under "data".
 */
public class TXLiveTokenBean {

    private DataBean data;

    /**
     * The bean of the whole answer, or null when it does not parse.
     */
    public static TXLiveTokenBean getTXLiveTokenBean(String json) {
        return GsonUtils.fromJson(json, TXLiveTokenBean.class);
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String sdkAppId;
        private String userId;
        private String userSig;
        private String playUrl;
        /** 1: a teacher's account, which may not enter */
        private int isTeacher;
        /** 1: the live is on a break */
        private int restStatus;
        /** 1: a viewer that gets the video */
        private int userType;

        public String getSdkAppId() {
            return sdkAppId;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserSig() {
            return userSig;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public int getIsTeacher() {
            return isTeacher;
        }

        public int getRestStatus() {
            return restStatus;
        }

        public int getUserType() {
            return userType;
        }
    }
}
