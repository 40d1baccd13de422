/*
 * Configuration record for a union, parsed with Gson by getUnionInfo, which fills each field from
 * the JSON key of the same name, including a nested paymentBaseInfo object. Strings missing from
 * the JSON stay null and ints stay 0, so int flags such as doubleLogo and showPrivacy read as 0
 * when absent. The class only stores and returns values; callers decide what each string or flag
 * means. Because it is Serializable, the nested payment object is written along with it.
 */
package com.solnevik.union.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class UnionInfo implements Serializable {
    /**
     * Fixed serialVersionUID; Java deserialization rejects stored streams with
     * InvalidClassException if this value changes.
     */
    private static final long serialVersionUID = -8193919944386884954L;

    private int videoLogoPosition;
    private String skinMark;
    private int wapStyle;
    private String qq;
    private String webName;
    private String videoteaserPath;
    /**
     * The five android-prefixed strings are stored exactly as received, with no format check.
     */
    private String android;
    private String unionName;
    private String tel;
    private String agreement;
    /**
     * unionId is held here and again inside paymentBaseInfo; the two copies are filled
     * independently, and nothing keeps them equal.
     */
    private String unionId;
    private String dozDomain;
    private String audioSwitchImgs;
    private String androidCrossPlatform;
    private String androidUprightPlatform;
    private String androidCrossVideoLogo;
    private String androidUprightVideoLogo;
    private String studyPlanUrl;
    private String pullNewGiftUrl;
    private String hongBaoUrl;
    //双平台logo 0:否 1:是
    private int doubleLogo;
    /**
     * showPrivacy, like showRelearnFlag, is an int rather than a boolean, so any integer from the
     * JSON is kept, and a missing key gives 0.
     */
    private int showPrivacy;
    private String privacyPolicy;
    private String privacyUrl;
    /**
     * Held as one raw string; nothing here parses it.
     */
    private String polyvConfig;
    private int showRelearnFlag;
    private String distributionUrl;
    private String splashScreenImg;

    /**
     * The field and the nested type share the name paymentBaseInfo. A missing JSON object leaves
     * this null, so callers of getPaymentBaseInfo must check before reading payment values.
     */
    private paymentBaseInfo paymentBaseInfo;
    
    /**
     * Creates a new Gson per call. Null or empty input returns null and malformed JSON throws
     * JsonSyntaxException, so callers must handle both before using the result.
     */
    public static UnionInfo getUnionInfo(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, UnionInfo.class);
    }

    public String getAgreement() {
        return agreement;
    }

    public String getAndroid() {
        return android;
    }

    public String getAndroidCrossPlatform() {
        return androidCrossPlatform;
    }

    public String getAndroidCrossVideoLogo() {
        return androidCrossVideoLogo;
    }

    public String getAndroidUprightPlatform() {
        return androidUprightPlatform;
    }

    public String getAndroidUprightVideoLogo() {
        return androidUprightVideoLogo;
    }

    public String getAudioSwitchImgs() {
        return audioSwitchImgs;
    }

    public String getDozDomain() {
        return dozDomain;
    }

    public String getHongBaoUrl() {
        return hongBaoUrl;
    }

    public String getStudyPlanUrl() {
        return studyPlanUrl;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    /**
     * Spells the return type with its full name, which reads unambiguously next to the field of
     * the same simple name.
     */
    public com.solnevik.union.entitys.UnionInfo.paymentBaseInfo getPaymentBaseInfo() {
        return paymentBaseInfo;
    }

    public String getPullNewGiftUrl() {
        return pullNewGiftUrl;
    }

    public String getQq() {
        return qq;
    }

    public String getDistributionUrl() {
        return distributionUrl;
    }

    public int getDoubleLogo() {
        return doubleLogo;
    }

    public int getShowPrivacy() {
        return showPrivacy;
    }

    public int getShowRelearnFlag() {
        return showRelearnFlag;
    }

    public String getPolyvConfig() {
        return polyvConfig;
    }

    public String getSkinMark() {
        return skinMark;
    }


    public String getSplashScreenImg() {
        return splashScreenImg;
    }

    public String getTel() {
        return tel;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUnionName() {
        return unionName;
    }

    public int getVideoLogoPosition() {
        return videoLogoPosition;
    }

    public String getVideoteaserPath() {
        return videoteaserPath;
    }

    public int getWapStyle() {
        return wapStyle;
    }

    public String getWebName() {
        return webName;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setAndroid(String android) {
        this.android = android;
    }

    public void setAndroidCrossPlatform(String androidCrossPlatform) {
        this.androidCrossPlatform = androidCrossPlatform;
    }

    public void setAndroidCrossVideoLogo(String androidCrossVideoLogo) {
        this.androidCrossVideoLogo = androidCrossVideoLogo;
    }

    public void setAndroidUprightPlatform(String androidUprightPlatform) {
        this.androidUprightPlatform = androidUprightPlatform;
    }


    public void setAndroidUprightVideoLogo(String androidUprightVideoLogo) {
        this.androidUprightVideoLogo = androidUprightVideoLogo;
    }

    public void setAudioSwitchImgs(String audioSwitchImgs) {
        this.audioSwitchImgs = audioSwitchImgs;
    }

    public void setDistributionUrl(String distributionUrl) {
        this.distributionUrl = distributionUrl;
    }

    public void setDoubleLogo(int doubleLogo) {
        this.doubleLogo = doubleLogo;
    }

    public void setDozDomain(String dozDomain) {
        this.dozDomain = dozDomain;
    }

    public void setHongBaoUrl(String hongBaoUrl) {
        this.hongBaoUrl = hongBaoUrl;
    }

    public void setStudyPlanUrl(String studyPlanUrl) {
        this.studyPlanUrl = studyPlanUrl;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    /**
     * Replaces the nested payment record as a whole; passing null removes it.
     */
    public void setPaymentBaseInfo(com.solnevik.union.entitys.UnionInfo.paymentBaseInfo paymentBaseInfo) {
        this.paymentBaseInfo = paymentBaseInfo;
    }

    public void setPolyvConfig(String polyvConfig) {
        this.polyvConfig = polyvConfig;
    }

    public void setPullNewGiftUrl(String pullNewGiftUrl) {
        this.pullNewGiftUrl = pullNewGiftUrl;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setShowPrivacy(int showPrivacy) {
        this.showPrivacy = showPrivacy;
    }

    public void setShowRelearnFlag(int showRelearnFlag) {
        this.showRelearnFlag = showRelearnFlag;
    }

    public void setSkinMark(String skinMark) {
        this.skinMark = skinMark;
    }

    public void setSplashScreenImg(String splashScreenImg) {
        this.splashScreenImg = splashScreenImg;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public void setVideoLogoPosition(int videoLogoPosition) {
        this.videoLogoPosition = videoLogoPosition;
    }

    public void setVideoteaserPath(String videoteaserPath) {
        this.videoteaserPath = videoteaserPath;
    }

    public void setWapStyle(int wapStyle) {
        this.wapStyle = wapStyle;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }



    /**
     * Non-static inner class, so each instance carries a hidden reference to an enclosing
     * UnionInfo, and Java serialization of an instance writes that enclosing object too.
     */
    public class paymentBaseInfo implements Serializable {
        /**
         * Has its own fixed serialVersionUID, which deserialization checks separately from the
         * outer class's value.
         */
        private static final long serialVersionUID = -2187397259589278854L;

        /**
         * id is public as well as having getId and setId, so code can change it directly without
         * the setter.
         */
        public int id;

        /**
         * Gson matches these underscored, mixed-case field names exactly, so JSON keys must be
         * spelled the same way, for example wechat_AppMchId.
         */
        private String wechat_AppMchId;
        private String wechat_AppAppId;
        private String wechat_AppKey;
        private String alipay_App_Partner;
        private String alipay_App_Seller_Id;
        /**
         * The key fields are plain Strings kept as received; nothing here decodes or validates
         * them.
         */
        private String alipay_App_Private_Key;
        private String alipay_App_Public_Key;


        /**
         * Separate from the outer unionId; it is set only by setUnionId or by Gson.
         */
        private String unionId;

        public int getId() {
            return id;
        }

        public String getAlipay_App_Partner() {
            return alipay_App_Partner;
        }

        public String getAlipay_App_Private_Key() {
            return alipay_App_Private_Key;
        }

        public String getAlipay_App_Public_Key() {
            return alipay_App_Public_Key;
        }

        public String getAlipay_App_Seller_Id() {
            return alipay_App_Seller_Id;
        }

        public String getUnionId() {
            return unionId;
        }

        public String getWechat_AppAppId() {
            return wechat_AppAppId;
        }

        public String getWechat_AppKey() {
            return wechat_AppKey;
        }

        public String getWechat_AppMchId() {
            return wechat_AppMchId;
        }

        public void setAlipay_App_Partner(String alipay_App_Partner) {
            this.alipay_App_Partner = alipay_App_Partner;
        }

        public void setAlipay_App_Private_Key(String alipay_App_Private_Key) {
            this.alipay_App_Private_Key = alipay_App_Private_Key;
        }

        public void setAlipay_App_Public_Key(String alipay_App_Public_Key) {
            this.alipay_App_Public_Key = alipay_App_Public_Key;
        }

        public void setAlipay_App_Seller_Id(String alipay_App_Seller_Id) {
            this.alipay_App_Seller_Id = alipay_App_Seller_Id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }

        public void setWechat_AppAppId(String wechat_AppAppId) {
            this.wechat_AppAppId = wechat_AppAppId;
        }

        public void setWechat_AppKey(String wechat_AppKey) {
            this.wechat_AppKey = wechat_AppKey;
        }

        public void setWechat_AppMchId(String wechat_AppMchId) {
            this.wechat_AppMchId = wechat_AppMchId;
        }
    }
}
