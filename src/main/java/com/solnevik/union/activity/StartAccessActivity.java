/*
 * Runs the app's launch screen as a chain of asynchronous steps, each started from the callback of
 * the step before it. onCreate shows any cached splash image and requests union info. Both the
 * success and failure paths of that request lead to checkAppVersion, which moves on to
 * checkPrivacy whatever the response. checkPrivacy either shows the privacy dialog or goes
 * straight to showSplash. When the splash fade-in ends, the screen either logs in automatically or
 * chooses between the guide pages and home. The steps share union info, user and version data
 * cached through dataManager and SharedPrefsHelper.
 */
package com.solnevik.union.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.synono.library.glide.ImageGlideModule;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.AppVersion;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.lesson.ActivateLessonActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.skin.SkinBean;
import com.solnevik.union.skin.SkinLoader;
import com.solnevik.union.utils.EventReporter;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.solnevik.union.view.dialog.CommonDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序启动页
 */
public class StartAccessActivity extends BaseActivity {
    /**
     * Request tag passed to every UnionApi call on this screen; onDestroy cancels pending OkGo
     * requests carrying this tag.
     */
    private String tag = "StartAccessActivity";

    /**
     * Holds the remote splash image. Once cached union info exists, showSplashImage makes exactly
     * one of this view and startImage visible.
     */
    private ImageView netStartImage;
    //本地图片加载
    private ImageView startImage;

    /**
     * Skin package address taken from the union info in showSplash. downloadSkin uses it to fetch
     * the package, and its callback stamps it on the loaded skin as the server URL.
     */
    private String skinUrl;
    /**
     * Read by goToWelcomeOrHome to decide whether the guide pages must be shown first.
     */
    private PrefsManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startaccessactivity);
        userManager = PrefsManager.getInstance(activity);
        netStartImage = (ImageView) findViewById(R.id.net_start_iv);
        // Both image views must be bound before showSplashImage runs, since it toggles their
        // visibility. The image comes from union info cached by an earlier launch, so it can
        // appear before the network answers.
        startImage = (ImageView) findViewById(R.id.start_iv);
        //显示
        showSplashImage();
        //1.获取联盟信息
        loadUnionInfo(1);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the requests tagged with this screen's tag. The skin download uses a
        // different tag, so it is not cancelled here and can still finish and save the skin after
        // the screen closes.
        OkGo.getInstance().cancelTag(tag);
    }
    //1.获取联盟信息
    private void loadUnionInfo(int loadingType) {
        // Fetches union info, passing loadingType to the API unchanged. If the reply's obj is null
        // or has no "list" object, nothing is saved, but the chain still continues to
        // checkAppVersion.
        new UnionApi().fetchUnionStats(tag, loadingType, "36524", new OperationCallback() {

            @Override
            public void operationWin(int requestCode, Message msg) {
                Object object = msg.obj;
                if (object != null) {
                    JSONObject result = (JSONObject) object;
                    JSONObject jsonObject = result.optJSONObject("list");
                    // The stored skin mark is copied onto the fresh union info before saving, so
                    // the saved record carries the mark stored for the skin on this device.
                    if (jsonObject != null) {
                        //成功获取到了联盟信息
                        UnionInfo unionInfo = UnionInfo.getUnionInfo(jsonObject.toString());
                        //本地皮肤标识
                        String skinMark = (String) SharedPrefsHelper.getInstance(activity)
                                .get("skinMark184", "");
                        unionInfo.setSkinMark(skinMark);
                        dataManager.saveUnionInfo(activity, unionInfo);
                        String dozDomain = unionInfo.getDozDomain();
                        // Only a non-empty value overwrites the stored dozDomain, so an empty
                        // field in one reply keeps the earlier value.
                        if (!TextUtils.isEmpty(dozDomain)) {//保存dozDomain的值
                            SharedPrefsHelper.getInstance(activity).put("dozDomain", dozDomain);
                        }
                        //微信支付的AppID
                        UnionInfo.paymentBaseInfo paymentBaseInfo = unionInfo.getPaymentBaseInfo();
                        // The payment app id follows the same rule. It is stored only when the
                        // payment block is present and the id is non-empty.
                        if (paymentBaseInfo != null && !TextUtils.isEmpty(paymentBaseInfo.getWechat_AppAppId())) {
                            SharedPrefsHelper.getInstance(StartAccessActivity.this)
                                    .put("wechat_AppAppId", paymentBaseInfo.getWechat_AppAppId());
                        }
                    }
                }
                checkAppVersion();
            }

            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onFinish(int requestCode) {

            }

            // On a failed request, the launch continues with the cached union info if there is
            // any, after refreshing its skin mark. With no cache there is nothing to start from,
            // so the user must retry or leave.
            @Override
            public void serviceExceptionError(int requestCode, Message msg) {
                //获取本地缓存的联盟信息
                if (dataManager.getUnionInfo(activity) != null) {
                    UnionInfo unionInfo = dataManager.getUnionInfo(activity);
                    //本地皮肤标识
                    String skinMark = (String) SharedPrefsHelper.getInstance(activity)
                            .get("skinMark184", "");
                    unionInfo.setSkinMark(skinMark);
                    dataManager.saveUnionInfo(activity, unionInfo);
                    checkAppVersion();
                } else {
                    // Retry calls loadUnionInfo again, which can bring this dialog back after
                    // another failure. Cancel finishes the activity and ends the launch.
                    CommonDialog.showTwoButtonDialog(activity,
                            getString(R.string.nq17_reminder),
                            getString(R.string.no01_string_21),
                            getString(R.string.d03_string_07),
                            getString(R.string.cancel),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {

                                    //继续获取联盟信息
                                    loadUnionInfo(1);
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {

                                    finish();
                                }
                            });
                }

            }
        });
    }

    /**
     * Picks the first screen for a logged-in user from activeCard: 0 opens NewHomeActivity, 1
     * opens ActivateLessonActivity, and any other value opens nothing. With no saved user it opens
     * NewHomeActivity. It does not finish this activity; its callers do that.
     */
    private void openHome() {
        User user = dataManager.getUser(activity);
        if (user != null) {
            int activeCard = user.getActiveCard();
            if (activeCard == 0) {
                activity.startActivity(new Intent(activity,
                        NewHomeActivity.class));
            } else if (activeCard == 1) {
                activity.startActivity(new Intent(activity,
                        ActivateLessonActivity.class));
            }
        } else {//无user
            activity.startActivity(new Intent(activity,
                    NewHomeActivity.class));
        }
    }

    // 调用接口获取AppVersion信息并保存
    private void checkAppVersion() {
        // Loads version info and saves it only when arg2 equals the success code and a "list"
        // object is present. On every outcome, error included, the launch goes on to checkPrivacy,
        // so a version failure does not stop start-up.
        new UnionApi().fetchUnionStatus(tag, 1, "36524", new OperationCallback() {

            @Override
            public void operationWin(int requestCode, Message msg) {
                if (msg.arg2 == ApiResponseCode.RESPONSESUCCESS.TYPEVALUE) {
                    JSONObject result = (JSONObject) msg.obj;
                    JSONObject jsonObject = result.optJSONObject("list");
                    if (jsonObject != null) {
                        AppVersion appVersion = AppVersion.getAppVersion(jsonObject.toString());
                        dataManager.saveAppVersion(activity, appVersion);
                    }
                }
                //检查Privacy
                checkPrivacy();
            }

            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onFinish(int requestCode) {

            }

            @Override
            public void serviceExceptionError(int requestCode, Message msg) {
                //检查Privacy
                checkPrivacy();
            }
        });
    }

    private void goToWelcomeOrHome() {

        // When isEditionChanged is true, the user goes through WelcomeActivity, whose start button
        // calls saveEdition; otherwise the user goes straight to NewHomeActivity. Either way this
        // screen finishes, so back does not return to the splash.
        Intent intent = userManager.isEditionChanged()
                ? new Intent(activity, WelcomeActivity.class) : new Intent(this, NewHomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs once privacy is settled. It refreshes the splash image, starts the skin download when
     * needed and reports the launch. The end of the one-second fade from 0.3 to full opacity
     * triggers the next step.
     */
    private void showSplash() {
        //加载动画
        AlphaAnimation alphaAni = new AlphaAnimation(0.3f, 1.0f);
        alphaAni.setDuration(1000);
        //显示图片
        showSplashImage();
        //开始动画
        if (startImage.getVisibility() == View.VISIBLE) {
            startImage.startAnimation(alphaAni);
        }
        if (netStartImage.getVisibility() == View.VISIBLE) {
            netStartImage.startAnimation(alphaAni);
        }
        //本地存储的Union可能为空
        UnionInfo unionInfo = dataManager.getUnionInfo(activity);
        // With no cached union info, the splash image and skin steps are skipped, and only the
        // animation and the launch report run.
        if (unionInfo != null) {
            String lockScreenImg = unionInfo.getSplashScreenImg();
            if (!TextUtils.isEmpty(lockScreenImg)) {
                startImage.setVisibility(View.GONE);
                netStartImage.setVisibility(View.VISIBLE);
                //加载到imageView中
                ImageGlideModule.showImageBitmap(lockScreenImg, netStartImage);
            } else {
                netStartImage.setVisibility(View.GONE);
                startImage.setVisibility(View.VISIBLE);
            }
            //下载皮肤
            skinUrl = unionInfo.getAndroid();
            // Only addresses starting with "http" are downloaded; any other non-empty value is
            // ignored.
            if (!TextUtils.isEmpty(skinUrl) && skinUrl.startsWith("http")) {
                //查看是否下载该皮肤包
                String loadRUL = (String) SharedPrefsHelper.getInstance(activity).get("loadRUL184", "");
                // Downloads again when the address differs from the one recorded under loadRUL184,
                // or when dataManager reports no cached skin. For example, the same URL with a
                // cached skin skips the download.
                if (!skinUrl.equals(loadRUL) || !dataManager.isSkinCached(activity)) {
                    //持久缓存皮肤
                    downloadSkin();
                }
            }
        }
        //开始动画
        if (startImage.getVisibility() == View.VISIBLE) {
            startImage.startAnimation(alphaAni);
        }
        if (netStartImage.getVisibility() == View.VISIBLE) {
            netStartImage.startAnimation(alphaAni);
        }


        //上报应用启动
        reportAppStart();

        //设置动画转化的监听
        alphaAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                //加载user
                User user = dataManager.getUser(activity);
                // A saved user is logged in again with its stored userInfo, and the login
                // callbacks open the next screen. With no saved user, the choice is between the
                // guide and home.
                if (user != null) {
                    //自动登录
                    login(user.getUserInfo());
                } else {
                    goToWelcomeOrHome();
                }
            }
        });
    }

    /**
     * 检查是否显示Privacy
     */
    private void checkPrivacy() {
        // Reached from both the success and error paths of checkAppVersion, so every launch that
        // gets past union info arrives here.
        if (shouldShowPrivacy()) {
            showPrivacyDialog();
        } else {
            showSplash();
        }

    }

    /**
     * 判断是否需要显示Privacy隐私声明
     */
    private boolean shouldShowPrivacy() {
        // The dialog is needed only when cached union info has showPrivacy set to 1 and the
        // sp_yinsi flag is not yet true. With no cached union info, the method returns false.
        UnionInfo unionInfo = dataManager.getUnionInfo(activity);
        if (unionInfo != null && unionInfo.getShowPrivacy() == 1) {
            boolean isCheckedPrivacy = (Boolean) SharedPrefsHelper.getInstance(activity).get("sp_yinsi", false);
            if (!isCheckedPrivacy) {
                return true;
            }
        }
        return false;
    }

    /**
     * 下载皮肤
     */
    private void downloadSkin() {
        // getExternalFilesDir can return null, for example when shared storage is unavailable, and
        // then no download starts. Each download targets the same SKIN.zip path in skinCache.
        File dir = getExternalFilesDir("skinCache");
        if (dir != null) {
            String destFileDir = dir.getAbsolutePath();
            String destFileName = "SKIN.zip";
            OkGo.<File>get(skinUrl)
                    .tag("E01_AccessActivity")
                    .execute(new FileCallback(destFileDir, destFileName) {
                        @Override
                        public void onSuccess(Response<File> response) {
                            if (response != null && response.body() != null) {
                                String filePath = response.body().getAbsolutePath();

                                SkinBean skinBean = null;
                                // loadCachedItems processes the downloaded archive for this URL.
                                // Only a non-null result leads on to reading the saved skin back,
                                // stamping it with the source URL and the stored skin mark, and
                                // storing it under "skinBean".
                                ArrayList zipPath = SkinLoader.loadCachedItems(activity, filePath, skinUrl);
                                if (zipPath != null) {
                                    //读取缓存的皮肤
                                    skinBean = SkinLoader.loadSavedSkin(activity);
                                    if (skinBean != null) {
                                        SkinBean.ListBean skinList = skinBean.getList();
                                        if (skinList != null) {
                                            skinList.setServerUrl(skinUrl);
                                            //获取皮肤包的标识
                                            String skinMark = (String) SharedPrefsHelper.getInstance(activity)
                                                    .get("skinMark184", "");
                                            skinList.setSkinMark(skinMark);
                                        }
                                    }
                                    SharedPrefsHelper.getInstance(activity).putObject("skinBean", skinBean, null);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 上报应用启动
     */
    private void reportAppStart() {
        // Builds the launch event payload. union_id is an empty string when no union info is
        // cached, and origin_url is always empty. A JSONException is only printed, and the event
        // is still reported with whatever fields were set.
        JSONObject params = new JSONObject();
        try {
            UnionInfo unionInfo = dataManager.getUnionInfo(activity);
            if (unionInfo != null) {
                params.put("union_id", unionInfo.getUnionId());
            } else {
                params.put("union_id", "");
            }
            params.put("origin_url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.getInstance(activity).report(
                "app_start_org", "app_start_group", params);
    }

    /**
     * 设置splash图片
     */
    private void showSplashImage() {
        //读取缓存的UnionInfo，以继续启动图片信息
        UnionInfo unionInfo = dataManager.getUnionInfo(activity);
        // Without cached union info, both views keep their layout visibility. Otherwise a
        // non-empty splash URL shows netStartImage loading that URL and hides startImage, and an
        // empty one does the reverse.
        if (unionInfo != null) {
            String lockScreenImg = unionInfo.getSplashScreenImg();
            if (!TextUtils.isEmpty(lockScreenImg)) {
                startImage.setVisibility(View.GONE);
                netStartImage.setVisibility(View.VISIBLE);
                //加载到imageView中
                ImageGlideModule.showImageBitmap(lockScreenImg, netStartImage);
            } else {
                netStartImage.setVisibility(View.GONE);
                startImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展示Privacy隐私声明弹框
     */
    private void showPrivacyDialog() {
        // Declining exits the app through dataManager; accepting continues to showSplash, the same
        // step taken when no dialog is needed.
        CommonDialog.showPrivacyPolicyDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝，退出应用
                dataManager.exitApp(activity);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意，进入应用
                showSplash();
            }
        });
    }

    //自动登录 接口
    private void login(final String userInfo) {
        // Checks the stored user string through the API. On success, the returned user keeps the
        // same userInfo string, is held both in memory and in preferences, and the next screen
        // opens.
        new UnionApi().fetchUnionUser(tag, 1, userInfo, new OperationCallback() {
            @Override
            public void operationWin(int requestCode, Message message) {
                if (requestCode == 1) {
                    JSONObject json = (JSONObject) message.obj;
                    JSONObject jsonObject = json.optJSONObject("list");
                    User user = User.getUser(jsonObject);
                    user.setUserInfo(userInfo);
                    AppHelper.getInstance().saveUser(activity, user, false);//存内存
                    PrefsManager.getInstance(activity).saveUser(user);//存本地
                    openHome();
                    finish();
                }
            }

            @Override
            public void serviceExceptionError(int requestCode, Message msg) {
                // A server exception clears the in-memory user, while other errors leave it in
                // place. Either way openHome runs and this screen finishes, so a failed login does
                // not stop start-up.
                if (msg.arg2 == ApiResponseCode.SERVEREXCEPTION.TYPEVALUE) {
                    //将用户信息设为空
                    AppHelper.getInstance().saveUser(CrashApplication.getInstance().getApplicationContext(), null, false);
                }
                openHome();
                finish();
            }

            @Override
            public void onStart(int requestCode) {
            }

            @Override
            public void onFinish(int requestCode) {
            }
        });
    }
}
