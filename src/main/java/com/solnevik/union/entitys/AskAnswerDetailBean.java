/*
 * Maps a JSON response into nested Gson beans: a top-level envelope with s, msg and a single list
 * object. That object's ListBean carries images, audio, other attachment groups and an answerList.
 * Each answer carries its own media plus an askHistory of further entries. Gson fills fields by
 * exact name and ignores the accessors, so renaming a field changes which JSON key it reads, while
 * renaming a getter or setter does not. Every nested type implements Serializable, so the whole
 * parsed tree can go through Java serialization.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AskAnswerDetailBean implements Serializable{

    private int s;
    private String msg;
    /**
     * Despite its name, this holds one object, not an array. A JSON array under the key list makes
     * Gson throw a JsonSyntaxException rather than take the first element.
     */
    private ListBean list;

    /**
     * Returns null for null or empty input. It throws JsonSyntaxException on malformed JSON or on
     * a type mismatch anywhere in the tree, for example a fractional number under an int field. A
     * new default Gson is created on each call.
     */
    public static AskAnswerDetailBean getAskAnswerDetailBean(String json) {
        return new Gson().fromJson(json, AskAnswerDetailBean.class);
    }

    public int getS() {
        return s;
    }

    public String getMsg() {
        return msg;
    }

    public ListBean getList() {
        return list;
    }

    public void setS(int s) {
        this.s = s;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    /**
     * List fields stay null, not empty, when their key is missing, so callers must null-check
     * answerList, other, images and audio before iterating.
     */
    public static class ListBean implements Serializable {

        private String nickname;
        private String userName;
        private String addTime;
        private int userId;
        private int myClassId;
        private String myClassName;
        /**
         * Taken as sent; nothing here checks it against the size of answerList.
         */
        private int answerNum;
        /**
         * A primitive boolean, so the JSON must hold true or false (or the quoted text true) here.
         * Gson's default adapter rejects 0 or 1 for it, whereas AnswerListBean keeps its isSelf
         * flag as an int.
         */
        private boolean isself;
        private String picpath;
        private String content;
        private int askId;
        private String otherTitle;
        /**
         * Gson reads the element type from each field's generic type, so these become lists of the
         * nested bean classes rather than lists of maps.
         */
        private List<AnswerListBean> answerList;
        private List<OtherBean> other;
        private List<ImagesBean> images;
        private List<AudioBean> audio;

        public String getNickname() {
            return nickname;
        }

        public String getUserName() {
            return userName;
        }

        public String getAddTime() {
            return addTime;
        }

        public int getUserId() {
            return userId;
        }

        public int getMyClassId() {
            return myClassId;
        }

        public String getMyClassName() {
            return myClassName;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        /**
         * Gson reads and writes the field directly, so this accessor's name has no effect on
         * parsing.
         */
        public boolean isIsself() {
            return isself;
        }

        public String getPicpath() {
            return picpath;
        }

        public String getContent() {
            return content;
        }

        public int getAskId() {
            return askId;
        }

        public String getOtherTitle() {
            return otherTitle;
        }

        public List<AnswerListBean> getAnswerList() {
            return answerList;
        }

        public List<OtherBean> getOther() {
            return other;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public List<AudioBean> getAudio() {
            return audio;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setMyClassId(int myClassId) {
            this.myClassId = myClassId;
        }

        public void setMyClassName(String myClassName) {
            this.myClassName = myClassName;
        }

        public void setAnswerNum(int answerNum) {
            this.answerNum = answerNum;
        }

        public void setIsself(boolean isself) {
            this.isself = isself;
        }

        public void setPicpath(String picpath) {
            this.picpath = picpath;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setAskId(int askId) {
            this.askId = askId;
        }

        public void setOtherTitle(String otherTitle) {
            this.otherTitle = otherTitle;
        }

        public void setAnswerList(List<AnswerListBean> answerList) {
            this.answerList = answerList;
        }

        public void setOther(List<OtherBean> other) {
            this.other = other;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        public void setAudio(List<AudioBean> audio) {
            this.audio = audio;
        }

        /**
         * One entry of answerList. Its images and audio lists use the same ImagesBean and
         * AudioBean types as the enclosing record. askHistory adds one more level of entries, and
         * it stops there, since AskHistoryBean holds no history list of its own.
         */
        public static class AnswerListBean implements Serializable{

            /**
             * Spelled with a lowercase t, unlike addTime in ListBean and AskHistoryBean. The JSON
             * key must match this exact spelling, or the field stays null.
             */
            private String addtime;
            private String nickname;
            private String userName;
            private int digg;
            /**
             * An int rather than a boolean, so the JSON must send a number here; a true or false
             * value would make the whole parse fail. It stays 0 when the key is absent.
             */
            private int isSelf;
            private int askId;
            private int id;
            private int userId;
            private String picpath;
            private String content;
            /**
             * Bound by Gson to the JSON key isAnswer through the field itself; getIsAnswer and
             * setIsAnswer play no part in parsing.
             */
            private boolean isAnswer;
            private List<ImagesBean> images;
            private List<AskHistoryBean> askHistory;
            private List<AudioBean> audio;

            public String getAddtime() {
                return addtime;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUserName() {
                return userName;
            }

            public int getDigg() {
                return digg;
            }

            public int getIsSelf() {
                return isSelf;
            }

            public int getAskId() {
                return askId;
            }

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public boolean getIsAnswer() {
                return isAnswer;
            }

            public void setIsAnswer(boolean answer) {
                isAnswer = answer;
            }

            public void setPicpath(String picpath) {
                this.picpath = picpath;
            }

            public String getPicpath() {
                return picpath;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return content;
            }

            public List<ImagesBean> getImages() {
                return images;
            }

            public List<AskHistoryBean> getAskHistory() {
                return askHistory;
            }

            public List<AudioBean> getAudio() {
                return audio;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setDigg(int digg) {
                this.digg = digg;
            }

            public void setIsSelf(int isSelf) {
                this.isSelf = isSelf;
            }

            public void setAskId(int askId) {
                this.askId = askId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public void setImages(List<ImagesBean> images) {
                this.images = images;
            }

            public void setAskHistory(List<AskHistoryBean> askHistory) {
                this.askHistory = askHistory;
            }

            public void setAudio(List<AudioBean> audio) {
                this.audio = audio;
            }

            /**
             * One entry of an answer's askHistory. Its own images and audio lists are null when
             * their keys are missing.
             */
            public static class AskHistoryBean implements Serializable{

                private String addTime;
                /**
                 * All lowercase here, unlike userName in ListBean and AnswerListBean, so this
                 * class reads the key username.
                 */
                private String username;
                private String nickname;
                private String content;
                private String moreType;
                private int typeId;
                private int id;
                private int userId;
                private int isTip;
                private List<ImagesBean> images;
                private List<AudioBean> audio;

                public String getAddTime() {
                    return addTime;
                }

                public String getUsername() {
                    return username;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getContent() {
                    return content;
                }

                public String getMoreType() {
                    return moreType;
                }

                public int getTypeId() {
                    return typeId;
                }

                public int getId() {
                    return id;
                }

                public int getUserId() {
                    return userId;
                }

                public int getIsTip() {
                    return isTip;
                }

                public List<ImagesBean> getImages() {
                    return images;
                }

                public List<AudioBean> getAudio() {
                    return audio;
                }

                public void setAddTime(String addTime) {
                    this.addTime = addTime;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public void setMoreType(String moreType) {
                    this.moreType = moreType;
                }

                public void setTypeId(int typeId) {
                    this.typeId = typeId;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setUserId(int userId) {
                    this.userId = userId;
                }

                public void setisTip(int isTip) {
                    this.isTip = isTip;
                }

                public void setImages(List<ImagesBean> images) {
                    this.images = images;
                }

                public void setAudio(List<AudioBean> audio) {
                    this.audio = audio;
                }
            }
        }

        /**
         * Groups three attachment lists (audio, font and images) inside one element of the
         * enclosing other list. Each list is null when its key is missing.
         */
        public static class OtherBean implements Serializable {

            private List<AudioBean> audio;
            private List<FontBean> font;
            private List<ImagesBean> images;

            public List<AudioBean> getAudio() {
                return audio;
            }

            public List<FontBean> getFont() {
                return font;
            }

            public List<ImagesBean> getImages() {
                return images;
            }

            public void setAudio(List<AudioBean> audio) {
                this.audio = audio;
            }

            public void setFont(List<FontBean> font) {
                this.font = font;
            }

            public void setImages(List<ImagesBean> images) {
                this.images = images;
            }

            /**
             * Has the same ten fields as ImagesBean but is a separate type, so a change to one
             * does not carry over to the other.
             */
            public static class FontBean implements Serializable {

                private String addTime;
                private int checkIF;
                private String context;
                private String groupTime;
                private int id;
                private int ofTypes;
                private String path;
                private int theId;
                private int timeSpan;
                private int types;

                public String getAddTime() {
                    return addTime;
                }

                public int getCheckIF() {
                    return checkIF;
                }

                public String getContext() {
                    return context;
                }

                public String getGroupTime() {
                    return groupTime;
                }

                public int getId() {
                    return id;
                }

                public int getOfTypes() {
                    return ofTypes;
                }

                public String getPath() {
                    return path;
                }

                public int getTheId() {
                    return theId;
                }

                public int getTimeSpan() {
                    return timeSpan;
                }

                public int getTypes() {
                    return types;
                }

                public void setAddTime(String addTime) {
                    this.addTime = addTime;
                }

                public void setCheckIF(int checkIF) {
                    this.checkIF = checkIF;
                }

                public void setContext(String context) {
                    this.context = context;
                }

                public void setGroupTime(String groupTime) {
                    this.groupTime = groupTime;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public void setOfTypes(int ofTypes) {
                    this.ofTypes = ofTypes;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public void setTheId(int theId) {
                    this.theId = theId;
                }

                public void setTimeSpan(int timeSpan) {
                    this.timeSpan = timeSpan;
                }

                public void setTypes(int types) {
                    this.types = types;
                }
            }
        }

        /**
         * Used for the images lists of ListBean, AnswerListBean, AskHistoryBean and OtherBean, so
         * a field added here appears in all four.
         */
        public static class ImagesBean implements Serializable{

            private String addTime;
            private int checkIF;
            private String  context;
            private String groupTime;
            private int id;
            private int ofTypes;
            private String path;
            private int theId;
            /**
             * An int here and in FontBean, so a fractional JSON value such as 1.5 makes the whole
             * parse throw. AudioBean stores the same key as a float.
             */
            private int timeSpan;
            private int types;

            public String getAddTime() {
                return addTime;
            }

            public int getCheckIF() {
                return checkIF;
            }

            public String getContext() {
                return context;
            }

            public String getGroupTime() {
                return groupTime;
            }

            public int getId() {
                return id;
            }

            public int getOfTypes() {
                return ofTypes;
            }

            public String getPath() {
                return path;
            }

            public int getTheId() {
                return theId;
            }

            public int getTimeSpan() {
                return timeSpan;
            }

            public int getTypes() {
                return types;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public void setCheckIF(int checkIF) {
                this.checkIF = checkIF;
            }

            public void setContext(String  context) {
                this.context = context;
            }

            public void setGroupTime(String groupTime) {
                this.groupTime = groupTime;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setOfTypes(int ofTypes) {
                this.ofTypes = ofTypes;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setTheId(int theId) {
                this.theId = theId;
            }

            public void setTimeSpan(int timeSpan) {
                this.timeSpan = timeSpan;
            }

            public void setTypes(int types) {
                this.types = types;
            }
        }

        /**
         * Has the same fields as ImagesBean except that timeSpan is a float, so fractional
         * durations in the JSON are kept. It serves the audio lists of the same four holders.
         */
        public static class AudioBean implements Serializable{

            private String addTime;
            private int checkIF;
            private String context;
            private String groupTime;
            private int id;
            private int ofTypes;
            private String path;
            private int theId;
            /**
             * A float, so 2.5 from the JSON is stored as 2.5. Gson writes it directly and does not
             * use the int setter below.
             */
            private float timeSpan;
            private int types;

            public String getAddTime() {
                return addTime;
            }

            public int getCheckIF() {
                return checkIF;
            }

            public String getContext() {
                return context;
            }

            public String getGroupTime() {
                return groupTime;
            }

            public int getId() {
                return id;
            }

            public int getOfTypes() {
                return ofTypes;
            }

            public String getPath() {
                return path;
            }

            public int getTheId() {
                return theId;
            }

            public float getTimeSpan() {
                return timeSpan;
            }

            public int getTypes() {
                return types;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public void setCheckIF(int checkIF) {
                this.checkIF = checkIF;
            }

            public void setContext(String context) {
                this.context = context;
            }

            public void setGroupTime(String groupTime) {
                this.groupTime = groupTime;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setOfTypes(int ofTypes) {
                this.ofTypes = ofTypes;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public void setTheId(int theId) {
                this.theId = theId;
            }

            /**
             * Takes an int and widens it to float, so callers of this method cannot set a
             * fractional value such as 2.5; only Gson, writing the field directly, can.
             */
            public void setTimeSpan(int timeSpan) {
                this.timeSpan = timeSpan;
            }

            public void setTypes(int types) {
                this.types = types;
            }
        }
    }
}
