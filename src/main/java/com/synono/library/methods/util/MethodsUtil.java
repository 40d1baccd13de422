package com.synono.library.methods.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.solnevik.union.utils.CommonUtils;
import com.solnevik.union.utils.DisplayUtils;
import com.solnevik.union.utils.NetworkUtils;

import java.io.File;

/**
 * Small checks used across the app: network, input formats, installed apps, paths and dp.
 */
public class MethodsUtil {

    public boolean isHaveInternet(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Type of the active network ("WIFI", "4G" ...), as utils.NetworkUtils names it.
     */
    public String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public boolean checkPhoneNumber(String phone) {
        // Null or empty is rejected before CommonUtils.isMobile sees it.
        return !TextUtils.isEmpty(phone) && CommonUtils.isMobile(phone);
    }

    /**
     * Looser mobile check: any 11-digit number starting with 1 (newer number ranges).
     */
    public boolean check(String phone) {
        // Exactly 11 digits, the first being 1. No spaces, plus sign or country code.
        return !TextUtils.isEmpty(phone) && phone.matches("^1\\d{10}$");
    }

    public boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && CommonUtils.isEmail(email);
    }

    public boolean checkQQ(String qq) {
        // 5 to 11 digits with no leading zero: 10001 passes, 01234 fails.
        return !TextUtils.isEmpty(qq) && qq.matches("^[1-9]\\d{4,10}$");
    }

    public boolean isAppInstalledTwo(Context context, String packageName) {
        try {
            // Flags 0 ask only whether the package exists. A missing package throws rather than
            // returning null.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * External storage root, ending with a separator.
     */
    public String getSDCardPath() {
        // The trailing separator lets callers append a file name directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * dp to px, rounded.
     */
    public int roundDIP(Context context, int dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
