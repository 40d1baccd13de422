/*
 * Builds http URLs from a host stored under the "dozDomain" key in SharedPrefsHelper. When no host
 * is stored, it returns an empty string, so callers can test for that.
 */
package com.solnevik.union.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

public class DomainUrls {

    public static String buildDomainUrl(Activity activity, String path) {
        String dozDomain = (String) SharedPrefsHelper.getInstance(activity).get("dozDomain", (Object) "");
        String googsUrl = "";
        if (!TextUtils.isEmpty(dozDomain)) {
            googsUrl = "http://" + dozDomain + path;
        }
        return googsUrl;
    }

    public static String buildUrl(Context context, String path, String type) {
        String dozDomain = (String) SharedPrefsHelper.getInstance(context).get("dozDomain", (Object) "");
        String googsUrl = "";
        if (!TextUtils.isEmpty(dozDomain)) {
            googsUrl = "http://" + dozDomain + path + "/" + type;
        }
        return googsUrl;
    }

    public static String buildResultUrl(Context context, String id) {
        String dozDomain = (String) SharedPrefsHelper.getInstance(context).get("dozDomain", (Object) "");
        String googsUrl = "";
        if (!TextUtils.isEmpty(dozDomain)) {
            // id is placed, as given, into a query that follows the # fragment marker.
            googsUrl = "http://" + dozDomain + "/special/relearn/#/result?myclassid=" + id;
        }
        return googsUrl;
    }


}
