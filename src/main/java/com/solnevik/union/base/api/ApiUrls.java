/*
 * Holds the app's endpoint strings. Each base host comes from a JVM system property with a
 * built-in default, and most fields join a base with a path suffix when their class is first
 * initialized. Fields built this way stay fixed for the life of the process, while the getters
 * read the property again on every call. The nested classes OrderApi, LiveApi, EntryApi and AskApi
 * group related endpoints, and each builds its fields only when it is first touched. The slash-led
 * path constants carry no host and must be joined with one elsewhere, as HomeFragment does with
 * mPath.
 */
package com.solnevik.union.base.api;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * desc  : Api拼接
 */

public class ApiUrls {
    public static boolean enabled = true;

    /**
     * Not final, yet every URL field below concatenates it during class initialization, so
     * reassigning it later leaves those already-built strings pointing at the old host.
     * Each base URL can be set by a system property (union.url.*), read when the class loads.
     */
    public static String apiBaseUrl = System.getProperty("union.url.api", "https://api.learnhub.example/");
    /**
     * Also not final. The endpoints derived from it (appVersionUrl and the relearn URLs) keep the
     * value it had when ApiUrls was initialized.
     */
    public static String uapiBaseUrl = System.getProperty("union.url.uapi", "https://uapi.learnhub.example/");
    /**
     * Final and read once at class load. No endpoint in this class is built from it.
     */
    public static final String helpBaseUrl = System.getProperty("union.url.help", "https://m.learnhub.example/help/unionapp/");

    public static final String examItemUrlFormat = "http://%s/m/tiku/exam/item/%s";

    /**
     * Reads the property again on each call, so a value set after class load is seen here. The
     * default has no trailing slash, unlike the other bases, so callers must add the separator
     * themselves.
     */
    public static String getSsoBaseUrl() {
        return System.getProperty("union.url.sso", "https://sso.learnhub.example");
    }

    /**
     * The trailing slash in the default lets suffixes such as "new/entry" be appended directly.
     */
    public static String getCjBaseUrl() {
        return System.getProperty("union.url.cj", "https://cj.learnhub.example/");
    }

    public static String getEntryUrl() {
        return getCjBaseUrl() + "new/entry";
    }

    /**
     * Fields below call this once during initialization, so their japi host is frozen at that
     * point even though the getter itself stays live.
     */
    public static String getJapiBaseUrl() {
        return System.getProperty("union.url.japi", "https://japi.learnhub.example/");
    }

    public static final String imHubTag = "IMHub";

    public static final String newRegisterEvent = "NewRegister";
    public static final String onConnectedMethod = "onConnected";
    public static final String onUserDisconnectedMethod = "onUserDisconnected";

    /**
     * These start with "/" and hold no host. They are meant to be appended to a domain, for
     * example through DomainUrls.buildDomainUrl.
     */
    public static final String mPath = "/m";
    public static final String tikuPath = "/m/tiku";
    public static final String orderPath = "/m/course/order";
    public static final String cartPath = "/m/shopping/cart";

    //tiku交卷登录回调地址
    public static final String loginSuccessPath = "/login/success";

    public static final String loginPath = "/m/uc/login";
    public static final String findPwdPath = "/m/uc/findpwd";
    public static final String alipayReturnPath = "/m/payment/alipay/alipayappreturn";
    public static final String studyCardPath = "/m/usercenter/studyCard";
    public static final String signinUrl = apiBaseUrl + "v1/union/login/newsignin";

    /**
     * OrderApi is initialized on first access, separately from ApiUrls. Its three full URLs
     * therefore read apiBaseUrl as it stands at that moment, which can differ from the value the
     * outer fields used. The two sign paths carry no host.
     */
    public static final class OrderApi {
        public static final String alipaySignPath = "/payment/alipay/getalipayappbuildsign";
        public static final String wechatSignPath = "/payment/wechat/getwechatappbuildsign";
        //订单支付详情
        public static final String orderDetailUrl = apiBaseUrl + "v1/union/Order/getorderpaymentdetail";
        //订单保存配送信息
        public static final String saveExpressUrl = apiBaseUrl + "v1/union/Order/saveorderexpressinfo";
        //支付完成
        public static final String payFinishUrl = apiBaseUrl + "v1/union/Order/getpayfinishorderinfo";
    }

    /**
     * =============Live===============
     **/

    public static final class LiveApi {
        /**
         * Each LiveApi URL reads the japi property when LiveApi is first touched, not when ApiUrls
         * loads.
         */
        public static final String signUserUrl = ApiUrls.getJapiBaseUrl() + "ess-live-api/sign/user";
        //获取用户当前信息
        public static final String liveInfoUrl = ApiUrls.getJapiBaseUrl() + "ess-live-api/liveInfo/get-v1-live";
        public static final String wordListUrl = ApiUrls.getJapiBaseUrl() + "ess-live-api/liveInfo/word-list";
        public static final String liveUnionInfoUrl = ApiUrls.getJapiBaseUrl() + "ess-union-api/lmmember/do/union-info";
    }


    public static final class EntryApi {
        /**
         * Captures getEntryUrl() once when EntryApi is first initialized. Later property changes
         * reach getEntryUrl() but not this field.
         */
        public static final String entryUrl = ApiUrls.getEntryUrl();
    }

    //获取用户基本信息
    public static final String userInfoUrl = apiBaseUrl + "v1/union/user/getuserinfo";
    //获取通知信息
    public static final String userMessageUrl = apiBaseUrl + "v1/message/GetUserMessageForParClass";
    //清空消息
    public static final String clearAllMessagesUrl = apiBaseUrl + "v1/union/innermessage/clearallmessage";
    //获取学习历史记录
    public static final String studyHistoryUrl = getJapiBaseUrl() + "ess-study-api/study-center/history";
    //删除学习记录
    public static final String delStudyHistoryUrl = getJapiBaseUrl() + "ess-study-api/study-center/del-history";
    //设置昵称
    public static final String setNickNameUrl = apiBaseUrl + "account/setting/setNickName";
    //修改密码
    public static final String updatePwdUrl = apiBaseUrl + "account/setting/updatePwd";

    /**
     * The expression spans two lines and evaluates to the japi base followed by
     * "ess-open-api/oss/upload-batch".
     */
    public static final String uploadBatchUrl = ApiUrls.getJapiBaseUrl() +
            "ess-open-api/oss/upload-batch";

    public static final String userCourseUrl = apiBaseUrl + "v1/union/Course/getusercourse";
    public static final String myClassContentUrl = apiBaseUrl + "v1/union/Course/getmyclassnewcomtent";
    public static final String myClassDetailUrl = apiBaseUrl + "v1/union/course/getnewmyclassdetail";
    public static final String courseVersionUrl = apiBaseUrl + "v1/union/Course/getversion";

    public static final String isDownUrl = apiBaseUrl + "v5/study/isdown";
    public static final String addDownLogUrl = apiBaseUrl + "v5/study/adddownlog";

    public static final String checkCourseUrl = apiBaseUrl + "v1/union/Course/checkcourse";

    public static final String innerMessageListUrl = apiBaseUrl + "v1/union/innermessage/getinnermessagelist";
    public static final String unreadMsgCountUrl = apiBaseUrl + "v1/union/innermessage/getunreadmsgcount";

    /**
     * Built on uapiBaseUrl, not apiBaseUrl, so it follows the union.url.uapi property.
     */
    public static final String appVersionUrl = uapiBaseUrl + "UnionInfo/info/GetAppVersionInfo";

    public static final String userItemCountUrl = apiBaseUrl + "v1/union/user/getucitemcount";

    public static final String setAnswerReadUrl = apiBaseUrl + "v1/union/ask/setanswerreaded";

    public static final String couponListUrl = apiBaseUrl + "v1/union/Course/getcouponlist";

    public static final class AskApi {

        //问答首页列表
        public static final String askPageUrl = getJapiBaseUrl() + "ess-study-api/ask-info/do/page";
        //问答保存
        public static final String saveAskInfoUrl = getJapiBaseUrl() + "ess-study-api/ask-info/save";
        //问题分类列表（简单）
        public static final String askTypeListUrl = getJapiBaseUrl() + "ess-study-api/ask-type/do/list-mini";
        //我要投诉保存
        public static final String complaintSaveUrl = getJapiBaseUrl() + "ess-study-api/ask-complaint/save";
        //浏览记录保存
        public static final String saveAskHistoryUrl = getJapiBaseUrl() + "ess-study-api/ask-answer/save-history";
        //我的收藏保存
        public static final String saveCollectUrl = getJapiBaseUrl() + "ess-study-api/ask-user-collect/save";
        //问题删除
        public static final String deleteAskUrl = getJapiBaseUrl() + "ess-study-api/ask-info/delete";
        //我的提问列表
        public static final String myAskSiteListUrl = getJapiBaseUrl() + "ess-study-api/ask-info/list-my-ask-site";
        //问答查看 标已读
        public static final String updateReadUrl = getJapiBaseUrl() + "ess-study-api/ask-info/update-read";
    }


    public static final String feedbackOptionUrl = apiBaseUrl + "v1/basic/feedback/getoption";

    public static final String feedbackAddUrl = apiBaseUrl + "v1/basic/feedback/add";

    public static final String unionInfoUrl = apiBaseUrl + "v1/union/unioninfo/getunioninfo";

    //笔记列表
    public static final String noteListUrl = apiBaseUrl + "v1/union/note/getlist";
    //新增笔记
    public static final String addNoteUrl = apiBaseUrl + "v1/union/note/addnote";
    //删除笔记
    public static final String delNoteUrl = apiBaseUrl + "v1/union/note/delnote";

    public static final String mobileIdentifyCodeUrl = apiBaseUrl + "v1/union/safebind/getmobileidentifycode";

    public static final String bindMobileUrl = apiBaseUrl + "v1/union/safebind/bindmobileorvalidateidentity";
    //获取图形验证码
    public static final String imgIdentifyCodeUrl = apiBaseUrl + "v1/union/safebind/getimgidentifycode";

    /**
     * Non-final and independent of apiBaseUrl: it joins the union.url.img host with a fixed avatar
     * path. defaultImageUrl below does the same with union.url.img3.
     */
    public static String defaultAvatarUrl = System.getProperty("union.url.img", "https://img.learnhub.example/") + "wx/img/uc/Avatar.png";
    public static String defaultImageUrl = System.getProperty("union.url.img3", "https://img3.learnhub.example/") + "2018-09/07/153628261987501.png";

    //判断登录状态接口
    public static final String loginStateUrl = apiBaseUrl + "v1/union/login/getuserloginstate";

    //问答列表
    public static final String askListUrl = apiBaseUrl + "v1/union/ask/getasklist";
    //提交问题
    public static final String saveAskUrl = apiBaseUrl + "v1/union/ask/savaask";
    //我的问题列表
    public static final String myAskListUrl = apiBaseUrl + "v1/union/ask/getmyasklist";
    //点赞回答
    public static final String answerAgreeUrl = apiBaseUrl + "v1/union/ask/answeragree";
    //删除问题
    public static final String delAskUrl = apiBaseUrl + "v1/union/ask/delask";
    //删除回答
    public static final String delAnswerUrl = apiBaseUrl + "v1/union/ask/delanswer";
    //答题回复
    public static final String saveAnswerUrl = apiBaseUrl + "v1/union/ask/savaanswer";
    //问答回复
    public static final String saveReplyUrl = apiBaseUrl + "v1/union/ask/savareply";
    //追加问题
    public static final String setAnswerUrl = apiBaseUrl + "v1/union/ask/setanswer";
    //修改问题
    public static final String updateAskUrl = apiBaseUrl + "v1/union/ask/updateask";
    //浏览记录
    public static final String addUserHistoryUrl = apiBaseUrl + "v1/union/ask/adduserhistory";
    //问题详情
    public static final String getAskUrl = apiBaseUrl + "v1/union/ask/getask";
    //修改答案
    public static final String alterAnswerUrl = apiBaseUrl + "v1/union/ask/alteranswer";

    //阅读书籍内容
    public static final String bookContentUrl = apiBaseUrl + "v1/course/book/content/";

    //同步学习时间
    public static final String syncStudyTimeUrl = apiBaseUrl + "v1/union/course/synsytudytime/new";

    //大数据上传接口
    public static final String bigDataUpUrl = getCjBaseUrl() + "bigdata-studyduration/up";

    //辅导方案列表
    public static final String salesListUrl = apiBaseUrl + "v6/tiku/sales/list";
    //试卷列表
    public static final String paperListUrl = apiBaseUrl + "v6/tiku/sales/paperList";

    //申请重学
    public static final String applyRelearnUrl = uapiBaseUrl + "Course/Relearn/ApplyRelearn";

    //是否可以申请
    public static final String relearnGetUrl = uapiBaseUrl + "Course/Relearn/Get";

    //获取用户真实姓名和手机号
    public static final String trueNameMobileUrl = uapiBaseUrl + "Course/Relearn/GetTrueNameMobile";

    /**
     * 新的文件读取方式
     */
    public static Uri getFileUri(Context context, File file) {
        // The authority string must match a FileProvider declared in the app manifest.
        // getUriForFile throws IllegalArgumentException when the file lies outside that provider's
        // configured paths.
        return FileProvider.getUriForFile(context, "com.solnevik.yunsishu.fileProvider", file);
    }
}
