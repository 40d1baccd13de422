/*
 * Builds the parameter maps for the app's server endpoints and hands each one to HttpApi along
 * with the caller's requestTag, requestCode and OperationCallback, so results come back through
 * that callback and not as a return value. Most methods differ only in which ApiUrls constant they
 * target, which keys they fill and which HttpApi call they use: signed GET, form POST, JSON POST,
 * file upload, or a plain GET carrying token and stamp headers. Several methods read the logged-in
 * User through AppHelper to add a token. uploadFiles compresses images before uploading,
 * syncCookies copies stored cookies into the WebView cookie store, and loadImage fetches a bitmap
 * on its own thread and posts it back through a Handler. The class has no fields, so nothing
 * carries over from one call to the next.
 */
package com.solnevik.union.base.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.lzy.okgo.request.GetRequest;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.ApplyRelearnData;
import com.solnevik.union.entitys.CaptchaBean;
import com.solnevik.union.entitys.User;
import com.solnevik.union.net.HttpApi;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.ImageCompressor;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * requestTag and requestCode are passed to HttpApi exactly as received in every request method, so
 * a caller can match a callback to the request that caused it.
 */
public class UnionApi {

    /**
     * Signed GET to clearAllMessagesUrl with an empty map, so the call itself adds no parameters.
     */
    public void fetchProfile(Object requestTag, int requestCode, OperationCallback handler) {
        HashMap<String, String> header = new HashMap<>();
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.clearAllMessagesUrl, header, handler);
    }

    /**
     * Both passwords go into the map exactly as given, with no hashing or trimming here. A null
     * password is stored as a null value.
     */
    public void changePassword(@NonNull Object requestTag, int requestCode, String currentPassword, String newPassword, OperationCallback handler) {
        Map<String, String> map = new HashMap<>();
        map.put("oldPwd", currentPassword);
        map.put("newPwd", newPassword);
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.updatePwdUrl, map, handler);
    }

    /**
     * Signed GET to unreadMsgCountUrl with an empty map. It has the same shape as fetchProfile and
     * differs only in the URL.
     */
    public void fetchSettings(Object requestTag, int requestCode, OperationCallback handler) {
        HashMap<String, String> header = new HashMap<>();
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.unreadMsgCountUrl, header, handler);
    }

    public void fetchMyClasses(Object requestTag, int requestCode, OperationCallback handler) {
        HashMap<String, String> header = new HashMap<>();
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.userCourseUrl, header, handler);
    }

    /**
     * The unionId is sent under the key unionId. fetchUnionNotice and fetchUnionStats use the same
     * key with other URLs.
     */
    public void fetchUnionDetail(Object requestTag, int requestCode, String unionId, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("unionId", unionId);
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.couponListUrl, header, handler);
    }

    /**
     * The unionId argument is stored under the key "type", not "unionId". The null and true
     * arguments are passed to postFormOrQuery unchanged.
     */
    public void fetchUnionList(Object requestTag, int requestCode, String unionId, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("type", unionId);
        HttpApi.postFormOrQuery(requestTag, requestCode, ApiUrls.userMessageUrl, formBody, null, true, handler);
    }

    /**
     * Key casing is not consistent across methods: myclassId here, myClassId in fetchClassInfo,
     * and MyClassId in sendSignedClassRequest. Each key is sent exactly as spelled, so keep the
     * casing when editing.
     */
    public void fetchClassUnion(@NonNull Object requestTag, int requestCode, String classId, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("myclassId", classId);
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.courseVersionUrl, header, handler);
    }

    public void fetchUnionNotice(Object requestTag, int requestCode, String unionId, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("unionId", unionId);
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.userItemCountUrl, header, handler);
    }

    public void fetchClassInfo(Object requestTag, int requestCode, String classId, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("myClassId", classId);
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.myClassContentUrl, header, handler);
    }

    public void fetchUnionStats(Object requestTag, int requestCode, String unionId, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("unionId", unionId);
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.unionInfoUrl, header, handler);
    }

    /**
     * The userId is posted through postFormOrQuery with the same null and true arguments that the
     * other postFormOrQuery calls in this class use.
     */
    public void fetchUserUnion(Object requestTag, int requestCode, String userId, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("userId", userId);
        HttpApi.postFormOrQuery(requestTag, requestCode, ApiUrls.userInfoUrl, formBody, null, true, handler);
    }

    /**
     * A single unionUser value is posted to signinUrl.
     */
    public void fetchUnionUser(Object requestTag, int requestCode, String unionUser, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("unionUser", unionUser);
        HttpApi.postFormOrQuery(requestTag, requestCode, ApiUrls.signinUrl, formBody, null, true, handler);
    }

    public void updateNickname(@NonNull Object requestTag, int requestCode, String nickname, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("nickname", nickname);
        HttpApi.postFormBasic(requestTag, requestCode, ApiUrls.setNickNameUrl, formBody, handler);
    }

    /**
     * URLEncoder follows form encoding, which turns spaces into '+'. The replaceAll then rewrites
     * those to %20. A literal plus is already encoded as %2B, so only spaces are affected. For
     * example, "a b+c" becomes "a%20b%2Bc". The UTF-8 name is fixed, so the checked exception is
     * only declared.
     */
    public void uploadLogs(Object requestTag, int requestCode, String logText, OperationCallback handler) throws UnsupportedEncodingException {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("logs", URLEncoder.encode(logText, "UTF-8").replaceAll("\\+", "%20"));
        HttpApi.postFormBasic(requestTag, requestCode, ApiUrls.syncStudyTimeUrl, formBody, handler);
    }

    /**
     * The token header is added only when a user exists and the Java token is non-empty. Otherwise
     * the header map stays empty and the request is still sent.
     */
    public void fetchDetailsByIds(Object requestTag, Activity activity, int requestCode, String detailIdsString, OperationCallback handler) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("detailIds", detailIdsString);
        Map<String, String> header = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user != null && !TextUtils.isEmpty(user.getJavaToken())) {
            header.put("token", user.getJavaToken());
        }
        HttpApi.getSignedParams(requestTag, requestCode, ApiUrls.delStudyHistoryUrl, queryParams, header, handler);
    }

    /**
     * The question id is sent under the lowercase key askid.
     */
    public void fetchAnswer(Object requestTag, int requestCode, String questionId, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("askid", questionId);
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.getAskUrl, header, handler);
    }

    /**
     * The index is concatenated straight onto the URL string, so bookIndex 3 gives bookContentUrl
     * + "3". The parameter map stays empty.
     */
    public void fetchByIndex(Object requestTag, int requestCode, int bookIndex, OperationCallback handler) {
        HashMap<String, String> header = new HashMap<>();
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.bookContentUrl + bookIndex, header, handler);
    }

    /**
     * The int section id is converted to text under "sid". fetchSectionNotes, fetchSectionDetail
     * and fetchSectionById build the same map and differ only in the URL.
     */
    public void fetchSection(Object requestTag, int requestCode, int sectionId, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("sid", String.valueOf(sectionId));
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.setAnswerUrl, header, handler);
    }

    /**
     * Form POST with an empty body. Only the URL distinguishes this call.
     */
    public void fetchHomework(Object requestTag, int requestCode, OperationCallback handler) {
        HashMap<String, String> formBody = new HashMap<>();
        HttpApi.postFormBasic(requestTag, requestCode, ApiUrls.setAnswerReadUrl, formBody, handler);
    }

    /**
     * The type is always the fixed string "1". Callers have no way to choose another value.
     */
    public void fetchType1List(Object requestTag, int requestCode, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("type", "1");
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.feedbackOptionUrl, header, handler);
    }

    /**
     * Uses getSignedParams with a null header map, unlike fetchDetailsByIds and fetchPagedCourses,
     * which pass token headers.
     */
    public void fetchUnionStatus(Object requestTag, int requestCode, String unionId, OperationCallback handler) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("unionId", unionId);
        HttpApi.getSignedParams(requestTag, requestCode, ApiUrls.appVersionUrl, queryParams, null, handler);
    }

    public void fetchSectionNotes(Object requestTag, int requestCode, int sectionId, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("sid", String.valueOf(sectionId));
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.delAskUrl, header, handler);
    }

    public void fetchUnionHome(@NonNull Object requestTag, int requestCode, OperationCallback handler) {
        HashMap<String, String> header = new HashMap<>();
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.loginStateUrl, header, handler);
    }

    /**
     * courseSectionId is sent as dcourseid and timeReference as notetime. All three values are put
     * in even when they are null or empty.
     */
    public void submitNote(Object requestTag, int requestCode, String courseSectionId, String noteContent, String timeReference, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("notetime", timeReference);
        formBody.put("content", noteContent);
        formBody.put("dcourseid", courseSectionId);
        HttpApi.postFormOrQuery(requestTag, requestCode, ApiUrls.addNoteUrl, formBody, null, true, handler);
    }

    /**
     * Unlike fetchDetailsByIds, the token is put in whenever a user exists, even if getJavaToken
     * returns empty or null. The payload string is sent as a JSON body unchanged.
     */
    public void uploadFormData(Object requestTag, Activity activity, int requestCode, String payloadString, OperationCallback handler) {
        User user = AppHelper.getInstance().getUser(activity);
        Map<String, String> header = new HashMap<>();
        if (user != null) {
            header.put("token", user.getJavaToken());
        }
        HttpApi.postJsonString(requestTag, requestCode, ApiUrls.bigDataUpUrl, payloadString, header, handler);
    }

    /**
     * isFilterFree is always "0". Page number and size are sent as decimal strings, for example
     * page 2 with size 20 gives pageNo=2 and pageSize=20.
     */
    public void fetchPagedCourses(Object requestTag, Activity activity, int requestCode, int currentPage, int itemsPerPage, OperationCallback handler) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("pageNo", String.valueOf(currentPage));
        queryParams.put("pageSize", String.valueOf(itemsPerPage));
        queryParams.put("isFilterFree", "0");
        Map<String, String> header = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        if (user != null && !TextUtils.isEmpty(user.getJavaToken())) {
            header.put("token", user.getJavaToken());
        }
        HttpApi.getSignedParams(requestTag, requestCode, ApiUrls.studyHistoryUrl, queryParams, header, handler);
    }

    /**
     * The ids string is passed through as one value. Any joining of several ids is the caller's
     * job.
     */
    public void fetchByIds(Object requestTag, int requestCode, String ids, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("ids", ids);
        HttpApi.postFormOrQuery(requestTag, requestCode, ApiUrls.delNoteUrl, formBody, null, true, handler);
    }

    public void fetchSectionDetail(Object requestTag, int requestCode, int sectionId, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("sid", String.valueOf(sectionId));
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.delAnswerUrl, header, handler);
    }

    /**
     * audio and images are included only when their paths are non-empty, but timespan is always
     * sent, so a text-only answer still carries timespan=0 when voiceDuration is 0. status is sent
     * under the key "types".
     */
    public void submitAnswer(Object requestTag, int requestCode, int sectionId, int authorId, int status, String answerText, String voiceSamplePath,
                             int voiceDuration, String imagePath, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("id", String.valueOf(sectionId));
        formBody.put("toWho", String.valueOf(authorId));
        formBody.put("words", answerText);
        formBody.put("types", String.valueOf(status));
        if (!TextUtils.isEmpty(voiceSamplePath)) {
            formBody.put("audio", voiceSamplePath);
        }
        formBody.put("timespan", "" + voiceDuration);
        if (!TextUtils.isEmpty(imagePath)) {
            formBody.put("images", imagePath);
        }
        HttpApi.postFormBasic(requestTag, requestCode, ApiUrls.alterAnswerUrl, formBody, handler);
    }

    /**
     * File paths are prepared first. Compression runs on the calling thread before the upload
     * request is handed off.
     */
    public void uploadFiles(@NonNull Object requestTag, Context appContext, int requestCode, File[] uploadFile, OperationCallback handler) {
        List<File> requestData = prepareImageFiles(appContext, uploadFile);
        HttpApi.uploadFileList(requestTag, requestCode, ApiUrls.uploadBatchUrl, null, requestData, null, handler);
    }

    /**
     * The result list has one entry per input element, in the same order. A null or empty array
     * gives an empty list.
     */
    private List<File> prepareImageFiles(Context appContext, File[] uploadFile) {
        List<File> requestData = new ArrayList<>();
        if (uploadFile != null && uploadFile.length > 0) {
            for (int index = 0; index < uploadFile.length; index++) {
                String imagePath = "";
                // A null array element keeps the empty path. It fails every extension test and is
                // added to the list as that same null element.
                if (uploadFile[index] != null) {
                    imagePath = uploadFile[index].getPath();
                }
                // Only the jpg test has no leading dot, so any path whose last three letters are
                // jpg in any case matches. The png and bmp tests need the dot.
                if (imagePath.toLowerCase().endsWith("jpg") || imagePath.toLowerCase().endsWith(".png") || imagePath.toLowerCase().endsWith(".bmp")) {
                    String filePath = ImageCompressor.getInstance(appContext).compress(imagePath);
                    // If the compressor returns an empty path, the original file is uploaded
                    // instead, so compression can never drop a file.
                    if (!TextUtils.isEmpty(filePath)) {
                        requestData.add(new File(filePath));
                    } else {
                        requestData.add(uploadFile[index]);
                    }
                } else {
                    requestData.add(uploadFile[index]);
                }
            }
        }
        return requestData;
    }

    /**
     * The token is the JWT, or an empty string when no user is logged in. stamp is the current
     * time in milliseconds, so each call sends a new value.
     */
    public void sendSignedClassRequest(@NonNull Object requestTag, Activity activity, int requestCode, String classId, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        header.put("token", user != null ? user.getJwtToKen() : "");
        header.put("stamp", String.valueOf(System.currentTimeMillis()));
        header.put("MyClassId", classId);
        // Uses getWithHeaders with a null last argument. Here the map is passed as headers, not as
        // signed parameters.
        HttpApi.getWithHeaders(requestTag, requestCode, ApiUrls.relearnGetUrl, header, null, handler);
    }

    public void fetchClassCode(@NonNull Object requestTag, Context appContext, int requestCode, String classId, OperationCallback handler) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("machine", "mobile");
        String uniqueId = new FileUtils().getUniqueId(appContext);
        // Prefers the id from FileUtils. When that is empty, it falls back to the number stored by
        // PrefsManager.
        queryParams.put("code", TextUtils.isEmpty(uniqueId) ? PrefsManager.getInstance(appContext).getUniqueNumber() : uniqueId);
        queryParams.put("myclassid", classId);
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.isDownUrl, queryParams, handler);
    }

    /**
     * The page values are sent as pageIndex and pageSize, unlike the pageNo, page and pagesize
     * keys used elsewhere in this class.
     */
    public void fetchPagedById(@NonNull Object requestTag, int requestCode, String itemId, int currentPage, int itemsPerPage, OperationCallback handler) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("id", itemId);
        queryParams.put("pageIndex", "" + currentPage);
        queryParams.put("pageSize", "" + itemsPerPage);
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.paperListUrl, queryParams, handler);
    }

    /**
     * teacherId and vid are added only when they are non-null and non-empty. myclassId is always
     * put in, even when null.
     */
    public void fetchVideoList(@NonNull Object requestTag, int requestCode, String classId, String teacherId, String videoId, OperationCallback handler) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("myclassId", classId);
        if (teacherId != null && !teacherId.equals("")) {
            queryParams.put("teacherId", teacherId);
        }
        if (videoId != null && !videoId.equals("")) {
            queryParams.put("vid", videoId);
        }
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.myClassDetailUrl, queryParams, handler);
    }

    /**
     * machine is always "mobile", as in fetchClassCode.
     */
    public void fetchCourseDetail(@NonNull Object requestTag, int requestCode, String courseDetailId, String classId, OperationCallback handler) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("machine", "mobile");
        queryParams.put("dcourseid", courseDetailId);
        queryParams.put("myclassid", classId);
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.addDownLogUrl, queryParams, handler);
    }

    /**
     * The classIds string is posted as one value under myClassIds.
     */
    public void fetchClassesByIds(@NonNull Object requestTag, int requestCode, String classIds, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("myClassIds", classIds);
        HttpApi.postFormBasic(requestTag, requestCode, ApiUrls.checkCourseUrl, formBody, handler);
    }

    /**
     * Form page parameters go through postFormOrQuery to innerMessageListUrl.
     */
    public void fetchPagedList(Object requestTag, int requestCode, int currentPage, int itemsPerPage, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("pageIndex", String.valueOf(currentPage));
        formBody.put("pageSize", String.valueOf(itemsPerPage));
        HttpApi.postFormOrQuery(requestTag, requestCode, ApiUrls.innerMessageListUrl, formBody, null, true, handler);
    }

    /**
     * The CookieSyncManager instance must be created before getInstance().sync() at the end can be
     * called. Each cookie from the data manager is written against messageUrl, not against its own
     * stored domain's URL.
     */
    public void syncCookies(Context appContext, String messageUrl) {
        CookieSyncManager.createInstance(appContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        List<Cookie> cookies = CrashApplication.getInstance().getDataManager().getAllCookie();
        // Each stored cookie becomes one header-style string. For example, a cookie named sid with
        // value abc, domain d and path / is written as "sid=abc;domain=d;path=/;".
        for (Cookie cookie : cookies) {
            cookieManager.setCookie(messageUrl,
                    new StringBuffer().append(cookie.name() + "=" + cookie.value() + ";")
                            .append("domain=" + cookie.domain() + ";")
                            .append("path=" + cookie.path() + ";").toString());
        }
        // Pushes the cookies written above to persistent storage, so a WebView opened next can see
        // them.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Every key is sent exactly as spelled, including dperationSystem and the capitalised Version
     * and Isp. area is left out when region is empty. isUnion is always "1".
     */
    public void submitFeedback(Object requestTag, int requestCode, String content, String contact, String system, String version,
                               String isp, String functionId, String region, String classIds, String appVersion, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("content", content);
        formBody.put("contact", contact);
        formBody.put("dperationSystem", system);
        formBody.put("Version", version);
        formBody.put("Isp", isp);
        formBody.put("typeId", functionId);
        if (!TextUtils.isEmpty(region)) {
            formBody.put("area", region);
        }
        formBody.put("classid", classIds);
        formBody.put("appVersion", appVersion);
        formBody.put("isUnion", "1");
        HttpApi.postFormBasic(requestTag, requestCode, ApiUrls.feedbackAddUrl, formBody, handler);
    }

    /**
     * A LinkedHashMap keeps these keys in insertion order (types, myclassId, dcourseid, teacherId,
     * page, pagesize) for whoever iterates the map. The other methods use HashMap, which has no
     * fixed order.
     */
    public void fetchRecords(Object requestTag, int requestCode, String classId, String dcourseId, String teacherId, String messageType, int currentPage,
                             int itemsPerPage, OperationCallback handler) {
        Map<String, String> header = new LinkedHashMap<>();
        header.put("types", messageType);
        header.put("myclassId", classId);
        header.put("dcourseid", dcourseId);
        header.put("teacherId", teacherId);
        header.put("page", String.valueOf(currentPage));
        header.put("pagesize", String.valueOf(itemsPerPage));
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.noteListUrl, header, handler);
    }

    /**
     * The int messageType is sent under "type", where fetchRecords sends a string under "types".
     */
    public void fetchTeacherRecords(Object requestTag, int requestCode, String classId, String teacherId, int messageType, int currentPage,
                                    int itemsPerPage, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("myclassId", classId);
        header.put("teacherId", teacherId);
        header.put("type", String.valueOf(messageType));
        header.put("page", String.valueOf(currentPage));
        header.put("pagesize", String.valueOf(itemsPerPage));
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.askListUrl, header, handler);
    }

    /**
     * images and audio are included only when non-empty. timespan is always sent. audioId is
     * already a string here, while submitReply takes an int.
     */
    public void submitRecord(Object requestTag, int requestCode, String audioId, String noteContent, String imagePath,
                             String voiceSamplePath, int voiceDuration, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("sid", audioId);
        formBody.put("words", noteContent);
        if (!TextUtils.isEmpty(imagePath)) {
            formBody.put("images", imagePath);
        }
        if (!TextUtils.isEmpty(voiceSamplePath)) {
            formBody.put("audio", voiceSamplePath);
        }
        formBody.put("timespan", String.valueOf(voiceDuration));
        HttpApi.postFormBasic(requestTag, requestCode, ApiUrls.saveAnswerUrl, formBody, handler);
    }

    /**
     * Same body as submitRecord, plus towho with the author id, posted to saveReplyUrl.
     */
    public void submitReply(Object requestTag, int requestCode, int audioId, String replyText, int authorId, String imagePath,
                            String voiceSamplePath, int voiceDuration, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("sid", String.valueOf(audioId));
        formBody.put("words", replyText);
        formBody.put("towho", String.valueOf(authorId));
        if (!TextUtils.isEmpty(imagePath)) {
            formBody.put("images", imagePath);
        }
        if (!TextUtils.isEmpty(voiceSamplePath)) {
            formBody.put("audio", voiceSamplePath);
        }
        formBody.put("timespan", String.valueOf(voiceDuration));
        HttpApi.postFormBasic(requestTag, requestCode, ApiUrls.saveReplyUrl, formBody, handler);
    }

    /**
     * audiofont and imgfont are always put in, even when null or empty. Only images and audio are
     * left out when empty.
     */
    public void submitVoiceReply(Object requestTag, int requestCode, int sectionId, String replyText, String imagePath, String voiceSamplePath,
                                 int voiceDuration, String voiceReference, String imageReference, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("sid", String.valueOf(sectionId));
        formBody.put("words", replyText);
        if (!TextUtils.isEmpty(imagePath)) {
            formBody.put("images", imagePath);
        }
        if (!TextUtils.isEmpty(voiceSamplePath)) {
            formBody.put("audio", voiceSamplePath);
        }
        formBody.put("timespan", String.valueOf(voiceDuration));
        formBody.put("audiofont", voiceReference);
        formBody.put("imgfont", imageReference);
        HttpApi.postFormBasic(requestTag, requestCode, ApiUrls.updateAskUrl, formBody, handler);
    }

    /**
     * The code key is omitted when code is empty, so a first request can go out with only mobile
     * and type.
     */
    public void sendVerifyCode(Object requestTag, int requestCode, String mobile, String code, int type, CaptchaBean captcha, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        if (!TextUtils.isEmpty(code)) {
            formBody.put("code", code);
        }
        formBody.put("mobile", mobile);
        formBody.put("type", String.valueOf(type));
        // captcha results are only sent for type 1
        if (type == 1 && captcha != null) {
            formBody.put("imgscode[captcha_id]", captcha.getCaptchaId());
            formBody.put("imgscode[lot_number]", captcha.getLotNumber());
            formBody.put("imgscode[captcha_output]", captcha.getCaptchaOutput());
            formBody.put("imgscode[pass_token]", captcha.getPassToken());
            formBody.put("imgscode[gen_time]", captcha.getGenTime());
        }
        HttpApi.postFormBasic(requestTag, requestCode, ApiUrls.mobileIdentifyCodeUrl, formBody, handler);
    }

    /**
     * All four values are sent as given under their own keys. flag goes under isFlag.
     */
    public void checkMobile(Object requestTag, int requestCode, String flag, String userId, String mobile, String code, OperationCallback handler) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("isFlag", flag);
        queryParams.put("userId", userId);
        queryParams.put("mobile", mobile);
        queryParams.put("code", code);
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.bindMobileUrl, queryParams, handler);
    }

    /**
     * Every field is sent unconditionally. String.valueOf turns a null replyText or
     * voiceSamplePath into the literal text "null". ImagePath is put in as is.
     */
    public void submitReplyWithImages(Object requestTag, int requestCode, int sectionId, int authorId, int status, String replyText, String voiceSamplePath, int voiceDuration,
                                      String ImagePath, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("id", String.valueOf(sectionId));
        formBody.put("toWho", String.valueOf(authorId));
        formBody.put("types", String.valueOf(status));
        formBody.put("words", String.valueOf(replyText));
        formBody.put("audio", String.valueOf(voiceSamplePath));
        formBody.put("timespan", String.valueOf(voiceDuration));
        formBody.put("images", ImagePath);
        HttpApi.postFormBasic(requestTag, requestCode, ApiUrls.addUserHistoryUrl, formBody, handler);
    }

    /**
     * The int messageType is sent under the key "isa".
     */
    public void fetchIsaList(Object requestTag, int requestCode, int messageType, int currentPage, int itemsPerPage, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("isa", String.valueOf(messageType));
        header.put("page", String.valueOf(currentPage));
        header.put("pagesize", String.valueOf(itemsPerPage));
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.myAskListUrl, header, handler);
    }

    /**
     * Shows progressBar, fetches ApiUrls.imgIdentifyCodeUrl on a background thread, and posts the outcome
     * back through a Handler. On failure it shows imageResId, or clears the image if that is null.
     * progressBar may be null; imageView must not be.
     */
    public void loadImage(Context appContext, final ImageView imageView, final ProgressBar progressBar, final Integer imageResId) {
        // The bar is shown before the thread starts and hidden in handleMessage on both outcomes.
        if (null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The no-argument Handler binds to the calling thread's Looper, so loadImage must be
        // called from a thread that has one, such as the UI thread. Only then can handleMessage
        // touch the views.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (null != progressBar) {
                    progressBar.setVisibility(View.GONE);
                }
                // Any other msg.what value only hides the progress bar.
                switch (msg.what) {
                    case 151585169: {
                        if (null != imageResId) {
                            imageView.setImageResource(imageResId);
                        } else {
                            imageView.setImageBitmap(null);
                        }
                        break;
                    }
                    case 151585172: {
                        imageView.setImageBitmap((Bitmap) msg.obj);
                        break;
                    }
                }
            }
        };
        // A new thread is started for each call, so repeated calls each run their own request.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // One Message is shared by whichever path fires. Each path sets what, and obj on
                // success, before sending it.
                final Message msg = new Message();
                try {
                    // The request is tagged with this UnionApi instance.
                    GetRequest<Bitmap> getRequest = (GetRequest<Bitmap>) com.lzy.okgo.OkGo.<Bitmap>get(ApiUrls.imgIdentifyCodeUrl).tag(UnionApi.this);
                    com.lzy.okgo.callback.BitmapCallback callback = new com.lzy.okgo.callback.BitmapCallback() {

                        @Override
                        public void onError(com.lzy.okgo.model.Response<Bitmap> arg0) {
                            super.onError(arg0);

                            // This value selects the fallback-image branch in handleMessage.
                            msg.what = 151585169;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<Bitmap> response) {
                            // This value selects the branch that shows response.body() as the
                            // bitmap.
                            msg.what = 151585172;
                            msg.obj = response.body();
                            handler.sendMessage(msg);
                        }

                    };
                    getRequest.execute(callback);

                } catch (Exception e) {
                    // Exceptions thrown while building or executing the request take the same
                    // fallback path as onError.
                    msg.what = 151585169;
                    handler.sendMessage(msg);
                }
            }

        }

        ).start();
    }

    /**
     * Same sid map as fetchSection, sent to answerAgreeUrl.
     */
    public void fetchSectionById(Object requestTag, int requestCode, int sectionId, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("sid", String.valueOf(sectionId));
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.answerAgreeUrl, header, handler);
    }

    /**
     * Same token and stamp headers as sendSignedClassRequest, without MyClassId, sent to
     * trueNameMobileUrl.
     */
    public void sendSignedRequest(@NonNull Object requestTag, Activity activity, int requestCode, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        User user = AppHelper.getInstance().getUser(activity);
        header.put("token", user != null ? user.getJwtToKen() : "");
        header.put("stamp", String.valueOf(System.currentTimeMillis()));
        HttpApi.getWithHeaders(requestTag, requestCode, ApiUrls.trueNameMobileUrl, header, null, handler);
    }

    public void submitRelearnApplication(Object requestTag, int requestCode, Activity activity, ApplyRelearnData requestData, String classId, OperationCallback handler) {
        Map<String, String> formBody = new HashMap<>();
        // When requestData is null, only MyClassId is posted. The fields are copied under the
        // server's capitalised key names.
        if (null != requestData) {
            formBody.put("TrueName", requestData.getTrueName());
            formBody.put("MobilePhone", requestData.getMobilePhone());
            formBody.put("SfzCard", requestData.getSfzCard());
            formBody.put("ZkzCard", requestData.getZkzCard());
            formBody.put("SfArea", requestData.getArea());
            formBody.put("XXCJImage", requestData.getImgPath());
        }
        formBody.put("MyClassId", classId);
        User user = AppHelper.getInstance().getUser(activity);
        String token = user != null ? user.getJwtToKen() : "";
        // token and stamp are carried in the URL query string, not in the form. With no user, the
        // URL ends in "?token=&stamp=" followed by the milliseconds.
        HttpApi.postFormWithQuery(requestTag, requestCode, ApiUrls.applyRelearnUrl + "?token=" + token + "&stamp=" + System.currentTimeMillis(), formBody, null, false, handler);
    }

    public void fetchSalesInfo(@NonNull Object requestTag, int requestCode, String classId, int salesType, int buyType, OperationCallback handler) {
        Map<String, String> header = new HashMap<>();
        header.put("classId", classId);
        // Both ints are turned into text by string concatenation, so salesType 2 gives "2".
        header.put("salesType", salesType + "");
        header.put("buyType", buyType + "");
        HttpApi.getSigned(requestTag, requestCode, ApiUrls.salesListUrl, header, handler);
    }
}
