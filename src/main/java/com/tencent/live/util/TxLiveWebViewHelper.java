/*
 * Configures a WebView for the live pages: settings, a JavaScript bridge, a client that keeps
 * same-origin navigation inside the view and hands other links to the system, and cookie sync from
 * the app's HTTP cookie store. initWebView is the entry point; it records the activity in the
 * static mActivity, which SafeWebViewClient.onPageStarted later reads to push cookies whenever an
 * http or https page starts. Because mActivity is static, the last activity passed to initWebView
 * is the one every client uses.
 */
package com.tencent.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.manager.AppHelper;

import java.util.List;

import webjs.JsBridge;

import okhttp3.Cookie;

/**
 * WebView的配置帮助类
 */
public class TxLiveWebViewHelper {
    public static Activity mActivity;

    private static boolean hasKitkat(){

        // API 19 is KitKat; below it the database path is set by hand in initWebSettings.
        return Build.VERSION.SDK_INT >= 19;
    }


    private static void initListener(WebView webView){
        webView.setWebViewClient(new SafeWebViewClient());
        webView.setWebChromeClient(new SafeWebChromeClient());
    }

    private static void initWebSettings(Activity activity, WebView mWebView){
        if (activity != null){
            // The bridge is exposed to page scripts under the name android, and only when an
            // activity is given.
            mWebView.addJavascriptInterface(new JsBridge(activity), "android");
        }

        WebSettings mWebSettings = mWebView.getSettings();
        // If settings are missing, the rest of this configuration, the user agent included, is
        // skipped; initWebView still attaches the listeners.
        if (mWebSettings == null) {
            return;
        }
        // 100 keeps page text at its designed size regardless of the system font scale.
        mWebSettings.setTextZoom(100);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebSettings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MiB app cache.
        mWebSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        if (activity != null){
            if (activity.getCacheDir() != null) {
                mWebSettings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
            }
            if (!hasKitkat() && activity.getDatabasePath("html") != null){
                mWebSettings.setDatabasePath(activity.getDatabasePath("html").getPath());
            }
        }

        mWebSettings.setSavePassword(false);
        mWebSettings.setSupportZoom(true);

        // activity may be null here and is passed to buildUserAgent as is.
        mWebSettings.setUserAgentString(AppHelper.getInstance().buildUserAgent(activity, mWebView));
        mWebSettings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= 16) {
            // Scripts in pages loaded from file URLs may not read other files or other origins,
            // though file access itself stays enabled above.
            mWebSettings.setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= 16) {
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }

    }

    public static void initWebView(Activity activity, WebView webView){
        mActivity = activity;
        initWebSettings(activity, webView);
        initListener(webView);
    }

    public static class SafeWebViewClient extends WebViewClient{

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Runs for every page start whose URL begins with http, which also covers https, and
            // only after initWebView has set mActivity.
            if (mActivity != null && !TextUtils.isEmpty(url) && url.startsWith("http")){
                synCookies(mActivity, url);
            }

            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public void onScaleChanged(WebView webView, float oldScale, float newScale) {
            super.onScaleChanged(webView, oldScale, newScale);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // webView.getUrl() is the page currently shown, so the target's origin is compared
            // against it.
            if (isSameOrigin(webView.getUrl(), s)) {
                webView.loadUrl(s);
            } else {
                try {
                    // Other-origin links go to whatever app handles ACTION_VIEW; NEW_TASK lets the
                    // start work from a non-activity context, and a failure such as no handler is
                    // swallowed, leaving the page unchanged.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    webView.getContext().startActivity(intent);
                } catch (Exception ignored) {
                }
            }
            // Returning true means the WebView never loads the URL by itself; same-origin loads go
            // through the explicit loadUrl above.
            return true;
        }

        /** Same host and port as the shown page; http stays only where the shown page is http. */
        private static boolean isSameOrigin(String current, String target) {
            if (TextUtils.isEmpty(current) || TextUtils.isEmpty(target)) {
                return false;
            }
            Uri a = Uri.parse(current);
            Uri b = Uri.parse(target);
            return ("https".equalsIgnoreCase(b.getScheme())
                    || "http".equalsIgnoreCase(b.getScheme()) && "http".equalsIgnoreCase(a.getScheme()))
                    && b.getHost() != null && b.getHost().equalsIgnoreCase(a.getHost())
                    && a.getPort() == b.getPort();
        }
    }

    /**
     * Every override only delegates to the superclass.
     */
    public static class SafeWebChromeClient extends WebChromeClient{
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            return super.onJsAlert(webView, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsConfirm(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }
    }


    /** 同步cookie到 CookieManager */
    public static void synCookies(Context context, String url) {
        // Each stored cookie is written against the given page URL with its own domain and path
        // attributes, for example name=value;domain=example.com;path=/;.
        if (!TextUtils.isEmpty(url)){
            // createInstance has to precede CookieSyncManager.getInstance, and the sync at the end
            // pushes the new cookies to storage.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            List<Cookie> cookies = CrashApplication.getInstance().getDataManager().getAllCookie();
            for (Cookie cookie : cookies) {
                StringBuffer sb = new StringBuffer();
                sb.append(cookie.name() + "=" + cookie.value() + ";");
                sb.append("domain=" + cookie.domain() + ";");
                sb.append("path=" + cookie.path() + ";");

                cookieManager.setCookie(url, sb.toString());
            }

            CookieSyncManager.getInstance().sync();
        }
    }


}
