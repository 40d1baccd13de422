package com.tencent.live.entitys;

import com.solnevik.union.utils.GsonUtils;

/**
 * Answer of the live info (ess-live-api/liveInfo/get-v1-live): title, teacher, dates and status,
 * under "data".
 */
public class TXLiveInfoBean {

    private DataBean data;

    /**
     * The bean of the whole answer, or null when it does not parse.
     */
    public static TXLiveInfoBean getTXLiveInfoBean(String json) {
        return GsonUtils.fromJson(json, TXLiveInfoBean.class);
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        /** 1: the live is on */
        private int status;
        private String startDate;
        private String endDate;
        private String teacherName;
        private String teacherPic;
        private String wapUnionJieShaoUrl;

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getTeacherPic() {
            return teacherPic;
        }

        public String getWapUnionJieShaoUrl() {
            return wapUnionJieShaoUrl;
        }
    }
}
