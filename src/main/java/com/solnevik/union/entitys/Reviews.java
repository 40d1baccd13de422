/*
 * Holds one review record parsed from an org.json object, along with any attached audio and
 * images. getReviews copies each scalar key into a fresh instance with optInt or optString. It
 * then builds at most one Audio from the first element of the audio array, and one Image for each
 * element of the images array, which it hands to addImages. The other members are plain field
 * access. isPraise and isdig are never filled by the parser, so they stay false until their
 * setters run.
 */
package com.solnevik.union.entitys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reviews {

    private String addTime;
    private int agreeNum;
    private Audio audio;
    private int audit;
    private int checkTf;
    private String content;
    private int id;
    /**
     * Starts as an empty list and is never reassigned, so getImages never returns null; the list
     * only grows through addImages.
     */
    private ArrayList<Image> images = new ArrayList<>();
    private String ip;
    private boolean isPraise;
    private String location;
    private int newsId;
    private String nickname;
    private String toNickname;
    private int toUid;
    private String toUserName;
    private int toWho;
    private int typeId;
    private int types;
    private int uid;
    private String username;
    /**
     * getReviews does not read this from JSON; it stays false until setdig is called.
     */
    private boolean isdig = false;

    /**
     * Appends to the existing list rather than replacing it, so passing the same list twice stores
     * each Image twice. A null argument makes addAll throw NullPointerException.
     */
    public void addImages(ArrayList<Image> images) {
        this.images.addAll(images);
    }


    public String getAddTime() {
        return addTime;
    }

    public int getAgreeNum() {
        return agreeNum;
    }

    public Audio getAudio() {
        return audio;
    }

    public int getAudit() {
        return audit;
    }

    public int getCheckTf() {
        return checkTf;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the internal list itself, not a copy, so changes the caller makes to it show up in
     * this review.
     */
    public ArrayList<Image> getImages() {
        return images;
    }

    public String getIp() {
        return ip;
    }

    public String getLocation() {
        return location;
    }

    public int getNewsId() {
        return newsId;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Ignores the state of the instance it is called on and returns a new Reviews, so any instance
     * can serve as the receiver. optInt yields 0 and optString an empty string for a missing key,
     * so {"id":5} gives id 5 and agreeNum 0.
     */
    public Reviews getReviews(JSONObject object) {
        Reviews instance = new Reviews();
        instance.setId(object.optInt("id"));
        instance.setAddTime(object.optString("addTime"));
        instance.setAudit(object.optInt("audit"));
        instance.setCheckTf(object.optInt("checkTf"));
        instance.setContent(object.optString("content"));
        instance.setIp(object.optString("ip"));
        instance.setAgreeNum(object.optInt("agreeNum"));
        instance.setLocation(object.optString("location"));
        instance.setNewsId(object.optInt("newsId"));
        instance.setToWho(object.optInt("toWho"));
        instance.setTypeId(object.optInt("typeId"));
        instance.setTypes(object.optInt("types"));
        instance.setUsername(object.optString("username"));
        instance.setToUserName(object.optString("toUserName"));
        instance.setUid(object.optInt("uid"));
        instance.setNickname(object.optString("nickname"));
        instance.setToUid(object.optInt("toUid"));
        instance.setToNickname(object.optString("toNickname"));

        // Only the first element of the audio array is used. A missing, non-array or empty audio
        // value leaves audio null, and the cast means a non-object first element throws
        // ClassCastException.
        JSONArray audioArray = object.optJSONArray("audio");
        if (audioArray != null && audioArray.length() > 0) {
            instance.setAudio(new Audio().getAudio((JSONObject) audioArray.opt(0)));
        }

        // Each array element becomes one Image, in order; for example, a two-element images array
        // adds two entries. A missing or empty array adds nothing and leaves the list empty.
        JSONArray imageArray = object.optJSONArray("images");
        if (imageArray != null) {
            int length = imageArray.length();
            if (length > 0) {
                ArrayList<Image> imageList = new ArrayList<>();
                for (int i = 0; i < length; ++i) {
                    imageList.add(new Image().getImage((JSONObject) imageArray.opt(i)));
                }
                // Goes through addImages, which appends to the empty list the new instance already
                // owns.
                instance.addImages(imageList);
            }
        }
        return instance;
    }

    public String getToNickname() {
        return toNickname;
    }

    public int getToUid() {
        return toUid;
    }

    public String getToUserName() {
        return toUserName;
    }

    public int getToWho() {
        return toWho;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getTypes() {
        return types;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }


    public boolean isdig() {
        return isdig;
    }

    public boolean isPraise() {
        return isPraise;
    }


    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAgreeNum(int agreeNum) {
        this.agreeNum = agreeNum;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public void setCheckTf(int checkTf) {
        this.checkTf = checkTf;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setdig(boolean isdig) {
        this.isdig = isdig;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setToWho(int toWho) {
        this.toWho = toWho;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
