package com.solnevik.union.offline;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.solnevik.union.AppDriver;
import com.solnevik.union.R;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.database2.CourseDatabase;
import com.solnevik.union.module.newdown.server.DownloadMovieCache;
import com.solnevik.union.module.newdown.server.DownloadService;
import com.solnevik.union.polyvideo.PolyvClientManager;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.solnevik.union.utils.ToastUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

/** What the offline tests share: the device, the way to the download chooser, waiting and finding views. */
final class Offline {
    static final String CLASS = "建设工程经济 精讲班";
    static final String LESSON = "1.1 第1讲 利息的计算";

    private Offline() {
    }

    /**
     * A device on Wi-Fi whose storage is mounted and whose user allowed storage access; the app's
     * singletons start empty, as in a new process (Robolectric keeps statics from test to test).
     */
    static void device() throws Exception {
        rate(98304);
        PolyvDownloaderManager.stopAll();
        PolyvSDKClient.getInstance().setDownloadDir(null);
        PolyvSDKClient.getInstance().setSubDirList(new java.util.ArrayList<>());
        ReflectionHelpers.setStaticField(DownloadMovieCache.class, "instance", null);
        ReflectionHelpers.setStaticField(CourseDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(PolyvClientManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SharedPrefsHelper.class, "instance", null);
        DownloadService.setListener(null);
        ReflectionHelpers.setStaticField(ToastUtils.class, "toast", null);
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        network(ConnectivityManager.TYPE_WIFI);
        // Robolectric's package manager binder lacks getSdkSandboxPackageName, which the launch of an
        // activity inside an ActivityGroup (D04's tabs) asks through the system context.
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", base);
        Object pm = base.getPackageManager();
        Object binder = ReflectionHelpers.getField(pm, "mPM");
        Class<?> type = Class.forName("android.content.pm.IPackageManager");
        ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, args) -> m.getName().equals("getSdkSandboxPackageName") ? "com.android.sdksandbox" : m.invoke(binder, args)));
    }

    /** Ends a test as the user leaves: downloads stop, the stand-in's rate is put back, dialogs close and what they queued runs. */
    static void end() throws InterruptedException {
        // The download workers still running (video info, a starting download) end here, not in the next test's app.
        long until = System.currentTimeMillis() + 5000;
        do {
            PolyvDownloaderManager.stopAll();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (downloadWorkerAlive() && System.currentTimeMillis() < until);
        rate(98304);
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) d.dismiss();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean downloadWorkerAlive() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.easefun.polyvsdk") || frame.getClassName().startsWith("com.solnevik.union.module.newdown")) return true;
            }
        }
        return false;
    }

    /** The bytes per second the stand-in sends video files at. */
    static void rate(int bytesPerSecond) {
        AppDriver.backend().state.getAsJsonObject("downloads").addProperty("bytesPerSecond", bytesPerSecond);
    }

    /** Connects the device to a network of this type; -1: no network. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Signs student1 in, opens the class from the course tab and its player's download button; returns the player. */
    static Activity player() throws Exception {
        device();
        Activity home = AppDriver.home();
        AppDriver.signIn(home, "student1", "pass1001");
        home.findViewById(R.id.llCourse).performClick();
        Activity a = AppDriver.runWithServices(home, 500);
        a = until(a, () -> text(home, CLASS) != null, 5000);
        click(home, CLASS);
        return until(a, () -> current.findViewById(R.id.down) != null && current.findViewById(R.id.down).isShown(), 8000);
    }

    /** The download chooser opened from the player. */
    static Activity chooser(Activity player) throws Exception {
        player.findViewById(R.id.down).performClick();
        return until(player, () -> current.findViewById(R.id.expandableList) != null && text(current, LESSON) != null, 5000);
    }

    private static Activity current;

    /** Runs the app (and its services) until the condition holds on the newest activity; fails after max ms. */
    static Activity until(Activity a, BooleanSupplier done, long max) throws Exception {
        long end = System.currentTimeMillis() + max;
        current = a;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                StringBuilder q = new StringBuilder();
                for (com.solnevik.union.entitys.DownloadMovieItem i : DownloadMovieCache.getInstance().getMovieList()) q.append(i.getCourseName()).append('=').append(i.getDownloadState()).append(' ');
                throw new AssertionError("not reached on " + current + texts(current.getWindow().getDecorView()) + " queue " + q);
            }
            current = AppDriver.runWithServices(current, 100);
        }
        return current;
    }

    static Activity current() {
        return current;
    }

    /** The text of the newest toast (the app's toasts carry it in their own view). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        TextView v = t.getView().findViewById(R.id.toast_tv);
        return v == null ? null : String.valueOf(v.getText());
    }

    private static String texts(View v) {
        if (v instanceof TextView && v.isShown()) return " [" + ((TextView) v).getText() + "]";
        if (v instanceof android.widget.ProgressBar && v.isShown()) return " [" + ((android.widget.ProgressBar) v).getProgress() + "%" + "]";
        StringBuilder all = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    /** The view with this id, looked for in every window part, those of embedded activities too. */
    static View view(Activity a, int id) {
        return view(a.getWindow().getDecorView(), id);
    }

    private static View view(View v, int id) {
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = view(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown TextView with this text, or null. */
    static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    static TextView text(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Clicks the view that shows this text, or its nearest clickable parent. */
    static void click(Activity a, String text) {
        View v = text(a, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        if (v == null) throw new AssertionError("nothing to click for " + text);
        v.performClick();
    }
}
