package com.solnevik.union.answerquestion.request;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.newanswerquestion.entitys.ImgUpLoadBean;
import com.solnevik.union.net.HttpApi;
import com.solnevik.union.net.OperationCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the question-and-answer requests. Each call adds the user token and union code headers
 * only when they are present.
 */
public class AnswerQuestionRequest {

    /**
     * 查询问答列表(课程/题库)
     *
     * @param cancelTag         标签
     * @param activity          activity
     * @param requestId         请求ID
     * @param cid1              课程主键ID
     * @param cid2              课程子id( -1时,查全部)
     * @param queryType         查询类型：0明细、1按问题分组（有回复）、2按问题分组（无回复)
     * @param replyScope        回复类型：0查询全部、1查询课程、2查询题库
     * @param pageNum       当前页
     * @param pageSize      条数
     * @param callback      回调
     */
    public void queryAskList(@NonNull Object cancelTag, Activity activity, int requestId,
                             String cid1, String cid2, int queryType,int replyScope, int pageNum, int pageSize,
                             OperationCallback callback) {
        // Course-only shorthand with rspType 1 and systemType 1, and with no domain or subject id.
        queryAskListFull(cancelTag,activity, requestId, cid1, cid2, "", queryType, 1, "",replyScope, 1,
                pageNum, pageSize, callback);
    }

    /**
     * 题库查询问答列表
     *
     * @param cancelTag        标签
     * @param activity         activity
     * @param requestId        请求ID
     * @param cid2             课程子id
     * @param domain           题库域名
     * @param queryType        查询类型：0明细、1按问题分组（有回复）、2按问题分组（无回复)
     * @param rspType          问答类型(1:课程, 2 题库)
     * @param subjectId        题库科目id
     * @param replyScope       回复类型：0查询全部、1查询课程、2查询题库
     * @param pageNum      当前页
     * @param pageSize     条数
     * @param callback     回调
     */
    public void queryAskListWithSubject(@NonNull Object cancelTag,Activity activity,int requestId, String cid2, String domain, int queryType,int rspType, String subjectId,
                                             int replyScope, int pageNum, int pageSize, OperationCallback callback) {
        Map<String,String> params = new HashMap<>();
        // Empty optional values are left out instead of sent blank.
        if (!TextUtils.isEmpty(cid2)) {
            params.put("cid2",cid2);
        }
        if (!TextUtils.isEmpty(domain)) {
            params.put("domain",domain);
        }
        params.put("queryType", String.valueOf(queryType));
        params.put("rspType", String.valueOf(rspType));
        if (!TextUtils.isEmpty(subjectId)) {
            params.put("subjectId",subjectId);
        }
        // This variant always sends systemType 1, whatever kind of question is asked for.
        params.put("systemType", "1");
        params.put("rspTypeScope", String.valueOf(replyScope));
        params.put("pageNo", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        Map<String,String> headers = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user!=null && !TextUtils.isEmpty(user.getJavaToken())) {
            headers.put("token", user.getJavaToken());
        }
        UnionInfo unionInfo = AppHelper.getInstance().getUnionInfo(activity);
        // A union id that holds the literal text "null" is treated as missing.
        if (unionInfo!=null && !TextUtils.isEmpty(unionInfo.getUnionId())&& !"null".equals(unionInfo.getUnionId())) {
            headers.put("unioncode", unionInfo.getUnionId());
        }
        HttpApi.postSignedForm(cancelTag, requestId, ApiUrls.AskApi.askPageUrl, params, headers, callback);
    }

    /**
     * 查询问答列表(课程/题库切换系统使用)
     *
     * @param cancelTag         标签
     * @param activity          activity
     * @param requestId         请求ID
     * @param cid0              课程主键ID
     * @param cid2              课程子id( -1时,查全部)
     * @param domain            题库域名
     * @param queryType         查询类型：0明细、1按问题分组（有回复）、2按问题分组（无回复)
     * @param rspType           问答类型(1:课程, 2 题库, 0 混合(系统切换时使用))
     * @param subjectId         题库科目id
     * @param rspTypeScope      回复类型：0查询全部、1查询课程、2查询题库
     * @param systemType        系统标识(1:课程系统, 5 混合(系统切换时使用)
     * @param pageNum           当前页
     * @param pageSize          条数
     * @param callback          回调
     */
    public void queryAskListFull(@NonNull Object cancelTag, Activity activity, int requestId, String cid0, String cid2, String domain,
                                 int queryType, int rspType, String subjectId, int rspTypeScope, int systemType, int pageNum, int pageSize,
                                 OperationCallback callback) {
        Map<String,String> params = new HashMap<>();
        if (!TextUtils.isEmpty(cid0)) {
            params.put("cid0",cid0);
        }
        if (!TextUtils.isEmpty(cid2)) {
            params.put("cid2",cid2);
        }
        if (!TextUtils.isEmpty(domain)) {
            params.put("domain",domain);
        }
        params.put("queryType", String.valueOf(queryType));
        params.put("rspType", String.valueOf(rspType));
        if (!TextUtils.isEmpty(subjectId)) {
            params.put("subjectId",subjectId);
        }
        params.put("systemType", String.valueOf(systemType));
        params.put("rspTypeScope", String.valueOf(rspTypeScope));
        params.put("pageNo", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        Map<String,String> headers = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user!=null && !TextUtils.isEmpty(user.getJavaToken())) {
            headers.put("token", user.getJavaToken());
        }
        UnionInfo unionInfo = AppHelper.getInstance().getUnionInfo(activity);
        if (unionInfo!=null && !TextUtils.isEmpty(unionInfo.getUnionId())&& !"null".equals(unionInfo.getUnionId())) {
            headers.put("unioncode", unionInfo.getUnionId());
        }
        HttpApi.postSignedForm(cancelTag, requestId, ApiUrls.AskApi.askPageUrl, params, headers, callback);
    }


    /**
     * 问题发布/编辑
     * @param cancelTag              标签
     * @param activity               activity
     * @param requestId              请求ID
     * @param askId                  问题主键id（新增：0）
     * @param cid2                   课程子id
     * @param content                问题内容(补充说明)
     * @param dataType               原.类型（1课程 2 题库）
     * @param askImgRspList          图片
     * @param isModifyImg            是否修改过图片(0 否、1是)
     * @param kcPlayTime             播放时间
     * @param askTypeId              问题标签id
     * @param askTypeParentId        问题标签父id
     * @param isTelReserve           是否加入电话预约(0:否，1:是)
     * @param telReserveName         电话预约用户姓名
     * @param telReservePhone        电话预约用户手机号
     * @param systemType             系统标识（1:课程系统, 5 混合(系统切换时使用)）
     * @param cid0                   课程唯一键
     * @param maxitemId              题库id
     * @param callback               回调
     */
    public void submitAskDetail(@NonNull Object cancelTag, Activity activity, int requestId, String askId, String cid2,
                                         String content, int dataType, List<ImgUpLoadBean> askImgRspList,
                                         int isModifyImg, int kcPlayTime, String askTypeId, String askTypeParentId,
                                         int isTelReserve, String telReserveName, String telReservePhone,int systemType,
                                         String cid0,int maxitemId,
                                         OperationCallback callback) {
        Map<String,Object> params = new HashMap<>();
        // An empty or null askId becomes "0", which the parameter doc marks as a new question.
        params.put("askId", TextUtils.isEmpty(askId) ? "0" : askId);
        params.put("cid2", cid2);
        // cid0 is sent only for course questions and stProductId only for question-bank ones. Any
        // other data type sends neither.
        if(!TextUtils.isEmpty(cid0) && dataType == 1) {
            params.put("cid0", cid0);
        }
        if(dataType == 2) {
            params.put("stProductId", String.valueOf(maxitemId) );
        }
        params.put("content", content);
        params.put("dataType", String.valueOf(dataType));
        // fromType is fixed at 2, the Android source code in the view holder's source mapping.
        params.put("fromType", "2");
        params.put("kcPlayTime", String.valueOf(kcPlayTime));
        if (!TextUtils.isEmpty(telReserveName)) {
            params.put("telReserveName",telReserveName);
        }
        if (!TextUtils.isEmpty(telReservePhone)) {
            params.put("telReservePhone",telReservePhone);
        }
        params.put("systemType", String.valueOf(systemType));
        // This value and isTelReserve go out as Integer objects, while most other values are
        // strings. postSignedObjects gets them as they are.
        params.put("isModifyImg", isModifyImg);
        // An askTypeParentId of "0" sends no tag at all. A null parent id is not "0", so it sends
        // both tag fields, and both may be null.
        if (!"0".equals(askTypeParentId)) {
            params.put("askTypeId", askTypeId);
            params.put("askTypeParentId", askTypeParentId);
        }
        params.put("isTelReserve", isTelReserve);
        // A null or empty image list leaves out imgList completely.
        if (askImgRspList != null && askImgRspList.size() > 0) {
            params.put("imgList", askImgRspList);
        }
        Map<String,String> headers = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user!=null && !TextUtils.isEmpty(user.getJavaToken())) {
            headers.put("token", user.getJavaToken());
        }
        UnionInfo unionInfo = AppHelper.getInstance().getUnionInfo(activity);
        if (unionInfo!=null && !TextUtils.isEmpty(unionInfo.getUnionId())&& !"null".equals(unionInfo.getUnionId())) {
            headers.put("unioncode", unionInfo.getUnionId());
        }
        HttpApi.postSignedObjects(cancelTag, requestId, ApiUrls.AskApi.saveAskInfoUrl,  params, headers, callback);
    }

    /**
     * 提交问题或回复图片
     *
     * @param cancelTag             标签
     * @param activity              activity
     * @param requestId             请求ID
     * @param askId                 问题主键id（新增：0）
     * @param cid2                  课程子id
     * @param content               内容
     * @param dataType              原.类型（1课程 2 题库）
     * @param askImgRspList         图片
     * @param isModifyImg           是否修改过图片(0 否、1是)
     * @param kcPlayTime            播放时间
     * @param askTypeParentId       问题标签父id
     * @param askTypeId             问题标签id
     * @param systemType            系统标识（1:课程系统, 5 混合(系统切换时使用)）
     * @param cid0                  课程唯一键
     * @param maxitemId             题库id
     * @param callback              回调
     */
    public void submitAskWithImages(@NonNull Object cancelTag, Activity activity, int requestId, String askId, String cid2,
                                             String content, int dataType, List<ImgUpLoadBean> askImgRspList, int isModifyImg,
                                             int kcPlayTime, String askTypeParentId, String askTypeId,int systemType, String cid0,
                                             int maxitemId, OperationCallback callback) {
        // Sends with no phone booking: isTelReserve is 0 and the name and phone are empty, so
        // submitAskDetail leaves them out.
        submitAskDetail(cancelTag, activity, requestId, askId, cid2, content, dataType, askImgRspList,
                isModifyImg, kcPlayTime, askTypeId, askTypeParentId,
                0, "", "",systemType,cid0,maxitemId,
                callback);
    }

    /**
     * 问题发布,加入电话预约
     *
     * @param cancelTag          标签
     * @param activity           activity
     * @param requestId          请求ID
     * @param askId              问题主键id(新增：传0）
     * @param cid2               二级标题主键
     * @param content            问题内容(补充说明)
     * @param dataType           问题类型(1:课程 ; 2:题库）
     * @param imgUpLoadBeans     上传图片结果
     * @param isModifyImg        图片是否修改（0-否，1-是）
     * @param kcPlayTime         课程时间, 单位 : s , 已此刻为准
     * @param systemType         系统标识（1:课程系统, 5 混合(系统切换时使用)）
     * @param telReserveName     预约人姓名
     * @param telReservePhone    预约人手机号
     * @param cid0               主键id
     * @param callback           回调
     */
    public void submitAskWithReserve(@NonNull Object cancelTag, Activity activity, int requestId, String askId, String cid2,
                                              String content, int dataType, List<ImgUpLoadBean> imgUpLoadBeans,
                                              int isModifyImg, int kcPlayTime, int systemType,String telReserveName,
                                              String telReservePhone, String cid0, OperationCallback callback) {
        // The two empty tag ids are not "0", so both tag fields are still sent as empty strings.
        // maxitemId 0 goes out as stProductId when dataType is 2.
        submitAskDetail(cancelTag, activity, requestId, askId, cid2, content, dataType, imgUpLoadBeans, isModifyImg,
                kcPlayTime, "", "",1, telReserveName, telReservePhone,systemType, cid0,0, callback);
    }

    /**
     * 问答发布后的操作(赞,点赞)
     *
     * @param cancelTag   标签
     * @param activity    activity
     * @param requestId   请求ID
     * @param actionType  (0:点赞，1:取消赞，2:删除）
     * @param askId       问题或提问ID
     * @param content     删除原因
     * @param dataType    原类型（1课程,2题库）
     * @param callback    回调
     */
    public void postAskAction(@NonNull Object cancelTag,Activity activity,int requestId, int actionType, String askId, String content, int dataType,
                                   OperationCallback callback) {
        Map<String,String> params = new HashMap<>();
        params.put("actionType",String.valueOf(actionType));
        params.put("askId",askId);
        params.put("content",content);
        params.put("dataType", String.valueOf(dataType));
        // The action calls below send systemType 2, unlike the list and submit calls, which send 1
        // or the value passed in.
        params.put("systemType", "2");

        Map<String,String> headers = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user!=null && !TextUtils.isEmpty(user.getJavaToken())) {
            headers.put("token", user.getJavaToken());
        }
        UnionInfo unionInfo = AppHelper.getInstance().getUnionInfo(activity);
        if (unionInfo!=null && !TextUtils.isEmpty(unionInfo.getUnionId())&& !"null".equals(unionInfo.getUnionId())) {
            headers.put("unioncode", unionInfo.getUnionId());
        }
        HttpApi.postSignedForm(cancelTag, requestId, ApiUrls.AskApi.complaintSaveUrl, params, headers, callback);
    }

    /**
     * 回答问题（回复)
     * @param cancelTag                 标签
     * @param activity                  activity
     * @param requestId                 请求ID
     * @param actionType                操作类型
     * @param askAnswerId               回复表主健id
     * @param content                   内容
     * @param dataType                  原类型（1课程,2题库）
     * @param imgUpLoadBeans            图片
     * @param isModifyImg               是否修改过图片(0 否、1是)
     * @param isQuestionTelReserve      是否加入电话预约(1:是, 0: 否)
     * @param questionTelReserveName    电话预约人姓名
     * @param questionTelReservePhone   电话预约用户手机号
     * @param callback                  回调
     */
    public void modifyAnswer(@NonNull Object cancelTag,Activity activity,int requestId, int actionType,String askAnswerId, String content, int dataType, List<ImgUpLoadBean> imgUpLoadBeans,
                                        int isModifyImg, int isQuestionTelReserve, String questionTelReserveName, String questionTelReservePhone,
                                        OperationCallback callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("actionType", String.valueOf(actionType));
        params.put("askAnswerId",askAnswerId);
        params.put("content",content);
        params.put("dataType",String.valueOf(dataType));
        params.put("isModifyImg",String.valueOf(isModifyImg));
        params.put("systemType", "2");
        // imgList is always sent, even when it is null or empty, unlike in submitAskDetail.
        params.put("imgList",imgUpLoadBeans);
        params.put("isQuestionTelReserve",isQuestionTelReserve+"");
        if (!TextUtils.isEmpty(questionTelReserveName)) {
            params.put("questionTelReserveName",questionTelReserveName);
        }
        if (!TextUtils.isEmpty(questionTelReservePhone)) {
            params.put("questionTelReservePhone",questionTelReservePhone);
        }

        Map<String,String> headers = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user!=null && !TextUtils.isEmpty(user.getJavaToken())) {
            headers.put("token", user.getJavaToken());
        }
        UnionInfo unionInfo = AppHelper.getInstance().getUnionInfo(activity);
        if (unionInfo!=null && !TextUtils.isEmpty(unionInfo.getUnionId())&& !"null".equals(unionInfo.getUnionId())) {
            headers.put("unioncode", unionInfo.getUnionId());
        }

        HttpApi.postSignedObjects(cancelTag, requestId, ApiUrls.AskApi.saveAskHistoryUrl,  params, headers, callback);
    }

    /**
     * 首页问答收藏(已关注问题)
     *
     * @param cancelTag     标签
     * @param activity      activity
     * @param requestId     请求ID
     * @param actionType    操作标识（0：收藏；1：取消收藏)
     * @param askId         问题id
     * @param dataType         原类型（1课程,2题库）
     * @param callback      回调
     */
    public void postAskActionSimple(@NonNull Object cancelTag,Activity activity,int requestId, int actionType, String askId,
                                           int dataType, OperationCallback callback) {
        Map<String,String> params = new HashMap<>();
        params.put("actionType",String.valueOf(actionType));
        params.put("askId",askId);
        params.put("dataType",String.valueOf(dataType));
        params.put("systemType", "2");

        Map<String,String> headers = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user!=null && !TextUtils.isEmpty(user.getJavaToken())) {
            headers.put("token", user.getJavaToken());
        }
        UnionInfo unionInfo = AppHelper.getInstance().getUnionInfo(activity);
        if (unionInfo!=null && !TextUtils.isEmpty(unionInfo.getUnionId())&& !"null".equals(unionInfo.getUnionId())) {
            headers.put("unioncode", unionInfo.getUnionId());
        }
        HttpApi.postSignedForm(cancelTag, requestId, ApiUrls.AskApi.saveCollectUrl, params, headers, callback);
    }

    /**
     * 查询问题分类
     *
     * @param cancelTag     标签
     * @param activity      activity
     * @param requestId     请求ID
     * @param dataType      原类型（1课程,2题库）
     * @param cid2          二级标题主键id
     * @param callback      回调
     */
    public void queryAskByCategory(@NonNull Object cancelTag, Activity activity, int requestId, int dataType,
                                          String cid2, OperationCallback callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("dataType",String.valueOf(dataType));
        if (!TextUtils.isEmpty(cid2)) {
            params.put("cid2",cid2);
        }
        Map<String,String> headers = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user!=null && !TextUtils.isEmpty(user.getJavaToken())) {
            headers.put("token", user.getJavaToken());
        }
        UnionInfo unionInfo = AppHelper.getInstance().getUnionInfo(activity);
        if (unionInfo!=null && !TextUtils.isEmpty(unionInfo.getUnionId())&& !"null".equals(unionInfo.getUnionId())) {
            headers.put("unioncode", unionInfo.getUnionId());
        }
        HttpApi.postSignedObjects(cancelTag, requestId, ApiUrls.AskApi.askTypeListUrl,  params, headers, callback);
    }

    /**
     * 回复页面详情
     *
     * @param cancelTag     标签
     * @param activity      activity
     * @param requestId     请求ID
     * @param askId         问题id
     * @param dataType      原类型（1课程, 2 题库）
     * @param callback      回调
     */
    public void fetchAskDetail(@NonNull Object cancelTag, Activity activity, int requestId, String askId,
                                       int dataType, OperationCallback callback) {
        Map<String,Object> params = new HashMap<>();
        params.put("askId",askId);
        params.put("dataType",String.valueOf(dataType));
        params.put("systemType", "2");
        Map<String,String> headers = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user!=null && !TextUtils.isEmpty(user.getJavaToken())) {
            headers.put("token", user.getJavaToken());
        }
        UnionInfo unionInfo = AppHelper.getInstance().getUnionInfo(activity);
        if (unionInfo!=null && !TextUtils.isEmpty(unionInfo.getUnionId())&& !"null".equals(unionInfo.getUnionId())) {
            headers.put("unioncode", unionInfo.getUnionId());
        }
        // Detail is fetched from the URL constant named deleteAskUrl.
        HttpApi.postSignedObjects(cancelTag, requestId, ApiUrls.AskApi.deleteAskUrl,  params, headers, callback);
    }

    /**
     * 提问数量接口
     */
    public void queryAskCount(@NonNull Object cancelTag, Activity activity, int requestId, OperationCallback callback){
        // No body parameters; the user is known only from the headers.
        HashMap<String,Object> params = new HashMap<>();
        Map<String,String> headers = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user!=null && !TextUtils.isEmpty(user.getJavaToken())) {
            headers.put("token", user.getJavaToken());
        }
        UnionInfo unionInfo = AppHelper.getInstance().getUnionInfo(activity);
        if (unionInfo!=null && !TextUtils.isEmpty(unionInfo.getUnionId())&& !"null".equals(unionInfo.getUnionId())) {
            headers.put("unioncode", unionInfo.getUnionId());
        }
        HttpApi.postSignedObjects(cancelTag, requestId, ApiUrls.AskApi.myAskSiteListUrl, params, headers, callback);
    }

    /**
     * 课前点击消息接口
     */
    public void queryAskBatch(@NonNull Object cancelTag, Activity activity, int requestId, JsonArray array,
                              int dataType, OperationCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The askId key holds the whole JSON array of ids, and dataType is sent as an Integer.
        params.put("askId", array);
        params.put("dataType", dataType);
        Map<String, String> headers = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user!=null && !TextUtils.isEmpty(user.getJavaToken())) {
            headers.put("token", user.getJavaToken());
        }
        UnionInfo unionInfo = AppHelper.getInstance().getUnionInfo(activity);
        if (unionInfo!=null && !TextUtils.isEmpty(unionInfo.getUnionId())&& !"null".equals(unionInfo.getUnionId())) {
            headers.put("unioncode", unionInfo.getUnionId());
        }
        HttpApi.postSignedObjects(cancelTag, requestId, ApiUrls.AskApi.updateReadUrl, params, headers, callback);
    }


}
