/*
 * Maps JSON text onto a response holder with a message string, an int s and a list of ListBean
 * entries. Each entry carries class ids and names, open-with data, a title, message text, a
 * last-time string and an unread count. Parsing is done entirely by Gson in the static
 * getUserMessageforParInfo, which sets fields by reflection from keys that match the field names
 * exactly; the setters are not involved.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class UserMessageforParInfo implements Serializable {

    private String msg;
    private int s;
    /**
     * Filled only when the JSON has an array under list; a JSON object under this key makes Gson
     * fail, since the declared type is a List.
     */
    private List<ListBean> list;

    /**
     * Builds a fresh Gson on each call. A key absent from the text leaves its field at the Java
     * default, so list can be null and ints 0. Malformed text makes Gson throw JsonSyntaxException
     * rather than return a partial object.
     */
    public static UserMessageforParInfo getUserMessageforParInfo(String s){
        Gson gson = new Gson();
        return gson.fromJson(s,UserMessageforParInfo.class);
    }

    private static final long serialVersionUID = -1077778327944838046L;

    public List<ListBean> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public int getS() {
        return s;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setS(int s) {
        this.s = s;
    }

    /**
     * Each field matches a JSON key by exact, case-sensitive name, so the key must be spelled
     * lastPriveteTime, as the field is, for that value to arrive.
     */
    public static class ListBean implements Serializable{

        private int classId;
        private String className;
        private int openWith;
        private String openContent;
        private String title;
        private String messageContent;
        private String lastPriveteTime;
        private int noReadNum;
        private int parClassId;
        private String parClassName;

        private static final long serialVersionUID = 822551681792303731L;

        public int getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getLastPriveteTime() {
            return lastPriveteTime;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public int getNoReadNum() {
            return noReadNum;
        }

        public String getOpenContent() {
            return openContent;
        }

        public int getOpenWith() {
            return openWith;
        }

        public int getParClassId() {
            return parClassId;
        }

        public String getParClassName() {
            return parClassName;
        }

        public String getTitle() {
            return title;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setLastPriveteTime(String lastPriveteTime) {
            this.lastPriveteTime = lastPriveteTime;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        public void setNoReadNum(int noReadNum) {
            this.noReadNum = noReadNum;
        }

        public void setOpenContent(String openContent) {
            this.openContent = openContent;
        }

        public void setOpenWith(int openWith) {
            this.openWith = openWith;
        }

        public void setParClassId(int parClassId) {
            this.parClassId = parClassId;
        }

        public void setParClassName(String parClassName) {
            this.parClassName = parClassName;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
