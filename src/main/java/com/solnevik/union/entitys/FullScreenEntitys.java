/*
 * Holds the data for a full-screen video view: class names and ids, a logo, a video id and URL,
 * and a type code. Instances are built from JSON by getFullScreenEntitys and read or changed
 * through plain getters and setters.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class FullScreenEntitys implements Serializable {

    private String dcourseid;
    private String logo;
    private String myClassName;
    private String oldmyclassid;
    /**
     * Plain int code; it defaults to 0 when the JSON has no type key.
     */
    private int    type;
    private String urlmyclassid;
    private String videoid;
    private String videourl;

    /**
     * Uses Gson, which maps JSON keys to fields by their exact names, so a key such as videoId
     * would not fill videoid, and missing keys leave fields null or 0. Gson returns null for null
     * or empty input and throws JsonSyntaxException for malformed JSON.
     */
    public static FullScreenEntitys getFullScreenEntitys(String str)
    {
        return new Gson().fromJson(str,FullScreenEntitys.class);
    }

    public String getDcourseid() {
        return dcourseid;
    }

    public void setDcourseid(String dcourseid) {
        this.dcourseid = dcourseid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMyClassName() {
        return myClassName;
    }

    public void setMyClassName(String myClassName) {
        this.myClassName = myClassName;
    }

    public String getOldmyclassid() {
        return oldmyclassid;
    }

    public void setOldmyclassid(String oldmyclassid) {
        this.oldmyclassid = oldmyclassid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrlmyclassid() {
        return urlmyclassid;
    }

    public void setUrlmyclassid(String urlmyclassid) {
        this.urlmyclassid = urlmyclassid;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
