package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.util.List;

/**
 * Response of the image upload (oss/upload-batch): data holds one entry per uploaded file.
 */
public class UploadBean {
    private List<DataBean> data;

    /**
     * Gson fills the private fields by reflection; data stays null when the response has none.
     */
    public static UploadBean getUploadBean(String json) {
        return new Gson().fromJson(json, UploadBean.class);
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
