/*
 * Holds one question-or-answer record parsed from JSON, with its attached images and a nested list
 * of replies, and exposes every value through getters and setters. Data enters through the static
 * getRspListBean, which hands the text to Gson. Gson fills the fields by reflection, matching each
 * JSON key to the exact field name, so the accessor names play no part in parsing. Nested reply
 * objects are built the same way, each with its own image list. Both classes implement
 * Serializable, so a record can be passed whole through Java serialization, which also needs every
 * list and its elements to be serializable.
 */
package com.solnevik.union.module.newanswerquestion.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class RspListBean implements Serializable {

    /**
     * Fixed stream id that keeps instances written by Java serialization readable after compatible
     * field changes; changing this number makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = 4246925534571183040L;

    /**
     * 是否是音频
     */
    private boolean isAudio;
    /**
     * Gson fills each field below only from a JSON key spelled exactly like it, so renaming a
     * field silently leaves it unfilled unless a serialized-name annotation is added.
     */
    private String askOrAnswerId;
    private String content;
    /**
     * Kept as a String here, while the nested reply's id is an int; Gson turns a JSON number into
     * its text form for this field, so both numeric and quoted ids parse.
     */
    private String id;
    private String cid2;
    private String createTime;
    /**
     * The int flags and counts from here on read 0 when their key is absent from the JSON, so a
     * sent 0 cannot be told apart from a missing value.
     */
    private int tipType;
    private int collects;
    private int isMyCollect;
    private int fromType;
    private int isTelReserve;
    private String telReserveName;
    private String telReservePhone;
    private int    readStatus;
    private int    dataType;  //1 问题 2 回答
    private String tipText;
    private int    isBest;   //1是最佳答案 0不是最佳答案
    private int btnType;//1全部  2只有我的 3 只有老师 4 只有同学
    private String createBy;
    private String replyTimeTip;
    private String audioUrl;
    private int audioLength;
    /**
     * Both lists stay null, not empty, when the JSON omits them or sends null, so callers must
     * null-check before iterating.
     */
    private List<ImgRspListBean> askImgRspList;
    private List<AskAnswerRspListBean> askAnswerRspList;

    private String historyOvertopTip;
    private int isHistoryLimit;

    private String cid1ToOldId;
    /**
     * Unlike cid1ToOldId this is an int: a JSON number or numeric string fills it, but non-numeric
     * text such as "abc" makes Gson throw JsonSyntaxException for the whole record.
     */
    private int cid2ToOldId;
    private String delCid2Tip;
    private int isDelCid2;
    private int complaintStatus;
    private int isAuthorDelAsk;
    private String delAskTip;
    /**
     * Gson fills this from a JSON key literally named isMyAsk; the accessor pair
     * isMyAsk()/setMyAsk drops the prefix only in its method names.
     */
    private boolean isMyAsk;
    /**
     * 是否显示删除问题按钮
     */
    private boolean isShowDelAskBtn;
    /**
     * 是否显示修改问题按钮
     */
    private boolean isShowUpdateAskBtn;

    /**
     * Creates a fresh Gson per call and returns a new instance built from the text; null or empty
     * text gives null rather than an object, malformed JSON throws JsonSyntaxException, and keys
     * with no matching field are ignored.
     */
    public static RspListBean getRspListBean(String str) {
        return new Gson().fromJson(str, RspListBean.class);
    }

    public boolean isMyAsk() {
        return isMyAsk;
    }

    public void setMyAsk(boolean myAsk) {
        isMyAsk = myAsk;
    }

    /**
     * Uses the get prefix on a boolean, so a tool relying on bean naming sees a property named
     * isShowDelAskBtn; Gson is unaffected because it reads the field directly.
     */
    public boolean getIsShowDelAskBtn() {
        return isShowDelAskBtn;
    }

    public void setIsShowDelAskBtn(boolean showDelAskBtn) {
        isShowDelAskBtn = showDelAskBtn;
    }

    public boolean getIsShowUpdateAskBtn() {
        return isShowUpdateAskBtn;
    }

    public void setIsShowUpdateAskBtn(boolean showUpdateAskBtn) {
        isShowUpdateAskBtn = showUpdateAskBtn;
    }

    public int getIsAuthorDelAsk() {
        return isAuthorDelAsk;
    }

    public void setIsAuthorDelAsk(int isAuthorDelAsk) {
        this.isAuthorDelAsk = isAuthorDelAsk;
    }

    public String getDelAskTip() {
        return delAskTip;
    }

    public void setDelAskTip(String delAskTip) {
        this.delAskTip = delAskTip;
    }

    public String getCid1ToOldId() {
        return cid1ToOldId;
    }

    public void setCid1ToOldId(String cid1ToOldId) {
        this.cid1ToOldId = cid1ToOldId;
    }

    public int getCid2ToOldId() {
        return cid2ToOldId;
    }

    public void setCid2ToOldId(int cid2ToOldId) {
        this.cid2ToOldId = cid2ToOldId;
    }

    public int getComplaintStatus() {
        return complaintStatus;
    }

    public void setComplaintStatus(int complaintStatus) {
        this.complaintStatus = complaintStatus;
    }

    public String getDelCid2Tip() {
        return delCid2Tip;
    }

    public void setDelCid2Tip(String delCid2Tip) {
        this.delCid2Tip = delCid2Tip;
    }

    public int getIsDelCid2() {
        return isDelCid2;
    }

    public void setIsDelCid2(int isDelCid2) {
        this.isDelCid2 = isDelCid2;
    }

    public String getHistoryOvertopTip() {
        return historyOvertopTip;
    }

    public void setHistoryOvertopTip(String historyOvertopTip) {
        this.historyOvertopTip = historyOvertopTip;
    }

    public int getIsHistoryLimit() {
        return isHistoryLimit;
    }

    public void setIsHistoryLimit(int isHistoryLimit) {
        this.isHistoryLimit = isHistoryLimit;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(int audioLength) {
        this.audioLength = audioLength;
    }

    public int getBtnType() {
        return btnType;
    }

    public void setBtnType(int btnType) {
        this.btnType = btnType;
    }

    public String getAskOrAnswerId() {
        return askOrAnswerId;
    }

    public void setAskOrAnswerId(String askOrAnswerId) {
        this.askOrAnswerId = askOrAnswerId;
    }

    public String getCid2() {
        return cid2;
    }

    public void setCid2(String cid2) {
        this.cid2 = cid2;
    }

    public String getReplyTimeTip() {
        return replyTimeTip;
    }

    public void setReplyTimeTip(String replyTimeTip) {
        this.replyTimeTip = replyTimeTip;
    }

    public int getIsBest() {
        return isBest;
    }

    public void setIsBest(int isBest) {
        this.isBest = isBest;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this record.
     */
    public List<AskAnswerRspListBean> getAskAnswerRspList() {
        return askAnswerRspList;
    }

    /**
     * Keeps the caller's list reference without copying, so later edits to that list change this
     * record.
     */
    public void setAskAnswerRspList(List<AskAnswerRspListBean> rspList) {
        this.askAnswerRspList = rspList;
    }

    public List<ImgRspListBean> getAskImgRspList() {
        return askImgRspList;
    }

    public void setAskImgRspList(List<ImgRspListBean> askImgRspList) {
        this.askImgRspList = askImgRspList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public int getCollects() {
        return collects;
    }

    public void setCollects(int collects) {
        this.collects = collects;
    }

    public int getIsMyCollect() {
        return isMyCollect;
    }

    public void setIsMyCollect(int isMyCollect) {
        this.isMyCollect = isMyCollect;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getIsTelReserve() {
        return isTelReserve;
    }

    public void setIsTelReserve(int isTelReserve) {
        this.isTelReserve = isTelReserve;
    }

    public String getTelReserveName() {
        return telReserveName;
    }

    public void setTelReserveName(String telReserveName) {
        this.telReserveName = telReserveName;
    }

    public String getTelReservePhone() {
        return telReservePhone;
    }

    public void setTelReservePhone(String telReservePhone) {
        this.telReservePhone = telReservePhone;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public boolean getIsAudio() {
        return isAudio;
    }

    public void setIsAudio(boolean audio) {
        isAudio = audio;
    }

    /**
     * Static nested type, so Gson can create it without an outer RspListBean and it can be parsed
     * on its own. It declares no serialVersionUID, so the JVM derives one from the class shape and
     * any field change makes previously serialized replies unreadable.
     */
    public static class AskAnswerRspListBean implements Serializable {

        /**
         * 是否是音频
         */
        private boolean isAudio;

        /**
         * 回答人名称
         */
        private String trueName;
        /**
         * 处理类型名称
         */
        private String handlesTypeName;
        /**
         * 类型 1任课老师 ，2班主任
         */
        private int type;
        /**
         * 状态 0未处理 1终端 2机构 3本校处理
         */
        private int isNoHandle;
        private String createTime;
        /**
         * 是否对问题预留电话
         */
        private int isQuestionTelReserve;
        /**
         * 对问题预留人姓名
         */
        private String questionTelReserveName;
        /**
         * 对问题预留电话地址
         */
        private String questionTelReservePhone;
        /**
         * An int, so a reply id that arrives as non-numeric text fails parsing, while the outer
         * record's String id would accept it.
         */
        private int id;
        private String content;
        private String audioUrl;
        private int audioLength;
        private String createBy;
        private List<ImgRspListBean> imgRspList;

        /**
         * Same parsing path as getRspListBean but for a single reply: null or empty text yields
         * null, and malformed JSON throws JsonSyntaxException.
         */
        public static AskAnswerRspListBean getAskAnswerRspListBean(String str) {
            return new Gson().fromJson(str, AskAnswerRspListBean.class);
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getHandlesTypeName() {
            return handlesTypeName;
        }

        public void setHandlesTypeName(String handlesTypeName) {
            this.handlesTypeName = handlesTypeName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * This pair and getIsAudio/setIsAudio below read and write the same field, so either
         * naming can be used and both always agree.
         */
        public boolean isAudio() {
            return isAudio;
        }

        public void setAudio(boolean audio) {
            isAudio = audio;
        }

        public boolean getIsAudio() {
            return isAudio;
        }

        public void setIsAudio(boolean audio) {
            isAudio = audio;
        }

        public int getIsNoHandle() {
            return isNoHandle;
        }

        public void setIsNoHandle(int isNoHandle) {
            this.isNoHandle = isNoHandle;
        }

        public int getIsQuestionTelReserve() {
            return isQuestionTelReserve;
        }

        public void setIsQuestionTelReserve(int isQuestionTelReserve) {
            this.isQuestionTelReserve = isQuestionTelReserve;
        }

        public String getQuestionTelReserveName() {
            return questionTelReserveName;
        }

        public void setQuestionTelReserveName(String questionTelReserveName) {
            this.questionTelReserveName = questionTelReserveName;
        }

        public String getQuestionTelReservePhone() {
            return questionTelReservePhone;
        }

        public void setQuestionTelReservePhone(String questionTelReservePhone) {
            this.questionTelReservePhone = questionTelReservePhone;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public int getAudioLength() {
            return audioLength;
        }

        public void setAudioLength(int audioLength) {
            this.audioLength = audioLength;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        /**
         * Null when the reply JSON has no image list; each element is whatever Gson builds for
         * ImgRspListBean.
         */
        public List<ImgRspListBean> getImgRspList() {
            return imgRspList;
        }

        public void setImgRspList(List<ImgRspListBean> imgRspList) {
            this.imgRspList = imgRspList;
        }
    }
}
