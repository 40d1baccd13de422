/*
 * Models a paged list response of comments decoded by Gson: a status code s, a message, a total
 * count, the page index and size, and a list of ListBean comment records. getMyCommentEntiy is the
 * single entry point. Gson fills fields by reflection and matches JSON keys to field names
 * exactly, so the capitalised names in ListBean must match the server's keys letter for letter.
 * Each ListBean can hold a nested Parent comment and child comments, forming a tree, plus two
 * client-side flags. Both classes implement Serializable, so every field, including the nested
 * ListBean links, must stay serializable.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * describe: 我的评论实体类
 */

public class MyCommentEntiy implements Serializable{

    /**
     * Fixed so that serialized instances keep loading after compatible field changes; changing it
     * makes previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5922219012091677935L;
    /**
     * Copied from the response's "s" key; it is left at 0 when the key is absent.
     */
    private int s;
    private String msg;
    private int count;
    private int pgIndex;
    private int pgSize;
    /**
     * Null, not empty, when the response has no "list" key, so check it before iterating; an empty
     * JSON array gives an empty list.
     */
    private List<ListBean> list;

    /**
     * Gson returns null for null or blank input and throws JsonSyntaxException for malformed JSON.
     * Keys with no matching field are ignored, and fields with no matching key keep their Java
     * defaults.
     */
    public static MyCommentEntiy getMyCommentEntiy(String str){
        return new Gson().fromJson(str,MyCommentEntiy.class);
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
     * One comment record; the same type is reused for nested parent and child comments, so a
     * change to its fields affects every level of the tree.
     */
    public static class ListBean implements Serializable {

        /**
         * Separate from the outer class's UID because each Serializable class is versioned on its
         * own.
         */
        private static final long serialVersionUID = 1042103737911745539L;
        /**
         * Field names keep the server's capitalisation because Gson's default naming maps keys to
         * fields unchanged; renaming one silently leaves it at its default.
         */
        private int AuditorId;
        private String UserId;
        private String ReplyUserId;
        private String Nickname;
        private String UserName;
        private String HeadPic;
        private String Auditor;
        private String RelationObjId;
        private String RelationTitle;
        private String ReplyText;
        private String Content;
        private String PublishTime;
        private int PlatForm;
        private String IP;
        private int EditorId;
        private String Editor;
        private int Id;
        private String Domain;
        private String ReplyUserName;
        private String AuditTime;
        private int HasBanWord;
        /**
         * The spelling must match the JSON key exactly for Gson to fill this field.
         */
        private String ExamCagetoryDesc;
        private String ContentImg;
        private int ExamCategory;
        private int SubjectCategory;
        private String ReplyUser;
        private int ComType;
        private int ReplyId;
        /**
         * Lower-case, unlike its neighbours; Gson fills it only from a key spelled "ifDigg".
         */
        private int ifDigg;
        /**
         * RootCommentId and ChildCount are stored as received; nothing here checks ChildCount
         * against the size of either child list.
         */
        private int RootCommentId;
        private int ChildCount;
        /**
         * Same type as the enclosing record, so a comment can carry another comment nested inside
         * it; Gson builds this recursively to whatever depth the JSON nests.
         */
        private ListBean Parent;
        private int AuditStatus;
        /**
         * Both praise counts are stored as given; this class never derives the total from the
         * single count or from child records.
         */
        private int SinglePraiseCount;
        private int TotalPraiseCount;
        private int AdminReplyId;
        /**
         * Declared with a wildcard element type, so Gson has no concrete class to bind. It fills
         * the list with its generic map, list and number values rather than ListBean objects.
         */
        private List<?> ChildList;
        /**
         * A typed child list that Gson does build as ListBean objects when a "ChildMyList" key is
         * present; null otherwise.
         */
        private List<ListBean> ChildMyList;
        /**
         * Neither flag is transient, so Gson would fill them from keys named isUnfold or
         * isCanRemove if present; otherwise they start false until a setter changes them.
         */
        private boolean isUnfold;//是否展开
        private boolean isCanRemove;//是否是自己的回复（是否能删除）

        public boolean isUnfold() {
            return isUnfold;
        }

        public void setUnfold(boolean unfold) {
            isUnfold = unfold;
        }
        public boolean isCanRemove() {
            return isCanRemove;
        }

        public void setCanRemove(boolean canRemove) {
            isCanRemove = canRemove;
        }
        public int getAuditorId() {
            return AuditorId;
        }

        public void setAuditorId(int AuditorId) {
            this.AuditorId = AuditorId;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getReplyUserId() {
            return ReplyUserId;
        }

        public void setReplyUserId(String ReplyUserId) {
            this.ReplyUserId = ReplyUserId;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getHeadPic() {
            return HeadPic;
        }

        public void setHeadPic(String HeadPic) {
            this.HeadPic = HeadPic;
        }

        public String getAuditor() {
            return Auditor;
        }

        public void setAuditor(String Auditor) {
            this.Auditor = Auditor;
        }

        public String getRelationObjId() {
            return RelationObjId;
        }

        public void setRelationObjId(String RelationObjId) {
            this.RelationObjId = RelationObjId;
        }

        public String getRelationTitle() {
            return RelationTitle;
        }

        public void setRelationTitle(String RelationTitle) {
            this.RelationTitle = RelationTitle;
        }

        public String getReplyText() {
            return ReplyText;
        }

        public void setReplyText(String ReplyText) {
            this.ReplyText = ReplyText;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getPublishTime() {
            return PublishTime;
        }

        public void setPublishTime(String PublishTime) {
            this.PublishTime = PublishTime;
        }

        public int getPlatForm() {
            return PlatForm;
        }

        public void setPlatForm(int PlatForm) {
            this.PlatForm = PlatForm;
        }

        public String getIP() {
            return IP;
        }

        public void setIP(String IP) {
            this.IP = IP;
        }

        public int getEditorId() {
            return EditorId;
        }

        public void setEditorId(int EditorId) {
            this.EditorId = EditorId;
        }

        public String getEditor() {
            return Editor;
        }

        public void setEditor(String Editor) {
            this.Editor = Editor;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getDomain() {
            return Domain;
        }

        public void setDomain(String Domain) {
            this.Domain = Domain;
        }

        public String getReplyUserName() {
            return ReplyUserName;
        }

        public void setReplyUserName(String ReplyUserName) {
            this.ReplyUserName = ReplyUserName;
        }

        public String getAuditTime() {
            return AuditTime;
        }

        public void setAuditTime(String AuditTime) {
            this.AuditTime = AuditTime;
        }

        public int getHasBanWord() {
            return HasBanWord;
        }

        public void setHasBanWord(int HasBanWord) {
            this.HasBanWord = HasBanWord;
        }

        public String getExamCagetoryDesc() {
            return ExamCagetoryDesc;
        }

        public void setExamCagetoryDesc(String ExamCagetoryDesc) {
            this.ExamCagetoryDesc = ExamCagetoryDesc;
        }

        public String getContentImg() {
            return ContentImg;
        }

        public void setContentImg(String ContentImg) {
            this.ContentImg = ContentImg;
        }

        public int getExamCategory() {
            return ExamCategory;
        }

        public void setExamCategory(int ExamCategory) {
            this.ExamCategory = ExamCategory;
        }

        public int getSubjectCategory() {
            return SubjectCategory;
        }

        public void setSubjectCategory(int SubjectCategory) {
            this.SubjectCategory = SubjectCategory;
        }

        public String getReplyUser() {
            return ReplyUser;
        }

        public void setReplyUser(String ReplyUser) {
            this.ReplyUser = ReplyUser;
        }

        public int getComType() {
            return ComType;
        }

        public void setComType(int ComType) {
            this.ComType = ComType;
        }

        public int getReplyId() {
            return ReplyId;
        }

        public void setReplyId(int ReplyId) {
            this.ReplyId = ReplyId;
        }

        public int getIfDigg() {
            return ifDigg;
        }

        public void setIfDigg(int ifDigg) {
            this.ifDigg = ifDigg;
        }

        public int getRootCommentId() {
            return RootCommentId;
        }

        public void setRootCommentId(int RootCommentId) {
            this.RootCommentId = RootCommentId;
        }

        public int getChildCount() {
            return ChildCount;
        }

        public void setChildCount(int ChildCount) {
            this.ChildCount = ChildCount;
        }

        /**
         * Null when the payload has no "Parent" key.
         */
        public ListBean getParent() {
            return Parent;
        }

        public void setParent(ListBean Parent) {
            this.Parent = Parent;
        }

        public int getAuditStatus() {
            return AuditStatus;
        }

        public void setAuditStatus(int AuditStatus) {
            this.AuditStatus = AuditStatus;
        }

        public int getSinglePraiseCount() {
            return SinglePraiseCount;
        }

        public void setSinglePraiseCount(int SinglePraiseCount) {
            this.SinglePraiseCount = SinglePraiseCount;
        }

        public int getTotalPraiseCount() {
            return TotalPraiseCount;
        }

        public void setTotalPraiseCount(int TotalPraiseCount) {
            this.TotalPraiseCount = TotalPraiseCount;
        }

        public int getAdminReplyId() {
            return AdminReplyId;
        }

        public void setAdminReplyId(int AdminReplyId) {
            this.AdminReplyId = AdminReplyId;
        }

        public List<?> getChildList() {
            return ChildList;
        }

        public void setChildList(List<?> ChildList) {
            this.ChildList = ChildList;
        }

        public List<ListBean> getChildMyList() {
            return ChildMyList;
        }

        public void setChildMyList(List<ListBean> ChildMyList) {
            this.ChildMyList = ChildMyList;
        }
    }
}
