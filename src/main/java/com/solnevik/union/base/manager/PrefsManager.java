/*
 * Stores and reads app settings and login state through SharedPrefsHelper, as a process-wide
 * singleton that keeps only an application context. Simple values go into the preference file
 * PREFERNAME_LOGINUSER, each with its own encrypt flag. A value must be read with the same flag it
 * was written with, which is why getLoginUser reads encrypted while getServiceDate reads plain.
 * UnionInfo and AppVersion objects are stored with an empty file name, and the device id and cart
 * use the helper's shorter calls. Passing null to saveUser logs out: it resets the login and
 * coupon flags, empties the cart and clears the cookies held by CrashApplication.
 */
package com.solnevik.union.base.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.synono.library.methods.util.MethodsUtil;
import com.solnevik.union.base.AppConstants;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.entitys.AppVersion;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.entitys.User;
import com.solnevik.union.utils.SharedPrefsHelper;

import java.util.UUID;

/**
 * 偏好设置管理
 */
public class PrefsManager {

    /**
     * File name passed to SharedPrefsHelper for every value written through putValue and for the
     * User object.
     */
    private final String prefsFileName = "PREFERNAME_LOGINUSER";
    private final String uniqueNumberKey = "UniqueNumber";
    private final String loginFlagKey = "loginUserbool";
    private final String editionKey = "edition";
    private final String userInfoKey = "userInfos";
    private final String couponKey = "YOUHUIQUAN";
    private final String appUrlKey = "APP_URL";
    private final String loginUserTypeKey = "loginUserTyep";
    private final String allowNotWifiDownKey="ALLOW_NOTWIFI_DOWN";
    private final String videoEnabledKey = "SHIPIN_IF";
    private final String videoRoadKey = "VIDEO_ROAD";
    private final String dateDifferenceKey = "DateDifference";
    private final String serviceDateKey = "SERVICEDATE";
    private final String loginUserKey = "loginUser";
    /**
     * Holds the same string as loginUserKey, so anything stored under one key is read back under
     * the other.
     */
    private final String loginUserNameKey = "loginUser";
    private final String wifiOr3gKey = "UNION_WIFI_OR_3G";
    private final String compatibleKey = "COMPATIBLE";
    private final String unionInfoKey = "UNIONINFO";
    private final String appVersionKey = "APPVERSION";
    /**
     * Empty until getDeviceUuid first fills it; from then on it holds the id for the rest of the
     * process.
     */
    private String cachedUuid = "";

    private Context appContext;
    private static PrefsManager instance;

    private PrefsManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * The first call creates the instance. Each later call keeps it but swaps in the caller's
     * application context through updateContext. A null context on the first call throws in the
     * constructor; on later calls it falls back to the CrashApplication context.
     */
    public static PrefsManager getInstance(Context context) {
        if (null == instance) {
            instance = new PrefsManager(context);
        } else {
            instance.updateContext(context);
        }
        return instance;
    }

    /**
     * 更新上下文
     *
     * @param context
     */
    public void updateContext(Context context) {
        if (context == null) {
            this.appContext = CrashApplication.getInstance().getApplicationContext();
        } else {
            this.appContext = context.getApplicationContext();
        }
    }

    /**
     * 获取上下文
     *
     * @return
     */
    public Context getContext() {
        return this.appContext;
    }

    /**
     * 登录用户类型设置
     *
     * @param loginUserType
     */
    public void setLoginUserType(String loginUserType) {
        putValue(loginUserTypeKey, loginUserType);
    }


    /**
     * 获取登录用户信息
     *
     * @return
     */
    public String getLoginUser() {
        // Reads with encryption on, matching setLoginUser, which writes encrypted; the default is
        // an empty string.
        return getStringValue(loginUserKey,true);
    }

    /**
     * 判断用户是否已经登录
     *
     * @return
     */
    public boolean isLoggedIn() {
        // The cast expects SharedPrefsHelper to return a value of the default's type. The result
        // is false until setLoggedIn or saveLoginState writes the flag.
        return (Boolean) getValue(loginFlagKey, false);
    }

    /**
     * 获取登录用户类型
     *
     * @return
     */
    public String getLoginUserType() {
        return getString2(loginUserTypeKey);
    }

    /**
     * 获取服务日期
     *
     * @return
     */
    public String getServiceDate() {
        return getString2(serviceDateKey);
    }

    /**
     * 获取设备唯一标示
     *
     * @return
     */
    public String getDeviceUuid() {
        // 避免多次取值，在内存缓存一份
        if (TextUtils.isEmpty(cachedUuid) && appContext != null) {
            // The id is read and written through the helper's two-argument calls, not with
            // prefsFileName.
            cachedUuid = (String) SharedPrefsHelper.getInstance(appContext).get("ANDROID_UNIID", "");
            try {
                if (TextUtils.isEmpty(cachedUuid)) {
                    UUID uuid = UUID.randomUUID();
                    // Example: a UUID 123e4567-e89b-12d3-a456-426614174000 plus a 13-digit
                    // millisecond time becomes 00_123e4567e89b12d3a456426614174000 followed by the
                    // 13 digits, 48 characters in all. The digits contain no hyphens, so stripping
                    // after concatenation leaves them intact.
                    cachedUuid = uuid.toString() + System.currentTimeMillis();
                    cachedUuid = "00_" + cachedUuid.replaceAll("-", "");
                    SharedPrefsHelper.getInstance(appContext).put("ANDROID_UNIID", cachedUuid);
                }
            } catch (Exception e) {
                // If generating or saving throws, the exception is only printed and whatever
                // cachedUuid holds at that point is returned. With a null appContext nothing is
                // read and an empty string comes back.
                e.printStackTrace();
            }
        }
        return cachedUuid;
    }

    /**
     * 获取网校信息
     *
     * @return
     */
    public UnionInfo getUnionInfo() {
        return SharedPrefsHelper.getInstance(appContext).getObject(unionInfoKey, UnionInfo.class, "",true);
    }

    /**
     * 获取唯一标识
     *
     * @return
     */
    public String getUniqueNumber() {
        // Unlike getDeviceUuid, this id is neither cached in memory nor prefixed. It is a
        // 32-character hex string from a hyphen-free UUID, stored plain and returned unchanged on
        // every later call.
        String num = getString2(uniqueNumberKey);
        if (TextUtils.isEmpty(num)) {
            num = UUID.randomUUID().toString().replaceAll("-", "");
            saveUniqueNumber(num);
        }
        return num;
    }

    /**
     * 获取登录用户
     *
     * @return
     */
    public User getUser() {
        return SharedPrefsHelper.getInstance(appContext).getObject(userInfoKey, User.class, prefsFileName,true);
    }

    /**
     * 获取app版本号
     *
     * @return
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            // Returns 0 if the package lookup fails; getVersionName returns an empty string in the
            // same case.
            versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 获取app版本名称
     *
     * @return
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获取视频保存路径
     *
     * @return
     */
    public String getVideoRoad() {
        String videoRoad = getString2(videoRoadKey);
        // With no stored path, the default is the SD card path with UNION_VIDEO_ROAD appended
        // directly; no separator is added here.
        return TextUtils.isEmpty(videoRoad) ? new MethodsUtil().getSDCardPath() + AppConstants.UNION_VIDEO_DIR : videoRoad;
    }

    /**
     * 判断是否已经激活代金券功能
     *
     * @return
     */
    public boolean isCouponEnabled() {
        return (Boolean) getValue(couponKey, false);
    }


    /**
     * 获取兼容性标记
     * @return
     */
    public boolean isCompatible() {
        // isCompatible and isVideoEnabled default to true, unlike the other flags, so they count
        // as on until set to false.
        return (Boolean) getValue(compatibleKey, true);
    }



    /**
     * 判断版本是否更改过
     *
     * @return
     */
    public boolean isEditionChanged() {
        // The stored edition is empty until saveEdition runs. So this returns true on first
        // launch, and after any versionName change, until saveEdition stores the current name.
        return !getVersionName().equals((getString2(editionKey)));
    }

    /**
     * 判断是否显示视频页面
     *
     * @return
     */
    public boolean isVideoEnabled() {
        return (Boolean) getValue(videoEnabledKey, true);
    }

    /**
     * 判断是否是wifi或者3g下下载
     *
     * @return
     */
    public boolean isWifiOr3gEnabled() {
        return (Boolean) getValue(wifiOr3gKey, false);
    }

    /**
     * 保存app版本
     */
    public void saveEdition() {
        putValue(editionKey, getVersionName());
    }

    /**
     * 保存唯一标识
     *
     * @param uniqueNumber
     */
    private void saveUniqueNumber(String uniqueNumber) {
        putValue(uniqueNumberKey, uniqueNumber);
    }

    /**
     * 保存登录用户（加密）
     *
     * @param userJson
     */
    public void setLoginUser(String userJson) {
        putValue(loginUserKey, userJson, true);
    }

    /**
     * 获取时间差
     *
     * @return
     */
    public int getDateDifference() {
        // The cast unboxes the stored Integer; with nothing stored, the default 0 is returned.
        return (int) getValue(dateDifferenceKey, 0);
    }

    /**
     * 保存时间差
     *
     * @param DateDifference
     */
    public void setDateDifference(int DateDifference) {
        putValue(dateDifferenceKey, DateDifference);
    }

    /**
     * 设置代金券功能标记
     *
     */
    public void setCouponEnabled(boolean isCouponEnabled) {
        putValue(couponKey, isCouponEnabled);
    }

    /**
     * 保存视频路径
     *
     * @param videoRoad
     */
    public void setVideoRoad(String videoRoad) {
        putValue(videoRoadKey, videoRoad);
    }

    /**
     * 保存兼容性标记
     *
     */
    public void setCompatible(boolean ret) {
        putValue(compatibleKey, ret);
    }

    /**
     * 加密保存键值对并设置为已登录
     *
     * @param key
     * @param value
     */
    public void saveLoginState(String key, String value) {
        // Writes the value encrypted under the caller's key in PREFERNAME_LOGINUSER; read it back
        // with getEncryptedString or getStringValue(key, true).
        putValue(key, value, true);
        setLoggedIn(true);
    }
    /**
     * 保存视频权限
     *
     */
    public void setVideoEnabled(boolean isVideoEnabled) {
        putValue(videoEnabledKey,isVideoEnabled);
    }

    /**
     * 设置选择wifi 3g下载
     */
    public void setWifiOr3gEnabled(boolean wifiOr3gEnabled) {
        // Written encrypted and read plain by isWifiOr3gEnabled; SharedPrefsHelper encrypts only
        // strings, so a boolean is stored the same either way.
        putValue(wifiOr3gKey, wifiOr3gEnabled, true);
    }

    /**
     * 保存服务日期
     *
     * @param date
     */
    public void setServiceDate(String date) {
        // Written plain to match getServiceDate, which reads through getString2 without
        // encryption.
        putValue(serviceDateKey, date, false);
    }

    /**
     * 获取app url
     *
     * @return
     */
    public String getAppUrl() {
        return getString2(appUrlKey);
    }

    /**
     * 设置登录状态
     * @param isLoggedIn
     */
    public void setLoggedIn(boolean isLoggedIn) {
        putValue( loginFlagKey, isLoggedIn);
    }

    /**
     * 将键值对保存在指定文件中(无加密)
     *
     * @param key
     * @param value
     */
    private void putValue(String key, @NonNull Object value) {
        putValue(key, value, false);
    }


    /**
     * 设置网校信息
     *
     * @param unionInfo
     */
    public void setUnionInfo(UnionInfo unionInfo) {
        // Stored encrypted with an empty file name, the same arguments getUnionInfo reads with;
        // setAppVersion and getAppVersion pair up the same way.
        SharedPrefsHelper.getInstance(appContext).putObject(unionInfoKey, unionInfo, "",true);
    }


    /**
     * 设置App url
     *
     * @param appUrl
     */
    public void setAppUrl(String appUrl) {
        putString(appUrlKey, appUrl);
    }


    /**
     * 将键值对保存在指定文件中
     *
     * @param key
     * @param value
     * @param encrypt 是否加密
     */
    private void putValue(String key, @NonNull Object value, boolean encrypt) {
        // Every simple setting ends here or in the three-argument getValue, so all of them share
        // prefsFileName and only the encrypt flag varies.
        SharedPrefsHelper spHelper = SharedPrefsHelper.getInstance(appContext);
        spHelper.put(key, value, prefsFileName, encrypt);
    }

    /**
     * 保存用户信息
     *
     * @param user
     */
    public void saveUser(User user) {
        // A null user acts as logout: the coupon flag is cleared if set, all cookies in the
        // CrashApplication store are removed, the login flag is set false and the cart entry is
        // emptied. The null is still passed to putObject under userInfoKey afterwards, so what
        // getUser then returns depends on how SharedPrefsHelper stores null.
        if (user == null) {
            if (isCouponEnabled()) {
                setCouponEnabled(false);
            }
            // Needs CrashApplication.onCreate to have run, since getInstance and getDataManager
            // return null before it.
            CrashApplication.getInstance().getDataManager().removeAllCookie();
            setLoggedIn(false);
            SharedPrefsHelper.getInstance(appContext).put("UnionCart","");
        }
        SharedPrefsHelper.getInstance(appContext).putObject(userInfoKey, user, prefsFileName, true);
    }

    /**
     * 保存版本信息
     *
     * @param appVersion
     */
    public void setAppVersion(AppVersion appVersion) {
        SharedPrefsHelper.getInstance(appContext).putObject(appVersionKey, appVersion, "",true);
    }

    /**
     * 获取版本信息
     *
     * @return
     */
    public AppVersion getAppVersion() {
        return SharedPrefsHelper.getInstance(appContext).getObject(appVersionKey, AppVersion.class, "",true);
    }


    /**
     * 获取指定key对应的String类型数据
     *
     * @param key
     * @return
     */
    public String getStringValue(String key,boolean encrypt) {
        return (String) getValue(key, "",encrypt);
    }

    /**
     * 获取指定key对应的加密保存的String类型数据
     *
     * @param key
     * @return
     */
    public String getEncryptedString(String key) {
        // Same as getStringValue with encrypt fixed to true; both return an empty string when the
        // key is absent.
        return (String) getValue(key, "", true);
    }

    private Object getValue(String key, @NonNull Object defaultValue) {
        // Plain read; the default's type decides what the caller may cast the result to.
        return getValue(key, defaultValue, false);
    }

    private Object getValue(String key, @NonNull Object defaultValue, boolean encrypt) {
        SharedPrefsHelper spHelper = SharedPrefsHelper.getInstance(appContext);
        return spHelper.get(key, defaultValue, prefsFileName, encrypt);
    }

    /**
     * 获取应用名称
     *
     * @param context
     * @return
     */
    public String getAppLabel(Context context) {
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = context.getPackageManager();
            // Uses the context passed in rather than appContext, and returns null only when the
            // package lookup fails.
            applicationInfo = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            int labelRes = applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isAllowNotWifiDown(){
        // Stored plain and false until setAllowNotWifiDown writes it; the primitive cast unboxes
        // the stored Boolean.
        return (boolean)getValue(allowNotWifiDownKey,false);
    }

    public void setAllowNotWifiDown(boolean isAllow){
        putValue(allowNotWifiDownKey,isAllow);
    }

    /**
     * 针对String类型的键值对的保存
     * @param key
     * @param value
     */
    public void putString(String key, String value) {
        // Plain write into PREFERNAME_LOGINUSER; setAppUrl stores through here and getAppUrl reads
        // back through getString2.
        putValue(key, value);
    }

    /**
     * 获取指定key对应的String类型数据
     *
     * @param key
     * @return
     */
    public String getString2(String key) {
        // Plain read with an empty-string default, the counterpart of putString; a value saved
        // encrypted must be read with getEncryptedString instead.
        return (String) getValue(key, "");
    }

}
