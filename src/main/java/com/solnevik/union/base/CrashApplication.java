/*
 * Application subclass that sets up process-wide services when the app starts. MultiDex is
 * installed as soon as the base context is attached. onCreate then publishes the instance as a
 * static singleton, creates the persistent cookie store, registers crash callbacks and configures
 * the shared OkGo HTTP client. The client's cookie jar wraps the cookie store built here, and
 * PrefsManager clears that store through getDataManager on logout. On a crash the callbacks log
 * the message, may clear cookies, and then end the process.
 */
package com.solnevik.union.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.synono.library.handler.CrashHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.solnevik.union.net.PersistentCookieStore;
import com.solnevik.union.utils.UnionLogger;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

/**
 * 自定义Application
 */

public class CrashApplication extends Application {
    /**
     * Set at the start of onCreate, and getInstance returns null before that.
     * PrefsManager.updateContext and the crash callback both read it through getInstance.
     */
    private static CrashApplication instance;
    public static String ENCRYPTED_CONFIG = "bvN8hbDDDDkDjKP3F9vU+0FhzIODzyBxX4etRyJtrlE92s1cA4ZdNo9zlN0FlylQxV5o+KTgA6hlTEjQce7kmWLpD0UJakstIKODijyI7WqNETY4lg8ojRNiax0p2yIzPaoqWYB5Z13LnPG3T7tETg==";
    public static String AES_KEY = "YOUR_AES_KEY";
    public static String AES_IV = "YOUR_AES_IV";
    public final static String APP_KEY_ONE = "YOUR_APP_KEY_1";
    public final static String APP_KEY_TWO = "YOUR_APP_KEY_2";
    public final static String APP_KEY_THREE = "YOUR_APP_KEY_3";
    public final static String APP_KEY_FOUR = "YOUR_APP_KEY_4";
    public static final String UMENG_APPKEY_NAME = "UMENG_APPKEY";
    public final static String UMENG_APP_ID = "YOUR_UMENG_APPKEY";
    private PersistentCookieStore dataManager;

    public static CrashApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化app实例
        CrashApplication.instance = this;

        // Must exist before initOkGo runs, because initOkGo wraps it in the client's cookie jar.
        dataManager = new PersistentCookieStore(CrashApplication.instance);

        CrashHandler.getInstance().init(new CrashHandler.UncaughtException() {
            private boolean serviceStartFailed;

            @Override
            public void uncaughtException() {
                if (serviceStartFailed) {
                    serviceStartFailed = false;
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.gc();
                System.runFinalization();
                System.exit(0);
            }

            @Override
            public void handleException(String ex) {
                UnionLogger.writeLog(CrashApplication.getInstance(), ex);
                // A message about failing to start a service only sets the flag. Any other message
                // containing "cookie", in any letter case, removes every stored cookie, so the
                // next start begins without cookies.
                if (ex != null && ex.contains("Unable to start service")) {
                    serviceStartFailed = true;
                } else {
                    if (!TextUtils.isEmpty(ex) && ex.toLowerCase().contains("cookie")) {
                        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
                    }
                }
            }
        });
        // Runs last in onCreate, after dataManager is assigned, since getDataManager would return
        // null earlier.
        initOkGo();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the secondary dex files are available before onCreate's code
        // executes.
        MultiDex.install(this);
    }

    private void initOkGo(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // All three timeouts are 20 seconds. setRetryCount(0) below stops OkGo from resending a
        // request that fails.
        builder.readTimeout(20000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(20000, TimeUnit.MILLISECONDS);
        builder.cookieJar(new CookieJarImpl(getDataManager()));
        builder.hostnameVerifier(new DefaultHostnameVerifier());
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setRetryCount(0);
    }

    private class DefaultHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Adds no checks of its own: a hostname is accepted exactly when the platform default
            // verifier accepts it.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public PersistentCookieStore getDataManager() {
        return dataManager;
    }
}
