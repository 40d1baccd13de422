/*
 * Downloads an update APK on a background thread while a non-cancellable dialog shows progress,
 * then opens the system installer for it. The constructor reads the APK name and force-update flag
 * from the AppVersion held by AppHelper. It also picks the app's external "apk" directory.
 * startUpdate shows the dialog, and the dialog starts the download. The worker thread posts
 * message 1 (progress), 2 (finished) or 3 (error) to a Handler, which updates the bar, installs
 * the file or offers a retry. The cancelled flag links the dialog's button to the download loop.
 * When forceUpdate is 1, cancelling or a retry without network exits the app.
 */
package com.solnevik.union.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.synono.library.methods.util.MethodsUtil;
import com.solnevik.union.R;
import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.entitys.AppVersion;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.view.dialog.CommonDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUpdater {
    private Context context;
    private Dialog progressDialog;
    private String url;
    /**
     * Starts with File.separator and stays null when there is no AppVersion or its name is empty.
     */
    private String apkFileName;
    /**
     * Stays null if getExternalFilesDir returns null.
     */
    private String downloadDir;
    private int forceUpdate;//是否强制更新

    public AppUpdater(Context context, String url) {
        this.context = context;
        this.url = url;
        AppHelper myAppHelper = AppHelper.getInstance();
        File file = context.getExternalFilesDir("apk");
        if (file != null){
            downloadDir = file.getAbsolutePath();
        }
        AppVersion appVersion = myAppHelper.getAppVersion(context);
        if(appVersion != null) {
            String apkfile = appVersion.getAndroid_online();
            forceUpdate = appVersion.getAndroid_force_update();
            if (!TextUtils.isEmpty(apkfile)) {
                // For example, a version name "app2" becomes "/app2.apk".
                apkFileName = File.separator + apkfile + ".apk";
            }
        }
    }

    private void installDownloadedApk() {
        if (context != null && apkFileName != null) {
            // The leading separator in apkFileName joins it to downloadDir, giving
            // downloadDir/app2.apk.
            openApkFile(context, downloadDir+apkFileName);
        }
    }

    private void showProgressDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.versionupdate_progress, null);
        progressDialog = new Dialog(context, R.style.CommonDialogStyle);
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        // Only the button can close the dialog, so the user must either wait or cancel explicitly.
        progressDialog.setCancelable(false);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        Button button = (Button) view.findViewById(R.id.dialog_but);
        title.setText(R.string.r01_string_updating);
        // Under a forced update the button exits the app instead of just cancelling.
        button.setText(1 == forceUpdate ? R.string.r01_string_exitapp : R.string.r01_string_canceldownload);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting cancelled makes the download loop stop after the chunk it is writing.
                progressDialog.dismiss();
                cancelled = true;
                exitAppIfForced();
            }
        });
        progressDialog.show();
        // Each call makes a fresh dialog and a fresh download thread; the retry in message 3
        // relies on this.
        startDownload(view);
    }

    private void exitAppIfForced() {
        if (1 == forceUpdate) {//强制更新则退出应用
            AppHelper.getInstance().exitApp(context);
        }
    }

    public void startUpdate() {
        showProgressDialog();
    }

    @SuppressLint("ShowToast")
    private void startDownload(View view) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_progressbar);
        TextView textView = (TextView) view.findViewById(R.id.textview_speed);
        // A Handler built without a Looper binds to the calling thread's Looper. That is the UI
        // thread here, so the views can be touched from handleMessage.
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        progressBar.setProgress(msg.arg1);
                        // The text is capped at 100% even if the computed percentage goes higher.
                        if (msg.arg1 > 100) {
                            textView.setText("100%");
                        } else {
                            textView.setText(msg.arg1 + "%");
                        }
                        break;

                    case 2:
                        progressDialog.dismiss();
                        installDownloadedApk();
                        break;
                    case 3:
                        progressDialog.dismiss();
                        CommonDialog.showOneButtonDialogByResIdDefault(context, R.string.prompt_message, (String) msg.obj, R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A retry starts only when a connection is available. Otherwise
                                // the attempt counts as a cancel and may exit the app.
                                boolean bool = new MethodsUtil().isHaveInternet(context);
                                if (bool)
                                {
                                    showProgressDialog();
                                } else {
                                    ToastUtils.showToast(context,context.getString(R.string.r24_string_wifi_openerror_tips));
                                    cancelled = true;
                                    exitAppIfForced();
                                }
                            }
                        });
                        break;
                }
            }
        };

        new Thread() {
            public void run() {
                try {
                    URL url2 = new URL(url);
                    HttpURLConnection conection = (HttpURLConnection) url2.openConnection();
                    conection.connect();
                    int length = conection.getContentLength();
                    InputStream is = conection.getInputStream();
                    File file = context.getExternalFilesDir("apk");
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    File dir = new File(downloadDir);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }

                    // apkFileName already begins with a separator, so this path has a doubled
                    // separator. java.io.File collapses it, giving the same file that
                    // installDownloadedApk opens.
                    File apkFile = new File(downloadDir + File.separator + apkFileName);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // Reads 1 KB at a time. A read of -1 at end of stream posts message 2, which
                    // triggers the install, and leaves the loop.
                    do {
                        int numread = is.read(buffer);
                        count += numread;
                        if (numread <= 0) {
                            handler.sendEmptyMessage(2);
                            break;
                        }
                        //更新进度
                        Message message = new Message();
                        message.what = 1;
                        // The float division keeps fractions. For example, 1024 of 2048 bytes
                        // gives 0.5 × 100 = 50.
                        message.arg1 = (int) (((float) count / length) * 100f);
                        handler.sendMessage(message);
                        fos.write(buffer, 0, numread);
                    } while (!cancelled);//点击取消就停止下载

                    fos.close();
                    is.close();
                } catch (MalformedURLException e) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = context.getString(R.string.e03_string_downloadapk_ex);
                    handler.sendMessage(message);
                } catch (IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = context.getString(R.string.e03_string_downloadapk_ex);
                    handler.sendMessage(message);
                }
            }
        }.start();//线程开始
    }

    /**
     * Written on the UI thread by the cancel button or a failed retry, and read by the download
     * loop after each chunk.
     */
    private boolean cancelled = false;

    private void openApkFile(Context paramContext, String apkFilePath) {
        try {
            File apkFile = new File(apkFilePath);
            // A missing file returns silently, with no message to the user.
            if (!apkFile.exists()) {
                return;
            }

            Intent install = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(ApiUrls.getFileUri(paramContext, apkFile), "application/vnd.android.package-archive");
            } else {
                install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            paramContext.startActivity(install);
        } catch (Exception e) {
            // Any failure to start the installer ends in a dialog whose only button exits the app.
            CommonDialog.showOneButtonDialogByResIdDefault(context, R.string.prompt_message, context.getString(R.string.e03_string_11), R.string.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.getInstance().exitApp(context);
                }
            });
        }
    }
}
