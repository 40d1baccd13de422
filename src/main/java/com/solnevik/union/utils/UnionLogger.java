/*
 * Writes diagnostic logs to files under the app's external "examLog" files directory. writeLog
 * writes, per call, a JSON header from buildLogInfo, a CRLF, then the log text; logConnectionInfo
 * formats connection details into such a log. Nothing is written when external storage is not
 * mounted, and failures are only printed.
 */
package com.solnevik.union.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.synono.library.methods.util.MethodsUtil;
import com.google.gson.JsonElement;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.UnionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionLogger {
    public static final String LOG_TAG = "UnionLog";

    /**
     * Each call makes a new file named by the current time in milliseconds. Entries share a file
     * only when two calls fall in the same millisecond, since the stream opens in append mode.
     */
    public static void writeLog(Context context, String log) {
        if (context == null || TextUtils.isEmpty(log)) {
            return;
        }
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {// 判断sd卡是否挂载
                try {
                    // getExternalFilesDir can return null, in which case nothing is written.
                    File file = context.getExternalFilesDir("examLog");
                    if (file != null) {
                        String fileName = file.getAbsolutePath() + File.separator
                                + System.currentTimeMillis() + ".txt";
                        File logFileDir = new File(file.getAbsolutePath());
                        File logFileName = new File(fileName);
                        if (!logFileDir.exists()) {
                            logFileDir.mkdirs();
                        }
                        if (!logFileName.exists()) {
                            logFileName.createNewFile();
                        }
                        if (logFileName.exists()) {
                            FileOutputStream fos = new FileOutputStream(logFileName, true);
                            String appendName = buildLogInfo(context).toString();
                            fos.write(appendName.getBytes());
                            fos.write("\r\n".getBytes());
                            fos.write(log.getBytes());
                            fos.close();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects into one JSON object the user name and id when present and non-empty, the union id,
     * creation time, app version, network type, brand_model and Android release. put can throw
     * JSONException, which writeLog catches.
     */
    private static JSONObject buildLogInfo(Context context) throws JSONException {
        AppHelper appHelper = AppHelper.getInstance();
        UnionInfo unionInfo = null;
        JSONObject jsonObject = new JSONObject();
        if (appHelper.getUser(context) != null) {
            if (!TextUtils.isEmpty(appHelper.getUser(context).getUserName())) {
                jsonObject.put("userName", appHelper.getUser(context).getUserName());
            }
            if (!TextUtils.isEmpty(appHelper.getUser(context).getUserId())) {
                jsonObject.put("userId", appHelper.getUser(context).getUserId());
            }
        }
        unionInfo = appHelper.getUnionInfo(context);
        if (unionInfo != null) {
            jsonObject.put("unionId", unionInfo.getUnionId());
        }
        jsonObject.put("createDate", DateUtils.currentDateTime());
        jsonObject.put("appVersion", PrefsManager.getInstance(context).getVersionName());
        MethodsUtil methodsUtil = new MethodsUtil();
        jsonObject.put("netWork", methodsUtil.getNetworkType(context));
        jsonObject.put("phone", Build.BRAND + "_" + Build.MODEL);
        jsonObject.put("Android", Build.VERSION.RELEASE);
        return jsonObject;
    }

    /**
     * Builds one line per field and one per disconnection id. If converting an id fails, the
     * remaining ids are skipped, but the text built so far is still logged.
     */
    public static void logConnectionInfo(Activity mActivity, JsonElement[] disConnectionIds, String onlineConnectionId, String userName) {
        StringBuilder sb = new StringBuilder("topActivityName = ");
        try {
            sb.append(AppSystemUtils.getTopActivityName(mActivity)).append("\n");
            sb.append("userName = ").append(userName).append("\n");
            sb.append("onlineConnectionId = ").append(onlineConnectionId).append("\n");
            if (disConnectionIds != null && disConnectionIds.length > 0) {
                try {
                    for (int i = 0; i < disConnectionIds.length; i++) {
                        sb.append("disConnectionIdsInfo = ").append(disConnectionIds[i].getAsString()).append("\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            UnionLogger.writeLog(mActivity, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
