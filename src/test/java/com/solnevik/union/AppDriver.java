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

    /**
     * Robolectric builds a new Application for each test, so a change of this instance marks a new
     * test.
     */
    private static android.app.Application lastApplication;
    private static volatile Throwable crash;
    /** Intents the app sent to other apps, newest last. */
    public static final List<Intent> external = new java.util.ArrayList<>();

    public static BackendStub backend() {
        return BackendStub.start();
    }

    /** The app's singletons: a new start in a test is a new process, so they are let go. */
    private static final String[] SINGLETONS = {
            "com.solnevik.union.base.manager.AppHelper", "com.solnevik.union.base.manager.PrefsManager",
            "com.solnevik.union.utils.SharedPrefsHelper", "com.solnevik.union.database.CacheDbHelper",
            "com.solnevik.union.database.LiveHandoutDbHelper", "com.solnevik.union.database2.CourseDatabase",
            "com.solnevik.union.module.newdown.server.DownloadMovieCache", "com.solnevik.union.polyvideo.PolyvClientManager",
            "com.solnevik.union.utils.VerifyCodeCountdown", "com.solnevik.union.utils.EventReporter",
            "com.solnevik.union.utils.ImageManager", "com.synono.library.handler.AppManager",
            "com.tencent.live.down.LiveHandoutDownManager", "com.solnevik.union.activity.NewHomeActivity",
            "org.greenrobot.eventbus.EventBus"};

    /** Lets go of the singletons an earlier start in this JVM left, as a new process would have none. */
    public static void freshProcess() throws Exception {
        // Only a static, non-final field whose type is the class itself is cleared. Other static
        // state in these classes carries over. A name missing from the classpath throws.
        for (String name : SINGLETONS) {
            for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !java.lang.reflect.Modifier.isFinal(f.getModifiers())
                        && f.getType().getName().equals(name)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Without this, cookies kept from an earlier sign-in would be sent by submit and load.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
        freshFileProvider();
        backend().processEnded();
        // Static state of the app that a new process starts without: picked images, the click guard's last click.
        com.solnevik.union.module.own.activity.GridviewPicLoader.selectedPaths.clear();
        java.lang.reflect.Field last = com.solnevik.union.utils.DateUtils.class.getDeclaredField("lastCallTime");
        last.setAccessible(true);
        // This is a time long before any click in the test, so the guard does not take the first
        // click as a repeat.
        last.setLong(null, -100000L);
    }

    /** Starts the launcher activity that the manifest names, in a new process the first time in a test. */
    public static Activity launch() throws Exception {
        backend();
        // The same application means the same test. A second launch keeps the singletons, as a
        // restart inside one process would.
        if (RuntimeEnvironment.getApplication() != lastApplication) {
            freshProcess();
            lastApplication = RuntimeEnvironment.getApplication();
            // The app's crash handler ends the process; here a crash on another thread fails the test instead.
            crash = null;
            external.clear();
            sdkSandboxOff();
            // This is installed once per test. runUntil throws the stored crash on its next turn.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                e.printStackTrace();
                crash = e;
            });
        }
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /**
     * Runs the main looper for about the given real time, letting the stand-in's answers arrive and delayed
     * work run, and follows the activities the app starts. Returns the newest activity.
     */
    public static Activity run(Activity current, long millis) throws Exception {
        return runUntil(current, millis, a -> false);
    }

    /** As run, but returns as soon as the condition holds for the newest activity. */
    public static Activity runUntil(Activity current, long millis, java.util.function.Predicate<Activity> done) throws Exception {
        // Time is counted on the wall clock, while each turn advances the looper's clock by 100
        // ms. The app's clock therefore runs ahead of real time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (crash != null) throw new AssertionError("the app crashed on another thread", crash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An activity of this app becomes the current one at once, with no done check and no
            // pause, so a chain of starts is followed quickly.
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                current = start(next);
                continue;
            }
            // Implicit intents, which have no component, land here as well.
            if (next != null) {
                // Intents for other apps (installer, dialer, browser, system settings) are kept for the test.
                external.add(next);
                continue;
            }
            // done is checked only on a turn with no new start. When time runs out, the last
            // activity is returned whether or not done held.
            if (done.test(current)) break;
            Thread.sleep(20);
        }
        return current;
    }

    /** Starts the app and goes through the first start (privacy consent, guide) to the home screen. */
    public static Activity home() throws Exception {
        // The first start either shows the consent dialog or moves on from StartAccessActivity,
        // and either one ends the wait.
        Activity activity = runUntil(launch(), 6000, a -> consent() != null
                || !(a instanceof com.solnevik.union.activity.StartAccessActivity));
        if (consent() != null) {
            consent().findViewById(R.id.al_agree).performClick();
            activity = runUntil(activity, 6000, a -> !(a instanceof com.solnevik.union.activity.StartAccessActivity));
        }
        // start_Button is there only while the guide shows. Without it, the home screen is already
        // up.
        if (activity.findViewById(R.id.start_Button) != null) {
            activity.findViewById(R.id.start_Button).performClick();
            activity = runUntil(activity, 3000, a -> a instanceof com.solnevik.union.activity.NewHomeActivity);
        }
        return run(activity, 500);
    }

    private static android.app.Dialog consent() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.al_agree) != null ? dialog : null;
    }

    /** Signs in through the app's sign-in page, as the user types name and password into it. */
    public static Activity signIn(Activity current, String userName, String password) throws Exception {
        com.solnevik.union.module.own.activity.LoginWebActivity.startLoginPage(current);
        Activity login = runUntil(current, 2000, a -> a instanceof com.solnevik.union.module.own.activity.LoginWebActivity);
        submit(webView(login), Map.of("userName", userName, "password", password));
        // The predicate ignores its argument: the wait ends when the sign-in page finishes,
        // whichever activity is newest.
        Activity after = runUntil(login, 5000, a -> login.isFinishing());
        return run(after, 300);
    }

    /** The text of the latest toast, also of one the app shows with its own view. */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        // getTextOfLatestToast gives null for a toast with its own view. In that case the first
        // TextView in that view is read.
        if (text == null && t.getView() != null) {
            android.widget.TextView tv = find(t.getView(), android.widget.TextView.class);
            if (tv != null) text = tv.getText().toString();
        }
        return text;
    }

    /** The first WebView in the activity's window. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first in child order. The view itself counts, and null is returned
        // if nothing matches.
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
            // Field order follows the map's iteration order.
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // This sends the cookies that an earlier load or submit kept.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws on an error status, so a failed post fails the test.
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            // The status line comes under a null key. equalsIgnoreCase on null is false, so that
            // entry is skipped.
            if (!"Set-Cookie".equalsIgnoreCase(h.getKey())) continue;
            for (String sc : h.getValue()) CookieManager.getInstance().setCookie(url, sc);
        }
        String page = body.toString("UTF-8");
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // Only calls without arguments match, and they run in page order, repeats included. A name
        // the bridge lacks throws NoSuchMethodException.
        Matcher m = Pattern.compile("android\\.(\\w+)\\(\\)").matcher(page);
        while (bridge != null && m.find()) {
            Method method = bridge.getClass().getMethod(m.group(1));
            method.invoke(bridge);
        }
        return page;
    }

    /**
     * What a WebView does when it loads its URL (Robolectric's runs no page): tells its client the page
     * started, fetches it with the cookies, keeps the cookies the answer sets, then tells the client the
     * resource loaded and the page finished. Returns the page.
     */
    public static String load(WebView web) throws Exception {
        String url = web.getUrl();
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // Started is reported before the fetch and finished after it, the order a real page load
        // reports.
        client.onPageStarted(web, url, null);
        // This is a plain GET.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(h.getKey())) continue;
            for (String sc : h.getValue()) CookieManager.getInstance().setCookie(url, sc);
        }
        client.onLoadResource(web, url);
        client.onPageFinished(web, url);
        return body.toString("UTF-8");
    }

    /** Clicks the view with the given id in the newest dialog. */
    public static void clickInDialog(int id) {
        // This throws NullPointerException if no dialog was shown or the id is not in it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The texts that the views under root show, one per line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        // Only VISIBLE views count. An invisible or gone group hides all of its children.
        if (root instanceof android.widget.TextView && root.getVisibility() == View.VISIBLE) {
            out.append(((android.widget.TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out.toString();
    }

    /** Forgets the FileProvider roots that an earlier test cached (each test has its own storage folders). */
    public static void freshFileProvider() throws Exception {
        // The static cache keeps roots built from storage paths. If it were kept, it would point
        // at an earlier test's folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static final Map<Class<?>, android.app.Service> SERVICES = new java.util.HashMap<>();
    private static android.app.Application servicesApp;

    /** Like run, and also runs the services the app starts: one instance per class, each start handed to it. */
    public static Activity runWithServices(Activity current, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The loop runs at least once, even when millis is 0.
        do {
            current = run(current, 100);
            startServices();
        } while (System.currentTimeMillis() < end);
        return current;
    }

    @SuppressWarnings("unchecked")
    private static void startServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A new application means a new test, so the old services are destroyed and forgotten.
        if (app != servicesApp) {
            for (android.app.Service old : SERVICES.values()) old.onDestroy();
            SERVICES.clear();
            servicesApp = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            android.app.Service service = SERVICES.get(cls);
            // There is one instance per class, and each later start goes to that instance.
            if (service == null) {
                service = Robolectric.buildService(cls, intent).create().get();
                SERVICES.put(cls, service);
            }
            service.onStartCommand(intent, 0, SERVICES.size());
        }
    }

    /**
     * Activities started inside another (LocalActivityManager tabs) pass an SDK-sandbox check that needs
     * services Robolectric lacks; the flag is off, as on devices without the sandbox.
     */
    private static void sdkSandboxOff() throws Exception {
        java.lang.reflect.Field flags = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
        flags.setAccessible(true);
        // The field is static and outlives a test, so the flags are wrapped only once.
        if (flags.get(null) instanceof com.android.sdksandbox.flags.FakeFeatureFlagsImpl) return;
        com.android.sdksandbox.flags.FakeFeatureFlagsImpl off = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
                (com.android.sdksandbox.flags.FeatureFlags) flags.get(null));
        off.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        flags.set(null, off);
    }
}
