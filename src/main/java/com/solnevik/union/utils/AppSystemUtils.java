/*
 * Static helpers that ask Android for system state: the running task list (to find the top
 * activity), the running process list (for foreground state), the screen-size configuration,
 * permission status, the input method service (for the soft keyboard) and the external storage
 * state. The methods share no state, so each can be called on its own. Several of them catch
 * exceptions and return false or an empty string instead of throwing.
 */
package com.solnevik.union.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;
import java.util.List;

public class AppSystemUtils {

    /**
     * 判断页面是否是顶级页面 , 即当前最前端可见的页面
     */
    public static boolean isTopActivity(Context context, String activityName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single most recent task is requested. On newer platform versions
        // getRunningTasks may list only the caller's own tasks.
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        // This stays empty when no task comes back, so the check below is false unless
        // activityName is also empty.
        String topActivity = "";
        if (list != null && !list.isEmpty()) {
            topActivity = list.get(0).topActivity.getClassName();
        }

        // activityName must be a fully qualified class name and must not be null, because equals
        // is called on it.
        if (activityName.equals(topActivity)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是平板设备
     */
    public static boolean isTablet(Context context) {
        if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null) {
            int layout = context.getResources().getConfiguration().screenLayout;
            // The size bits of screenLayout are masked out and compared as numbers. LARGE and
            // XLARGE count as a tablet; SMALL, NORMAL and UNDEFINED (zero) do not.
            boolean tablet = (layout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            return tablet;
        }
        return false;
    }

    /**
     * Reports whether the app holds the permission. On API 23 and later it calls
     * Context.checkSelfPermission through reflection, and any failure there counts as not granted.
     * Below 23 it asks PackageManager about the app's own package.
     */
    public boolean checkPermission2(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23) { // Android M 6.0 以上
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method checkPermission = clazz.getMethod("checkSelfPermission", String.class);
                int result = (Integer) checkPermission.invoke(context, permission);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false; // 未授予该权限
            }
        }
        return true;
    }

    /**
     * Does the same lookup as isTopActivity but returns the class name. It returns an empty string
     * when the service is missing, when the list is empty, or when an exception is thrown (the
     * exception is printed).
     */
    public static String getTopActivityName(Context context) {
        String topActivityName = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<RunningTaskInfo> list = am.getRunningTasks(1);
                String topActivity = "";

                if (list != null && !list.isEmpty()) {
                    topActivity = list.get(0).topActivity.getClassName();
                }
                topActivityName = topActivity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topActivityName;
    }


    /**
     * 本应用进程不在前台时返回 true
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // A null process list makes the loop throw; the catch below then turns that into
                // false.
                List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                    // The process is matched by name against the package name. The result is true
                    // for any importance other than IMPORTANCE_FOREGROUND, and false when the
                    // process is foreground or when no process matches.
                    if (processInfo.processName.equals(context.getPackageName())) {
                        return processInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks whether the front task's top activity belongs to this app. It does a substring test
     * of the ComponentName string against the package name, not an exact match. A null manager, an
     * empty task list or a SecurityException gives false.
     */
    public static boolean isActivityOnTop(Activity activity, ActivityManager am) {
        boolean value = false;
        try {
            String packageName = activity.getPackageName();

            List<RunningTaskInfo> list = null;
            if (am != null) {
                list = am.getRunningTasks(1);
            }

            if (list != null && list.size() > 0) {
                ComponentName cn = list.get(0).topActivity;
                String str = cn.toString();
                if (str != null && str.contains(packageName)) {
                    value = true;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            value = false;
        }
        return value;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity, View view) {
        if (activity != null) {
            try {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The view supplies the window token. A null view throws inside the try, and
                    // the exception is only printed.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Focuses view and opens the soft keyboard for it.
     */
    public static void showKeyboard(Activity activity, View view) {
        if (activity != null && view != null) {
            // Focus is requested first so that showSoftInput has a focused view to open the
            // keyboard for.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * This is true only for MEDIA_MOUNTED, which means mounted with write access. A read-only
     * mount reports MEDIA_MOUNTED_READ_ONLY and gives false.
     */
    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        }
        return false;
    }

}
