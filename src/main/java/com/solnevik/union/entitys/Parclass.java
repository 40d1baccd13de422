/*
 * Models a response listing category entries, decoded from a JSON string by Gson into a status s,
 * a message and a list of ListBean entries. Each entry stores its own id, a pid and a
 * topParentClassID as plain ints. Nothing here links the entries into a tree, so the list stays
 * flat, in the order received.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * @description:收藏的父职
 */
public class Parclass implements Serializable {

    /**
     * list :
     * msg :
     * s : 0
     */

    private List<ListBean> list;

    /**
     * 通过json解析得到实体
     */

    public static Parclass getParclass(String josnArray){
        // Gson yields null for null or blank input and throws JsonSyntaxException on malformed
        // input. It fills fields by reflection, so the order in which this class declares its
        // fields does not matter.
        Parclass parclass= new Gson().fromJson(josnArray,Parclass.class);

        return parclass;
    }
    /**
     * Static, so Gson skips it; it only versions the Java serialized form.
     */
    private static final long serialVersionUID = 4350057625677183332L;
    private String msg;
    private int s;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    /**
     * Gson sets the boolean fields, such as isAuto and isChild, directly by field name, so the
     * isIs getter names have no effect on parsing.
     */
    public static class ListBean implements Serializable {
        /**
         * attribute_IsLog : false
         * attribute_PlatformSynch :
         * attribute_Terminal :
         * autoSendStatus : true
         * className :
         * id : 6
         * isAuto : true
         * isChild : true
         * pid : 0
         * topParentClassID : 3
         */

        private static final long serialVersionUID = -5038043670993450464L;
        /**
         * The attribute_ prefix is part of the JSON key Gson binds to; renaming these fields would
         * leave them at false or null.
         */
        private boolean attribute_IsLog;
        private String attribute_PlatformSynch;
        private String attribute_Terminal;
        private boolean autoSendStatus;
        private String className;
        private int id;
        private boolean isAuto;
        private boolean isChild;
        /**
         * pid and topParentClassID are stored as given; no check ties them to any id in the same
         * list.
         */
        private int pid;
        private int topParentClassID;

        public boolean isAttribute_IsLog() {
            return attribute_IsLog;
        }

        public void setAttribute_IsLog(boolean attribute_IsLog) {
            this.attribute_IsLog = attribute_IsLog;
        }

        public String getAttribute_PlatformSynch() {
            return attribute_PlatformSynch;
        }

        public void setAttribute_PlatformSynch(String attribute_PlatformSynch) {
            this.attribute_PlatformSynch = attribute_PlatformSynch;
        }

        public String getAttribute_Terminal() {
            return attribute_Terminal;
        }

        public void setAttribute_Terminal(String attribute_Terminal) {
            this.attribute_Terminal = attribute_Terminal;
        }

        public boolean isAutoSendStatus() {
            return autoSendStatus;
        }

        public void setAutoSendStatus(boolean autoSendStatus) {
            this.autoSendStatus = autoSendStatus;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isIsAuto() {
            return isAuto;
        }

        public void setIsAuto(boolean isAuto) {
            this.isAuto = isAuto;
        }

        public boolean isIsChild() {
            return isChild;
        }

        public void setIsChild(boolean isChild) {
            this.isChild = isChild;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getTopParentClassID() {
            return topParentClassID;
        }

        public void setTopParentClassID(int topParentClassID) {
            this.topParentClassID = topParentClassID;
        }
    }
}
