/*
 * Builds a network and device diagnostics screen in which each row shows a value and a success or
 * failure label. onCreate binds the views, fills the rows for user, network type, IP, OS version,
 * device model, app version and app name, then starts a PingTask against the union domain.
 * onMessageReceived later fills the domain row when code 54 or 55 arrives. The report button
 * checks the storage permissions and then posts a screenshot of the ping scroll view, which is
 * saved as a PNG under DCIM and handed to the media scanner. isSilentSave carries the toast choice
 * from the click through the permission callback to the save.
 */
package com.solnevik.union.module.own.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.synono.library.view.animation.AnimationButton;
import com.solnevik.union.R;
import com.solnevik.union.activity.base.BaseActivity;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.tools.network.ping.task.PingTask;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.tools.network.ping.utils.ScreenshotUtils;
import com.solnevik.union.entitys.UnionInfo;
import com.solnevik.union.entitys.User;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class O30_NetCheckActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Compared against the string returned by NetworkUtils.getNetworkType; UNKNOWN_TYPE also
     * serves as a marker value for the IP row so that it renders the same way as a failed lookup.
     */
    public static final String WIFI_TYPE = "WIFI";
    public static final String UNKNOWN_TYPE = "UNKNOWN";
    private TextView netStateView;//显示网络状态
    private TextView netCheckResultView;//网络检查结果
    private TextView domainView;//显示域名
    private TextView domainCheckView;//域名检查结果
    private TextView ipView;//显示ip
    private TextView ipCheckView;//ip检查结果
    private TextView systemView;//显示系统版本
    private TextView systemCheckView;//系统版本检查结果
    private TextView appVersionView;//显示app版本
    private TextView appVersionCheckView;//app版本检查结果
    private TextView deviceTypeView;//显示设备型号
    private TextView deviceTypeCheckView;//设备型号检查结果
    private TextView appNameView;//显示app名称
    private TextView appNameCheckView;//app名称检查结果
    private AnimationButton animationButton;//一键生成报告按钮
    private TextView resultTextView;//ping结果
    private ScrollView pingScrollView;//截图用
    private TextView userIdView;
    private TextView userCheckView;
    /**
     * Set before the permission request and read later in onPermissionGranted, so the choice
     * survives the permission dialog round trip.
     */
    private boolean isSilentSave = false;//true时不提示保存成功
    /**
     * The same code must be used when requesting and in onRequestPermissionsResult, otherwise the
     * result falls through to super and no screenshot is taken.
     */
    private static final int REQUEST_PERMISSION_CODE = 1;


    private User currentUser;

    /**
     * Posting to a Handler created on the current thread defers the capture to a later pass of the
     * message queue instead of running it inside the click or permission callback.
     */
    private void postScreenshot(final boolean isSilent) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ScrollView v = pingScrollView;
                saveScreenshot(v, isSilent);
            }
        };
        new Handler().post(r);
    }

    @SuppressLint("SetTextI18n")
    private void fillNetworkInfo() {
        // With no stored user, the row shows the login prompt text but is still labelled as a
        // success.
        currentUser = dataManager.getUser(activity);
        if (currentUser == null) {
            userIdView.setText(getResources().getString(R.string.datum_login));
            userCheckView.setText(getResources().getString(R.string.o30_sucess));
        } else {
            userIdView.setText(currentUser.getUserName() + "(" + currentUser.getUserId() + ")");
            userCheckView.setText(getResources().getString(R.string.o30_sucess));
        }
        //网络
        String networkType = NetworkUtils.getNetworkType(activity);
        // An empty type and UNKNOWN_TYPE both produce the retry text and a red failure label; any
        // other value is shown as-is.
        if (!TextUtils.isEmpty(networkType)) {
            if (UNKNOWN_TYPE.equals(networkType)) {
                netStateView.setText(getResources().getString(R.string.o30_checking_again));
                netCheckResultView.setText(getResources().getString(R.string.o30_fail));
                // Only the failure branches set a colour; success branches keep the layout's
                // colour, which is enough because this method runs once per screen.
                netCheckResultView.setTextColor(getResources().getColor(R.color.color_e13b29));
            } else {
                netStateView.setText(networkType);
                netCheckResultView.setText(getResources().getString(R.string.o30_sucess));
            }
        } else {
            netStateView.setText(getResources().getString(R.string.o30_checking_again));
            netCheckResultView.setText(getResources().getString(R.string.o30_fail));
            netCheckResultView.setTextColor(getResources().getColor(R.color.color_e13b29));
        }
        //ip
        String ip = "";
        // The type is queried a second time and decides where the IP comes from: the Wi-Fi address
        // for "WIFI", the UNKNOWN marker for an unknown type, otherwise the local interface
        // address.
        String networkType1 = NetworkUtils.getNetworkType(activity);
        if (WIFI_TYPE.equals(networkType1)) {
            ip = NetworkUtils.getWifiAddress(activity);
        } else if (UNKNOWN_TYPE.equals(networkType1)) {
            ip = UNKNOWN_TYPE;
        } else {
            ip = new NetworkUtils().getLocalIpAddress();
        }
        // An empty address and the UNKNOWN marker both end in the failure state; for example, type
        // "UNKNOWN" sets ip to "UNKNOWN", which takes the retry-and-red branch.
        if (!TextUtils.isEmpty(ip)) {
            if (UNKNOWN_TYPE.equals(ip)) {
                ipView.setText(getResources().getString(R.string.o30_checking_again));
                ipCheckView.setText(getResources().getString(R.string.o30_fail));
                ipCheckView.setTextColor(getResources().getColor(R.color.color_e13b29));
            } else {
                ipView.setText(ip);
                ipCheckView.setText(getResources().getString(R.string.o30_sucess));
            }
        } else {
            ipView.setText(getResources().getString(R.string.o30_checking_again));
            ipCheckView.setText(getResources().getString(R.string.o30_fail));
            ipCheckView.setTextColor(getResources().getColor(R.color.color_e13b29));
        }
        //系统版本
        systemView.setText(android.os.Build.VERSION.RELEASE);
        systemCheckView.setText(getResources().getString(R.string.o30_sucess));
        //设备型号
        deviceTypeView.setText(Build.BRAND + ":" + Build.MODEL);
        deviceTypeCheckView.setText(getResources().getString(R.string.o30_sucess));
        //app版本
        String versionName = PrefsManager.getInstance(activity).getVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            appVersionView.setText(versionName);
            appVersionCheckView.setText(getResources().getString(R.string.o30_sucess));
        } else {
            appVersionView.setText(getResources().getString(R.string.o30_checking_again));
            appVersionCheckView.setText(getResources().getString(R.string.o30_fail));
            appVersionCheckView.setTextColor(getResources().getColor(R.color.color_e13b29));
        }
        //app名称
        String appName = PrefsManager.getInstance(activity).getAppLabel(activity);
        // The app name is shown with a success label whatever value is returned.
        appNameView.setText(appName);
        appNameCheckView.setText(getResources().getString(R.string.o30_sucess));
        // The report button listener is attached only after every row is filled, so a report
        // cannot be requested before fillNetworkInfo has run.
        animationButton.setOnClickListener(this);
    }

    /**
     * 开始检测联盟域名
     * */
    private void startDomainCheck() {
        // The toast appears before the union info is checked, so it is shown even when no ping is
        // started.
        Toast.makeText(activity, activity.getResources().getString(R.string.o30_checking), Toast.LENGTH_SHORT).show();
        UnionInfo info = dataManager.getUnionInfo(activity);
        // Without union info no PingTask runs and the domain row keeps its layout text, because
        // onMessageReceived is the only code that sets it.
        if (null != info) {
            // The task receives this activity, the union domain, the result view and a freshly
            // read user; the last argument is null.
            PingTask task = new PingTask(this, info.getDozDomain(),resultTextView,dataManager.getUser(activity),null);
            task.execute();
        }
    }


    private void initViews() {
        netStateView = (TextView) findViewById(R.id.o30_tv_show_net);
        netCheckResultView = (TextView) findViewById(R.id.o30_ischecknet);
        domainView = (TextView) findViewById(R.id.o30_tv_show_domain);
        domainCheckView = (TextView) findViewById(R.id.o30_ischeck_domain);
        ipView = (TextView) findViewById(R.id.o30_tv_show_ip);
        ipCheckView = (TextView) findViewById(R.id.o30_ischeckip);
        systemView = (TextView) findViewById(R.id.o30_tv_show_system);
        systemCheckView = (TextView) findViewById(R.id.o30_ischecksystem);
        appVersionView = (TextView) findViewById(R.id.o30_tv_show_appversion);
        appVersionCheckView = (TextView) findViewById(R.id.o30_ischeckappversion);
        deviceTypeView = (TextView) findViewById(R.id.o30_show_ischecktype);
        deviceTypeCheckView = (TextView) findViewById(R.id.o30_ischecktype);
        appNameView = (TextView) findViewById(R.id.o30_tv_show_app_name);
        appNameCheckView = (TextView) findViewById(R.id.o30_ischeckappname);
        animationButton = (AnimationButton) findViewById(R.id.o30_button_make_report);
        resultTextView = (TextView) findViewById(R.id.resulttextview);
        pingScrollView = (ScrollView) findViewById(R.id.o30_ping_scrollView);
        userIdView = (TextView) findViewById(R.id.o30_tv_show_userId);
        userCheckView = (TextView) findViewById(R.id.o30_ischeckuserId);

        showTitleText(getString(R.string.net),R.color.title_head,R.color.title_text_black);
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.btn_arrow_grey_left);
        // The dp15 dimension is applied to the top, right and bottom of the back button, with zero
        // padding on the left.
        int padding = (int) getResources().getDimension(R.dimen.dp15);
        back.setPadding(0, padding, padding, padding);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The rows are filled before the domain check starts, so the ping runs with the views
        // already bound.
        fillNetworkInfo();
        startDomainCheck();
    }

    public void onPermissionDenied() {
        ToastUtils.showToast(this, getResources().getString(R.string.permissionDenied));
    }

    public void onPermissionGranted() {
        postScreenshot(isSilentSave);
    }
    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        // Both storage permissions are required before the screenshot can be written to external
        // storage.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        switch (view.getId()) {
            case R.id.o30_button_make_report:
                // A report started from the button always shows the success toast.
                isSilentSave = false;
                if (!EasyPermissions.hasPermissions(this, permissions)) {
                    //申请权限
                    new PermissionRequest.Builder(this, 1, permissions).build().getHelper().directRequestPermissions(REQUEST_PERMISSION_CODE, permissions);
                } else {
                    onPermissionGranted();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o30_netcheckactivity);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // The loop stops at the first result that is not granted; for example, {GRANTED,
                // DENIED} sets true on the first pass, then false, then breaks.
                boolean allGranted = false;
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        } else {
                            allGranted = true;
                        }
                    }
                } else {
                    allGranted = true;
                }
                if (allGranted) {
                    onPermissionGranted();
                } else {
                    onPermissionDenied();
                }
                break;
            default:
                // Request codes other than REQUEST_PERMISSION_CODE are passed on to the base
                // class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    private void saveScreenshot(ScrollView view, boolean isSilent) {

        // 截取ScrollView内容
        Bitmap bitmap = ScreenshotUtils.capture(view);
        if (bitmap == null) {
            return;
        }
        // 保存图片
        FileOutputStream os = null;
        try {
            String status = Environment.getExternalStorageState();
            // When external storage is not mounted, an exception is thrown so that this case
            // shares the failure toast in the catch block.
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                File sdCardDir = Environment.getExternalStorageDirectory();
                String dataPathName = "/DCIM/uinonTestPing";
                String dbPathName = "";
                // The directory to create is the public DCIM folder plus "uinonTestPing" when that
                // path resolves to a non-empty value; otherwise it is "DCIM" under the storage
                // root.
                if(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)!=null
                        &&!TextUtils.isEmpty(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())){
                    dbPathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()+File.separator+"uinonTestPing";

                }else{
                    dbPathName = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"DCIM";
                }
                FileUtils.createDirectories(dbPathName);

                String fileName = "/uinonTestPing.png";
                // The file is placed at the storage root plus
                // "/DCIM/uinonTestPing/uinonTestPing.png"; the name is fixed, and FileOutputStream
                // truncates, so each report replaces the previous image.
                File file = new File(sdCardDir, dataPathName + fileName);
                os = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                // A silent save skips only the success toast; the media scan broadcast is still
                // sent.
                if (!isSilent) {
                    ToastUtils.showIconToast(activity,  getResources().getString(R.string.nq_string_savesuccess), R.drawable.community_icon_ok);
                }
                // The scan broadcast lets gallery apps list the new image without a device rescan.
                Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                media.setData(Uri.fromFile(file));
                activity.sendBroadcast(media);
            } else {
                throw new Exception("create file failed!");
            }
        } catch (Exception e) {

            // Any exception, including the unmounted-storage case, shows the failure toast even
            // when isSilent is true.
            ToastUtils.showIconToast(activity,  getResources().getString(R.string.examination_sava_Failure), R.drawable.icon_warning);
            e.printStackTrace();
        }
        // The drawing cache is released on both the success and failure paths once a bitmap has
        // been captured.
        view.destroyDrawingCache();
    }

    @Override
    protected void onMessageReceived(Context context, int what) {
        // Union info is read again for each message; the domain text is set only when it is
        // non-null, while the check label is always updated.
        UnionInfo unionInfo = dataManager.getUnionInfo(activity);
        // 54:域名检测成功 55:域名检测失败
        switch (what) {
            case 54:
                if(unionInfo!=null) {
                    domainView.setText(unionInfo.getDozDomain());
                }
                domainCheckView.setText(getResources().getString(R.string.o30_sucess));
                break;
            case 55:
                if(unionInfo!=null) {
                    domainView.setText(unionInfo.getDozDomain());
                }
                domainCheckView.setText(getResources().getString(R.string.o30_fail));
                domainCheckView.setTextColor(getResources().getColor(R.color.color_e13b29));
                break;
            default:
                break;
        }
    }
}
