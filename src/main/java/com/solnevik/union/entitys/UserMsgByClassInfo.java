/*
 * Maps JSON text onto a paged response holder: msg, s, count, pgIndex, pgSize and a list of
 * ListBean entries. Each entry holds ids, a title, message text, class names and an images string.
 * The static getUserMsgByClasInfo hands the text to Gson, which sets each field by reflection from
 * the key of the same name, so the getters and setters serve only callers. Fields whose keys are
 * absent stay at Java defaults: null for strings and lists, and 0 for ints.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class UserMsgByClassInfo implements Serializable {

    private static final long serialVersionUID = -5113036146575952543L;

    private String msg;
    private int count;
    private int pgIndex;
    private int pgSize;
    private int s;
    /**
     * Must be a JSON array in the input. If the key is missing, this stays null, so callers
     * iterating it need a null check.
     */
    private List<ListBean> list;

    /**
     * A fresh Gson is made on each call. A null argument yields null, and text that is not valid
     * JSON for this shape throws JsonSyntaxException.
     */
    public static UserMsgByClassInfo getUserMsgByClasInfo(String s){
        Gson gson = new Gson();
        return gson.fromJson(s,UserMsgByClassInfo.class);
    }

    public int getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public int getPgIndex() {
        return pgIndex;
    }

    public int getPgSize() {
        return pgSize;
    }

    public int getS() {
        return s;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPgIndex(int pgIndex) {
        this.pgIndex = pgIndex;
    }

    public void setPgSize(int pgSize) {
        this.pgSize = pgSize;
    }

    public void setS(int s) {
        this.s = s;
    }

    public static class ListBean implements Serializable {

        private static final long serialVersionUID = 3291969852605115225L;

        private int id;
        private int openWith;
        private int topParentClassID;
        private String openContent;
        private String title;
        private String lastPriveteTime;
        private String messageContent;
        /**
         * Gson matching is case-sensitive, so this field and topParentClassID take keys ending in
         * ID. A key spelled classId, as UserMessageforParInfo reads it, would not reach this
         * field.
         */
        private int classID;
        private String parClassName;
        private String className;
        /**
         * Held as a single string; Gson fails the parse if this key holds a JSON array or object.
         */
        private String images;

        public int getClassID() {
            return classID;
        }

        public String getClassName() {
            return className;
        }

        public int getId() {
            return id;
        }

        public String getImages() {
            return images;
        }

        public String getLastPriveteTime() {
            return lastPriveteTime;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public String getOpenContent() {
            return openContent;
        }

        public int getOpenWith() {
            return openWith;
        }

        public String getParClassName() {
            return parClassName;
        }

        public String getTitle() {
            return title;
        }

        public int getTopParentClassID() {
            return topParentClassID;
        }

        public void setClassID(int classID) {
            this.classID = classID;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setLastPriveteTime(String lastPriveteTime) {
            this.lastPriveteTime = lastPriveteTime;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        public void setOpenContent(String openContent) {
            this.openContent = openContent;
        }

        public void setOpenWith(int openWith) {
            this.openWith = openWith;
        }

        public void setParClassName(String parClassName) {
            this.parClassName = parClassName;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopParentClassID(int topParentClassID) {
            this.topParentClassID = topParentClassID;
        }
    }
}
