/*
 * Holds one answer to a question: its author details, an optional audio clip, attached images and
 * a list of reviews. It can also build such an object from an org.json JSONObject. The parser
 * getMyAnserEntitys copies the scalar keys through the opt readers, which fall back to defaults
 * instead of throwing. It then turns the nested "audio", "images" and "reviews" arrays into Audio,
 * Image and Reviews objects, using each of those types' own parsers. The images and reviews lists
 * are created with the object and only grown by the add methods, so they stay non-null unless a
 * setter replaces them with null.
 */
package com.solnevik.union.entitys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description:回答实体类
 */
public class MyAnserEntitys {
    private int id;
    private int askId;
    private String content;
    private int checkTf;
    private String addtime;
    private int digg;
    private boolean teacherTf;
    private int uid;
    private int replyCount;
    private String nickname;
    private String picpath;
    private String userName;
    private Audio audio;
    /**
     * Starts as an empty list so addImages can append without a null check; setImages stores the
     * caller's list itself in place of this one.
     */
    private ArrayList<Image> images = new ArrayList<>();//回答回复图片
    /**
     * Same empty-start rule as images; addReviews appends to whatever list is held here.
     */
    private ArrayList<Reviews> reviews = new ArrayList<>();
    private int isSelf;
    private int IsGood;
    /**
     * Not read by the JSON parser, so it stays false on every parsed object until setPraise is
     * called.
     */
    private boolean isPraise;
    /**
     * Also not filled from JSON; it changes only through setdig.
     */
    private boolean isdig=false;
    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getAskId() {
        return askId;
    }

    public void setAskId(int askId) {
        this.askId = askId;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public int getCheckTf() {
        return checkTf;
    }

    public void setCheckTf(int checkTf) {
        this.checkTf = checkTf;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    /**
     * Appends rather than replaces, so two calls accumulate both batches; passing null makes
     * addAll throw NullPointerException.
     */
    public void addImages(ArrayList<Image> images){
        this.images.addAll(images);
    }
    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * 由Json解析得到一个实体
     */
    public MyAnserEntitys getMyAnserEntitys(JSONObject json) {
        // Builds a fresh object; the receiver's own fields are neither read nor changed, so any
        // instance can serve as the parser.
        MyAnserEntitys myAnserEntitys = new MyAnserEntitys();
        // optInt, optString and optBoolean return a default (0, false, or a non-null string) when
        // a key is absent or cannot be converted, so a sparse payload gives a partly defaulted
        // object rather than an exception.
        myAnserEntitys.setId(json.optInt("id"));
        myAnserEntitys.setAskId(json.optInt("askId"));
        myAnserEntitys.setContent(json.optString("content"));
        myAnserEntitys.setAddtime(json.optString("addtime"));
        myAnserEntitys.setCheckTf(json.optInt("checkTf"));
        myAnserEntitys.setDigg(json.optInt("digg"));
        myAnserEntitys.setTeacherTf(json.optBoolean("teacherTf"));
        myAnserEntitys.setUid(json.optInt("uid"));
        myAnserEntitys.setReplyCount(json.optInt("replyCount"));
        myAnserEntitys.setNickname(json.optString("nickname"));
        myAnserEntitys.setPicpath(json.optString("picpath"));
        myAnserEntitys.setUserName(json.optString("userName"));
        // optJSONArray yields null when "audio" is missing or is not an array, and audio then
        // stays null.
        JSONArray audios = json.optJSONArray("audio");
        if (audios != null) {
            int len = audios.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    myAnserEntitys.setAudio(new Audio().getAudio((JSONObject) audios.opt(0)));
                }
            }
        }
        JSONArray image = json.optJSONArray("images");

        if (image != null) {
            ArrayList<Image> images = new ArrayList<>();
            int len = image.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    // Each element is cast to JSONObject, so a non-null element that is not an
                    // object, such as a string, throws ClassCastException and aborts the whole
                    // parse.
                    images.add(new Image().getImage((JSONObject) image.opt(i)));
                }
                // Reached only for a non-empty array; for example, two image objects give a list
                // of size 2, appended to the new object's empty list.
                myAnserEntitys.addImages(images);
            }
        }
        myAnserEntitys.setIsSelf(json.optInt("isSelf"));
        myAnserEntitys.setIsGood(json.optInt("isGood"));
        JSONArray mreviews=json.optJSONArray("reviews");
        if(mreviews!=null){
            ArrayList<Reviews> reviews = new ArrayList<>();
            int len=mreviews.length();
            if(len>0){
                for(int i=0;i<len;i++){
                    reviews.add(new Reviews().getReviews((JSONObject) mreviews.opt(i)));
                }
            }
            // Unlike the image branch, this append also runs for an empty array; the list ends up
            // empty either way.
            myAnserEntitys.addReviews(reviews);
        }
        return myAnserEntitys;
    }

    public boolean isTeacherTf() {
        return teacherTf;
    }

    public void setTeacherTf(boolean teacherTf) {
        this.teacherTf = teacherTf;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIsGood() {
        return IsGood;
    }

    public void setIsGood(int isGood) {
        IsGood = isGood;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    public boolean isdig() {
        return isdig;
    }

    public void setdig(boolean isdig) {
        this.isdig = isdig;
    }
    public ArrayList<Reviews> getReviews(){
        return reviews;
    }
    public void setReviews(ArrayList<Reviews> reviews){
        this.reviews=reviews;
    }
    /**
     * Appends to the list currently held, including one supplied earlier through setReviews.
     */
    public void addReviews(ArrayList<Reviews> reviews){
        this.reviews.addAll(reviews);
    }
}
