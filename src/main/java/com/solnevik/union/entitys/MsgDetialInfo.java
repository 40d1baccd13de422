/*
 * Parses, through getMsgDetialInfo, a JSON envelope of count, msg, pgIndex, pgSize, s and a list
 * of flat ListBean records. The envelope uses the same field names and types as GetQuestionList,
 * but its elements hold no nested lists.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class MsgDetialInfo implements Serializable {

    /**
     * Fixed here and on ListBean, so both keep reading older serialized data after compatible
     * changes.
     */
    private static final long serialVersionUID = 5997334592800292097L;

    private int count;
    private String msg;
    private int pgIndex;
    private int pgSize;
    private int s;
    private List<ListBean> list;

    /**
     * Null content returns null, malformed JSON throws JsonSyntaxException, and missing keys leave
     * 0 or null. For example, {"count":1,"list":[{"id":5,"title":"t"}]} yields count 1 and one
     * ListBean with id 5 and title "t". That ListBean has messageId, stateTf and userId 0 and
     * addTime and content null.
     */
    public static MsgDetialInfo getMsgDetialInfo(String content){
        Gson gson=new Gson();
        return gson.fromJson(content,MsgDetialInfo.class);
    }

    public int getCount() {
        return count;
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

    /**
     * Returns the stored list itself, or null when the key was absent.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setCount(int count) {
        this.count = count;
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

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Each element is filled by exact field name; id and messageId come from separate keys and are
     * never related by this code.
     */
    public static class ListBean implements Serializable{

        private static final long serialVersionUID = 6174239202869387813L;

        private String addTime;
        private String content;
        private int id;
        private int messageId;
        private int stateTf;
        private String title;
        private int userId;

        public String getAddTime() {
            return addTime;
        }

        public String getContent() {
            return content;
        }

        public int getId() {
            return id;
        }

        public int getMessageId() {
            return messageId;
        }

        public int getStateTf() {
            return stateTf;
        }

        public String getTitle() {
            return title;
        }

        public int getUserId() {
            return userId;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        public void setStateTf(int stateTf) {
            this.stateTf = stateTf;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
