package com.solnevik.union;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solnevik.union.stub.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app as a user starts it: the backend stand-in first, then the launcher activity, the main
 * looper and every activity that the app starts in turn.
 */
public final class AppDriver {

    public static BackendStub backend() {
        return BackendStub.start();
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() throws Exception {
        backend();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /**
     * Runs the main looper for about the given real time, letting the stand-in's answers arrive and delayed
     * work run, and follows the activities the app starts. Returns the newest activity.
     */
    public static Activity run(Activity current, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                continue;
            }
            Thread.sleep(20);
        }
        return current;
    }

    /** Starts the app and goes through the first start (privacy consent, guide) to the home screen. */
    public static Activity home() throws Exception {
        Activity activity = run(launch(), 3000);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.al_agree) != null) {
            dialog.findViewById(R.id.al_agree).performClick();
            activity = run(activity, 3000);
        }
        if (activity.findViewById(R.id.start_Button) != null) {
            activity.findViewById(R.id.start_Button).performClick();
            activity = run(activity, 3000);
        }
        return activity;
    }

    /** Signs in through the app's sign-in page, as the user types name and password into it. */
    public static Activity signIn(Activity current, String userName, String password) throws Exception {
        com.solnevik.union.module.own.activity.LoginWebActivity.startLoginPage(current);
        Activity login = run(current, 1000);
        submit(webView(login), Map.of("userName", userName, "password", password));
        return run(login, 2000);
    }

    /** The first WebView in the activity's window. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * What the page in a WebView does when the user submits a form (Robolectric's WebView runs no page):
     * posts the fields to the page's URL, keeps the cookies the answer sets for that URL, and calls the
     * android.xxx() bridge methods its script calls. Returns the page the answer gives.
     */
    public static String submit(WebView web, Map<String, String> fields) throws Exception {
        String url = web.getUrl();
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(h.getKey())) continue;
            for (String sc : h.getValue()) CookieManager.getInstance().setCookie(url, sc);
        }
        String page = body.toString("UTF-8");
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Matcher m = Pattern.compile("android\\.(\\w+)\\(\\)").matcher(page);
        while (bridge != null && m.find()) {
            Method method = bridge.getClass().getMethod(m.group(1));
            method.invoke(bridge);
        }
        return page;
    }

    /** Runs the main looper, as run does, until the condition holds (at most about millis). */
    public static Activity runUntil(Activity current, java.util.function.Predicate<Activity> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.test(current) && System.currentTimeMillis() < end) {
            current = run(current, 100);
        }
        return current;
    }

    /** Drops the app's process-wide singletons (user, prefs, databases) a previous test in this JVM left. */
    public static void fresh() throws Exception {
        String[] names = {"com.synono.library.handler.AppManager", "com.solnevik.union.base.manager.AppHelper",
                "com.solnevik.union.base.manager.PrefsManager", "com.solnevik.union.utils.SharedPrefsHelper",
                "com.solnevik.union.database.CacheDbHelper", "com.solnevik.union.database2.CourseDatabase",
                "com.solnevik.union.database.LiveHandoutDbHelper", "com.solnevik.union.polyvideo.PolyvClientManager",
                "com.solnevik.union.module.newdown.server.DownloadMovieCache", "com.solnevik.union.utils.EventReporter"};
        for (String name : names) {
            java.lang.reflect.Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}
