package com.solnevik.union.module.newanswerquestion.entitys;

/**
 * An image sent with a question or answer (imgList): imgId is the server id of an image kept
 * from before, 0 for a newly uploaded one.
 */
public class ImgUpLoadBean {
    private int imgId;
    private String imgUrl;

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
