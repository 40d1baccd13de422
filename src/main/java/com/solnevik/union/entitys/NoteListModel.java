/*
 * Models a paged list response of notes, decoded from a JSON string by Gson into the status s, a
 * message, a total count, the page index and size, and a list of ListBean note records.
 * getNoteListModel is the only builder. Gson binds JSON keys to field names unchanged, so each
 * field must keep the exact spelling and case of its key. Unlike the comment models, neither this
 * class nor ListBean implements Serializable.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.util.List;

/**
 * describe: 笔记的列表实体类
 */

public class NoteListModel {

    private int s;
    private String msg;
    private int count;
    private int pgIndex;
    private int pgSize;
    /**
     * Null when the response omits "list"; an empty JSON array gives an empty list instead.
     */
    private List<ListBean> list;

    /**
     * Returns null for null or blank input and throws JsonSyntaxException on malformed JSON;
     * callers must handle both before reading any field.
     */
    public static NoteListModel getNoteListModel(String str){
        return new Gson().fromJson(str,NoteListModel.class);
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPgIndex() {
        return pgIndex;
    }

    public void setPgIndex(int pgIndex) {
        this.pgIndex = pgIndex;
    }

    public int getPgSize() {
        return pgSize;
    }

    public void setPgSize(int pgSize) {
        this.pgSize = pgSize;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One note record. All ids are ints, so a JSON value that cannot be read as a number makes the
     * whole parse fail.
     */
    public static class ListBean {

        /**
         * fromHtml and orderHtml are kept as raw strings; nothing here parses or escapes their
         * content.
         */
        private String fromHtml;
        private int noteId;
        private int userId;
        private int dcourseId;
        private int myClassId;
        private String addTime;
        private String content;
        /**
         * A field of each note, separate from the outer response's total count; the two are not
         * linked here.
         */
        private int count;
        private int fromweb;
        private int teacherId;
        private String avatar;
        private String userName;
        private String nickName;
        private String studyTime;
        private String orderHtml;
        /**
         * Not transient, so Gson sets it only from a key named isCanRemove; otherwise it stays
         * false until setCanRemove runs.
         */
        private boolean isCanRemove;//是否是自己的笔记，能够删除

        public boolean isCanRemove() {
            return isCanRemove;
        }

        public void setCanRemove(boolean canRemove) {
            isCanRemove = canRemove;
        }

        public String getFromHtml() {
            return fromHtml;
        }

        public void setFromHtml(String fromHtml) {
            this.fromHtml = fromHtml;
        }

        public int getNoteId() {
            return noteId;
        }

        public void setNoteId(int noteId) {
            this.noteId = noteId;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getDcourseId() {
            return dcourseId;
        }

        public void setDcourseId(int dcourseId) {
            this.dcourseId = dcourseId;
        }

        public int getMyClassId() {
            return myClassId;
        }

        public void setMyClassId(int myClassId) {
            this.myClassId = myClassId;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getFromweb() {
            return fromweb;
        }

        public void setFromweb(int fromweb) {
            this.fromweb = fromweb;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getStudyTime() {
            return studyTime;
        }

        public void setStudyTime(String studyTime) {
            this.studyTime = studyTime;
        }

        public String getOrderHtml() {
            return orderHtml;
        }

        public void setOrderHtml(String orderHtml) {
            this.orderHtml = orderHtml;
        }
    }
}
