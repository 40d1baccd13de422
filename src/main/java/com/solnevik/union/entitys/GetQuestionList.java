/*
 * Turns a JSON string into a three-level object tree with Gson. The top-level record holds count,
 * msg, pgIndex, pgSize, s and a list of ListBean items. Each item holds a list of
 * CourseAnswerDtoListBean entries, and each of those holds a list of CourseAnswerRelatedDto
 * entries. The static getQuestionList is the only entry point that parses; the getters and setters
 * only read and write fields. Gson matches JSON keys to field names exactly, so renaming a field
 * stops that key from being read, while renaming an accessor has no effect on parsing.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Neither this class nor its nested classes declare a serialVersionUID, so the JVM derives one
 * from the class structure. Adding, removing or retyping a member changes that value, and
 * instances serialized before the change can then no longer be read.
 */
public class GetQuestionList implements Serializable {

    /**
     * Each field is filled from the key of the same name. A key absent from the JSON leaves an int
     * at 0 and msg or list at null. count is stored as sent and is never compared with
     * list.size().
     */
    private int count;
    private String msg;
    private int pgIndex;
    private int pgSize;
    private int s;
    /**
     * A JSON empty array gives an empty list, while a missing key or an explicit null gives null,
     * so callers must null-check before iterating.
     */
    private List<ListBean> list;

    /**
     * Builds a new Gson on each call and maps content onto a new instance. For example,
     * {"count":3,"pgIndex":1} yields count 3, pgIndex 1, pgSize and s 0, and msg and list null. A
     * null content returns null. Malformed JSON, or a value that cannot fit its field, such as 1.5
     * or a non-numeric string for count, throws JsonSyntaxException.
     */
    public static GetQuestionList getQuestionList(String content){
        Gson gson=new Gson();
        return gson.fromJson(content,GetQuestionList.class);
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
     * Returns the stored list itself rather than a copy, so a caller's changes to it show up in
     * this object.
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
     * One element of list. Gson fills it by exact field name, so the JSON keys must read
     * dCourseId, with a lowercase d, and isAsk and isSucsApply, with the is prefix.
     */
    public static class ListBean implements Serializable{

        private String addtime;
        private int answerId;
        private int answerNum;
        /**
         * Fields typed Object accept whatever JSON value arrives. Gson stores a number as Double,
         * a string as String, a boolean as Boolean, an object as a map, an array as a list and
         * null as null. A JSON askId of 7 therefore comes back as Double 7.0, so callers must test
         * the runtime type before casting.
         */
        private Object answerType;
        private int argueagainst;
        private Object askContent;
        private Object askId;
        private Object checkTf;
        private int classId;
        private int click;
        private String content;
        private int dCourseId;
        private int digg;
        private Object endDate;
        private int fromweb;
        private String id;
        private Object inviteUser;
        /**
         * Read from key isAsk because Gson uses the field name; the accessors isIsAsk and setIsAsk
         * play no part in parsing.
         */
        private boolean isAsk;
        /**
         * Read from key isSucsApply. Its accessors are isSucsApply and setSucsApply, which
         * bean-style tools would treat as a property named sucsApply, unlike Gson.
         */
        private boolean isSucsApply;
        private String lastAnswerTime;
        private int money;
        private Object moreType;
        private String nickname;
        private String otherTitle;
        private String picpath;
        private Object playTime;
        private Object recTf;
        private Object reward;
        private int score;
        private Object targetTypes;
        private Object targetUid;
        private boolean teacherTf;
        private int typeId;
        private int types;
        private int uid;
        private String updatetime;
        private String userName;
        private Object youAnswerId;
        /**
         * Parsed recursively into CourseAnswerDtoListBean entries; a missing key gives null, not
         * an empty list.
         */
        private List<CourseAnswerDtoListBean> courseAnswerDtoList;

        public String getAddtime() {
            return addtime;
        }

        public int getAnswerId() {
            return answerId;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public Object getAnswerType() {
            return answerType;
        }

        public int getArgueagainst() {
            return argueagainst;
        }

        public Object getAskContent() {
            return askContent;
        }

        public Object getAskId() {
            return askId;
        }

        public Object getCheckTf() {
            return checkTf;
        }

        public int getClassId() {
            return classId;
        }

        public int getClick() {
            return click;
        }

        public String getContent() {
            return content;
        }

        public int getDCourseId() {
            return dCourseId;
        }

        public int getDigg() {
            return digg;
        }

        public Object getEndDate() {
            return endDate;
        }

        public int getFromweb() {
            return fromweb;
        }

        public String getId() {
            return id;
        }

        public Object getInviteUser() {
            return inviteUser;
        }

        public boolean isIsAsk() {
            return isAsk;
        }

        public boolean isSucsApply() {
            return isSucsApply;
        }

        public String getLastAnswerTime() {
            return lastAnswerTime;
        }

        public int getMoney() {
            return money;
        }

        public Object getMoreType() {
            return moreType;
        }

        public String getNickname() {
            return nickname;
        }

        public String getOtherTitle() {
            return otherTitle;
        }

        public String getPicpath() {
            return picpath;
        }

        public Object getPlayTime() {
            return playTime;
        }

        public Object getRecTf() {
            return recTf;
        }

        public Object getReward() {
            return reward;
        }

        public int getScore() {
            return score;
        }

        public Object getTargetTypes() {
            return targetTypes;
        }

        public Object getTargetUid() {
            return targetUid;
        }

        public boolean isTeacherTf() {
            return teacherTf;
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

        public String getUpdatetime() {
            return updatetime;
        }

        public String getUserName() {
            return userName;
        }

        public Object getYouAnswerId() {
            return youAnswerId;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }

        public void setAnswerNum(int answerNum) {
            this.answerNum = answerNum;
        }

        public void setAnswerType(Object answerType) {
            this.answerType = answerType;
        }

        public void setArgueagainst(int argueagainst) {
            this.argueagainst = argueagainst;
        }

        public void setAskContent(Object askContent) {
            this.askContent = askContent;
        }

        public void setAskId(Object askId) {
            this.askId = askId;
        }

        public void setCheckTf(Object checkTf) {
            this.checkTf = checkTf;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public void setClick(int click) {
            this.click = click;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDCourseId(int dCourseId) {
            this.dCourseId = dCourseId;
        }

        public void setDigg(int digg) {
            this.digg = digg;
        }

        public void setEndDate(Object endDate) {
            this.endDate = endDate;
        }

        public void setFromweb(int fromweb) {
            this.fromweb = fromweb;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInviteUser(Object inviteUser) {
            this.inviteUser = inviteUser;
        }

        public void setIsAsk(boolean isAsk) {
            this.isAsk = isAsk;
        }

        public void setSucsApply(boolean sucsApply) {
            isSucsApply = sucsApply;
        }

        public void setLastAnswerTime(String lastAnswerTime) {
            this.lastAnswerTime = lastAnswerTime;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setMoreType(Object moreType) {
            this.moreType = moreType;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOtherTitle(String otherTitle) {
            this.otherTitle = otherTitle;
        }

        public void setPicpath(String picpath) {
            this.picpath = picpath;
        }

        public void setPlayTime(Object playTime) {
            this.playTime = playTime;
        }

        public void setRecTf(Object recTf) {
            this.recTf = recTf;
        }

        public void setReward(Object reward) {
            this.reward = reward;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setTargetTypes(Object targetTypes) {
            this.targetTypes = targetTypes;
        }

        public void setTargetUid(Object targetUid) {
            this.targetUid = targetUid;
        }

        public void setTeacherTf(boolean teacherTf) {
            this.teacherTf = teacherTf;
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

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setYouAnswerId(Object youAnswerId) {
            this.youAnswerId = youAnswerId;
        }

        /**
         * Returns the stored list itself, or null when the key was absent.
         */
        public List<CourseAnswerDtoListBean> getCourseAnswerDtoList() {
            return courseAnswerDtoList;
        }

        public void setCourseAnswerDtoList(List<CourseAnswerDtoListBean> courseAnswerDtoList) {
            this.courseAnswerDtoList = courseAnswerDtoList;
        }

        /**
         * One entry of courseAnswerDtoList. askId here is an int, whereas ListBean.askId is an
         * Object. The same key name therefore parses to different Java types at the two levels,
         * and a non-numeric askId fails only at this level.
         */
        public static class CourseAnswerDtoListBean implements Serializable {

            private String addTime;
            private int answerId;
            private int askId;
            private String content;
            private int orders;
            private List<CourseAnswerRelatedDto> courseAnswerRelatedDtoList;

            public String getAddTime() {
                return addTime;
            }

            public int getAnswerId() {
                return answerId;
            }

            public int getAskId() {
                return askId;
            }

            public String getContent() {
                return content;
            }

            public int getOrders() {
                return orders;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public void setAnswerId(int answerId) {
                this.answerId = answerId;
            }

            public void setAskId(int askId) {
                this.askId = askId;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setOrders(int orders) {
                this.orders = orders;
            }

            /**
             * Returns the stored list itself; it is null when the JSON lacked
             * courseAnswerRelatedDtoList.
             */
            public List<CourseAnswerRelatedDto> getCourseAnswerRelatedDtoList() {
                return courseAnswerRelatedDtoList;
            }

            public void setCourseAnswerRelatedDtoList(List<CourseAnswerRelatedDto> courseAnswerRelatedDtoList) {
                this.courseAnswerRelatedDtoList = courseAnswerRelatedDtoList;
            }

            /**
             * Innermost level, one entry of courseAnswerRelatedDtoList. Its answerId is a String
             * while the parent's answerId is an int, so the two values cannot be compared without
             * converting one side.
             */
            public static class CourseAnswerRelatedDto implements Serializable {

                private String addTime;
                private String answerId;
                private String context;
                private String path;
                /**
                 * Kept as a String here, whereas Image stores its timespan as an int.
                 */
                private String timespan;
                private int types;

                public String getAddTime() {
                    return addTime;
                }

                public String getContext() {
                    return context;
                }

                public String getPath() {
                    return path;
                }

                public String getTimespan() {
                    return timespan;
                }

                public int getTypes() {
                    return types;
                }

                public void setAddTime(String addTime) {
                    this.addTime = addTime;
                }

                public void setContext(String context) {
                    this.context = context;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public void setTimespan(String timespan) {
                    this.timespan = timespan;
                }

                public void setTypes(int types) {
                    this.types = types;
                }
            }
        }

    }
}
