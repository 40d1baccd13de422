/*
 * Sends analytics events to a server. report checks its inputs and packs the event id, payload,
 * user id, creation time and version code into a CjModel. send then rebuilds a JSON body from that
 * model, adds a user section and an environment section, wraps the result in a one-element array
 * and posts it as the "body" parameter through UnionGroupApi. A lazily created singleton keeps the
 * Context from its first creation. Failures are printed and dropped, and the request callbacks are
 * all empty, so callers never learn the outcome.
 */
package com.solnevik.union.utils;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.api.UnionGroupApi;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.CjModel;
import com.solnevik.union.entitys.User;
import com.solnevik.union.net.OperationCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {

    private Context context;

    private static EventReporter instance;

    private EventReporter(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation. The context passed on the first creation is kept for the life
     * of the process, and later contexts are ignored. A null context falls back to the application
     * context.
     */
    public static EventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    if (context == null) {
                        context = CrashApplication.getInstance().getApplicationContext();
                    }
                    instance = new EventReporter(context);
                }
            }
        }
        return instance;
    }

    /**
     * 上报事件
     */
    public void report(String eventId, String groupId, JSONObject jsonObject) {
        // Every argument is required. If any is missing, the event is dropped silently and no
        // error is returned.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (jsonObject == null) {
            return;
        }
        CjModel cjModel = new CjModel();
        cjModel.setEventId(eventId);
        cjModel.setGroupId(groupId);
        // The payload is stored as text and parsed back into a JSONObject in send.
        cjModel.setDataCache(jsonObject.toString());
        User user = AppHelper.getInstance().getUser(context);
        if (user == null) {
            // Logged-out users are reported with user id "0".
            cjModel.setUserId("0");
        } else {
            cjModel.setUserId(user.getUserId());
        }
        // The creation time is stored as a formatted date and converted to Unix seconds in send.
        cjModel.setCreateDate(DateUtils.currentDateTime());
        String versionCode = PrefsManager.getInstance(context).getVersionCode() + "";
        cjModel.setVersionCode(versionCode);

        send(user, cjModel, groupId);
    }

    private void send(User user, CjModel cjModel, String groupId) {
        if (cjModel == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject ruJson = new JSONObject();
            ruJson.put("event", cjModel.getEventId());
            // The body built here has the shape
            // [{"event":id,"act":payload,"user":{...},"env":{...}}].
            JSONObject jsonObject = new JSONObject(cjModel.getDataCache());
            ruJson.put("act", jsonObject);

            String actTime = DateUtils.toUnixTimestamp(cjModel.getCreateDate());
            // If the conversion returns nothing, the current time is used. Integer division by
            // 1000 drops the milliseconds and leaves whole seconds as a string.
            if (TextUtils.isEmpty(actTime)) {
                // 默认当前的时间
                actTime = (System.currentTimeMillis() / 1000) + "";
            }
            // The payload's "colume_type" value is sent as the user's "url" field. When it is
            // absent, an empty string is sent.
            String url = jsonObject.optString("colume_type");

            addUserInfo(context, ruJson, user, actTime, url);
            addEnvInfo(context, ruJson);
            jsonArray.put(ruJson);
            Map<String, String> params = new HashMap<>();
            params.put("body", jsonArray.toString());
            UnionGroupApi groupApi = new UnionGroupApi();
            // Every callback method is empty, so both success and failure of the request are
            // ignored.
            groupApi.requestWithGroup("CjUtil", 1, params, groupId, new OperationCallback() {
                @Override
                public void onStart(int operationId) {
                }

                @Override
                public void serviceExceptionError(int operationId, Message message) {
                }

                @Override
                public void operationWin(int operationId, Message message) {
                }

                @Override
                public void onFinish(int operationId) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a "user" object to ruJson. It holds the user id ("0" when there is no user), the action
     * time and url, and the domain from the union info when present. Province, city, registration
     * time, exam name and channel are sent as empty strings. Nothing is added when ruJson is null.
     */
    public void addUserInfo(Context context, JSONObject ruJson, User user, String actTime, String url)
            throws JSONException {
        if (ruJson != null) {
            JSONObject userJson = new JSONObject();
            String userId = "0";
            if (user != null) {
                userId = user.getUserId();
            }
            userJson.put("user_id", userId);
            userJson.put("province", "");
            String regTime = "";
            if (TextUtils.isEmpty(regTime)) {
                regTime = "";
            }
            userJson.put("regist_time", regTime);
            String examName = "";
            if (TextUtils.isEmpty(examName)) {
                examName = "";
            }
            userJson.put("regist_exam_name", examName);
            userJson.put("city", "");
            userJson.put("act_time", actTime);
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            userJson.put("url", url);

            AppHelper appHelper = AppHelper.getInstance();
            // The domain falls back to an empty string when no union info is available.
            if (appHelper.getUnionInfo(context) != null) {
                String dozDomain = appHelper.getUnionInfo(context).getDozDomain();
                userJson.put("domain", dozDomain);
            } else {
                userJson.put("domain", "");
            }
            userJson.put("regist_channel", "");
            ruJson.put("user", userJson);
        }
    }

    /**
     * Adds an "env" object. It has fixed values for ip, origin source and platform, plus the
     * device id and app version name from PrefsManager and the OS release from Build. It does
     * nothing when context or ruJson is null.
     */
    public void addEnvInfo(Context context, JSONObject ruJson) throws Exception {
        if (context == null || ruJson == null) {
            return;
        }
        JSONObject envJson = new JSONObject();
        String ipAddress = "#{IP}#";
        envJson.put("ip", ipAddress);
        envJson.put("origin_source", "机构联盟");
        envJson.put("platfrom", "Android");
        envJson.put("device_id", PrefsManager.getInstance(context).getDeviceUuid());
        // Brand and model are joined with no separator; for example, brand X and model Y give
        // "XY".
        envJson.put("device_brand", android.os.Build.BRAND + android.os.Build.MODEL);
        envJson.put("app_version", PrefsManager.getInstance(context).getVersionName());
        envJson.put("device_version", android.os.Build.VERSION.RELEASE);
        ruJson.put("env", envJson);
    }

    /**
     * Returns a network identifier rather than a type. On Wi-Fi it is the SSID, for the type
     * "UNKNOWN" it is an empty string, and for any other type it is the local IP address.
     */
    public String getNetworkType(Context context) {
        String type = NetworkUtils.getNetworkType(context);
        String ssid = "";
        if ("WIFI".equals(type)) {
            ssid = NetworkUtils.getWifiSsid(context);
        } else if ("UNKNOWN".equals(type)) {
            ssid = "";
        } else {
            ssid = new NetworkUtils().getLocalIpAddress();
        }
        return ssid;
    }

}
