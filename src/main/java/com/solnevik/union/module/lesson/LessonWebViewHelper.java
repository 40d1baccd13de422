/*
 * Hosts a lesson page in a ProgressWebView. Subclasses supply the start URL and extra cookies, and
 * restart() configures the view and posts the first load. Setup checks connectivity and syncs
 * cookies: a cart cookie kept in shared preferences, a user cookie for the start host, and the
 * subclass's own. It then installs clients that switch the loading, content and failure views,
 * send tel: and payment URLs elsewhere, and keep start-host navigation inside the view. Page
 * callbacks copy the cart cookie back into preferences and, on a login-success URL, log in with
 * the userInfo cookie through UnionApi; scrollY and loadError are shared by these callbacks and
 * reset by restart().
 */
package com.solnevik.union.module.lesson;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.SSLCertificateSocketFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.synono.library.methods.util.MethodsUtil;
import com.synono.library.view.webview.ProgressWebView;
import com.solnevik.union.R;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.User;
import com.solnevik.union.module.own.activity.LoginWebActivity;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.SharedPrefsHelper;
import webjs.JsBridge;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * Abstract; subclasses implement getUrl() and setCookies(). The constructors only store
 * references, and nothing is configured or loaded until restart() runs the private setup.
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public abstract class LessonWebViewHelper {
    // Used for intents, resources and strings, and as the place views are looked up whenever
    // rootView is null.
    private Activity activity;
    // Set only by the four-argument constructor; when non-null, JsBridge is built with its
    // fragment-aware constructor.
    private Fragment fragment;
    // When non-null, every view lookup for the loading, content, failure and title views goes
    // through this view instead of the activity.
    private View rootView;
    private ProgressWebView webView;
    // When true, updateTitleBar leaves the visibility of titleview and title_layout alone on pages
    // that have back history.
    private boolean titleFixed = false;
    // Fetched on each setup; openConnection2 asks the application context for a service when this
    // is still null.
    private HttpDnsService httpDnsService;
    // Holds a Referer entry and is passed only to the first loadUrl of getUrl(); later loads made
    // with loadUrl(url) do not carry it.
    private Map<String, String> extraHeaders;

    // Last nonzero vertical offset reported by the view; an offset of 0 is not stored, so
    // scrolling to the top keeps the earlier value. It is restored after a load completes and
    // reset to 0 by restart().
    private int scrollY;
    // Once set by an error callback or a non-network start URL, progress updates stop switching
    // views, so the failure view stays up; restart() and the retry button clear it.
    private boolean loadError;

    private AppHelper appConfig = AppHelper.getInstance();

    // Bound to the Looper of the thread that constructs the helper; any message scrolls back to
    // (0, scrollY), and only message 1 is ever sent.
    private Handler scrollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            webView.scrollTo(0, scrollY);
        }
    };

    // Receives every scroll change from the view with the arguments unchanged, including a top
    // offset of 0, which scrollY ignores.
    public interface ScrollListener{
        void onScroll(int l, int t, int oldl, int oldt, int dx, int dy);
    }

    private ScrollListener scrollListener;

    // Activity-only form: with rootView and fragment null, views are found in the activity and
    // JsBridge gets no fragment.
    public LessonWebViewHelper(Activity activity, ProgressWebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "");
    }

    // Order matters: with no network it only shows the network error and leaves the view
    // untouched; a start URL that is not http or https marks loadError and shows the failure view;
    // otherwise cookies are synced before the clients are installed and the first load is posted
    // last.
    private void setupWebView() {
        httpDnsService = appConfig.getHttpDnsService(activity);
        boolean isHaveNetwork = new MethodsUtil().isHaveInternet(activity);
        if (!isHaveNetwork) {
            showNetworkError();
        }else {
            if (URLUtil.isNetworkUrl(getUrl())) {
                // Syncing before the first load lets the very first request to the start URL carry
                // the cart, user and subclass cookies.
                syncCookies(activity, getUrl());
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        // At 100% without an error the content view is shown and a scroll restore
                        // is scheduled 100 ms later; removing any pending message first means
                        // repeated 100% reports still produce one restore.
                        if (progress == 100 && !loadError) {
                            showSucceedView();
                            scrollHandler.removeMessages(1);
                            scrollHandler.sendEmptyMessageDelayed(1, 100);
                        }else if (!loadError) {
                            showUploadView();
                        }
                        super.onProgressChanged(view, progress);
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        // Reads view.getTitle() rather than the passed title; updateTitle skips
                        // empty titles.
                        updateTitle(view);
                        super.onReceivedTitle(view, title);
                    }
                });

                webView.setOnScrollChangedCallback(new ProgressWebView.OnScrollChangedCallback() {
                    @Override
                    public void onScroll(int l, int t, int oldl, int oldt, int dx, int dy) {
                        if (t != 0) {
                            scrollY = t;
                        }

                        if (scrollListener != null) {
                            scrollListener.onScroll(l, t, oldl, oldt, dx, dy);
                        }
                    }
                });

                WebSettings webSettings = webView.getSettings();
                webSettings.setAllowFileAccess(true);
                webSettings.setJavaScriptEnabled(true);
                // Builds the app's user agent only when the current agent lacks this marker
                // substring, so an agent already carrying it is kept.
                if (!webSettings.getUserAgentString().contains("Unionwx233")) {
                    webSettings.setUserAgentString(AppHelper.getInstance().buildUserAgent(activity, webView));
                }
                // Every page is fetched from the network, even though the app cache is switched on
                // below.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setAllowFileAccess(true); // 允许访问文件
                webSettings.setAppCacheEnabled(true); // 开启缓存功能
                webSettings.setDomStorageEnabled(true); // 开启本地DOM存储
                webSettings.setDatabaseEnabled(true);
                // The bridge is exposed to page scripts under the name "android"; the
                // fragment-aware constructor is used only when a fragment was supplied.
                if (fragment != null) {
                    webView.addJavascriptInterface(new JsBridge(activity, fragment, webView, this), "android");
                }else {
                    webView.addJavascriptInterface(new JsBridge(activity, webView, this), "android");
                }

                // Color 0 is fully transparent, so the layout behind the view shows through.
                webView.setBackgroundColor(0); // 设置背景色
                // 去掉scrollbar
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        // The "http" prefix test also covers https; any other URL is ignored, and
                        // matching ones are handed to an ACTION_VIEW intent rather than downloaded
                        // in place.
                        if (url != null && (url.startsWith("http") || url.startsWith("https"))){
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                        }
                    }
                });
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onLoadResource(WebView view, String url) {
                        // Runs for every subresource, so the cart cookie and title bar are
                        // refreshed many times per page.
                        saveCartCookie(activity, url);
                        updateTitleBar();
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        updateTitleBar();
                        // A page finishing on the login-success path triggers the cookie-based
                        // login.
                        checkLoginSuccess(url);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Re-syncs cookies for each page that starts; the user cookie is added
                        // only when that page is on the start host.
                        syncCookies(activity, url);
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {
                        // The failure view is shown for any reported load error, and loadError
                        // keeps it up until a restart.
                        loadError = true;
                        showLoadError();
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Any certificate error cancels the load and shows the failure view.
                        handler.cancel();
                        loadError = true;
                        showLoadError();
                        super.onReceivedSslError(view, handler, error);
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        // Interception runs only when the compatibility preference is on;
                        // otherwise the default handling is returned directly.
                        if (PrefsManager.getInstance(activity).isCompatible()) {
                            String scheme = request.getUrl().getScheme().trim(); // 获取scheme
                            String method = request.getMethod(); // 获取请求方法
                            Map<String, String> responseHeaders = request.getRequestHeaders();
                            String url = request.getUrl().toString();
                            // Only plain http GET requests go through openConnection2; https, POST
                            // and other methods fall through to the default handling.
                            if (("http".equalsIgnoreCase(scheme))
                                    && "get".equalsIgnoreCase(method) ) {
                                try {
                                    URLConnection conn = openConnection2(url, responseHeaders);
                                    // A null connection means no HTTPDNS address, an unfollowed
                                    // redirect or a failure, and the default handling takes over.
                                    if (conn == null) {
                                        return super.shouldInterceptRequest(view, request);
                                    }
                                    String contentType = conn.getContentType();
                                    // For example a content type of "text/html; charset=utf-8"
                                    // gives the mime type "text/html" here and "utf-8" from
                                    // getCookieValue below.
                                    String mimeType = getMimeType(contentType);

                                    String cookie = getCookieValue(contentType);

                                    HttpURLConnection httpURLConnection = (HttpURLConnection)conn;

                                    httpURLConnection.getResponseCode();
                                    httpURLConnection.getResponseMessage();
                                    httpURLConnection.getHeaderFields().keySet();

                                    if (TextUtils.isEmpty(mimeType))
                                        return super.shouldInterceptRequest(view, request);
                                    if (TextUtils.isEmpty(cookie) && !isMediaType(mimeType)) {
                                        return super.shouldInterceptRequest(view, request);
                                    }else {
                                        return super.shouldInterceptRequest(view, request);
                                    }

                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            return super.shouldInterceptRequest(view, request);
                        }
                        return super.shouldInterceptRequest(view, request);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                        // Copies the cart cookie before navigating away, so the stored value
                        // follows the page the user leaves.
                        saveCartCookie(activity, url);
                        // tel: links open the dialer, the current load is stopped, and a failure
                        // to start the dialer is only printed.
                        if (url.startsWith("tel:")){
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            webView.stopLoading();
                            return true;
                        }
                        // A new PayTask is made for each navigation; the returned flag tells
                        // whether the payment SDK took the URL, in which case its callback reports
                        // the result later.
                        PayTask task = new PayTask(activity);
                        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                            @Override
                            public void onPayResult(com.alipay.sdk.util.H5PayResultModel payResult) {
                                final String resultUrl = payResult.getReturnUrl();
                                // The result is handled on the UI thread because WebView methods
                                // must be called there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!TextUtils.isEmpty(resultUrl)){
                                            // A non-empty return URL with result code "9000" is
                                            // loaded in the view; any other outcome, including an
                                            // empty return URL, goes back one page when history
                                            // allows.
                                            if (!TextUtils.isEmpty(payResult.getResultCode()) && "9000".equals(payResult.getResultCode())) {
                                                // success
                                                view.loadUrl(resultUrl);
                                            } else {
                                                if (webView.canGoBack()) {
                                                    webView.goBack();
                                                }
                                            }
                                        }else {
                                            if (webView.canGoBack()) {
                                                webView.goBack();
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        // Same-host URLs must be loaded here with loadUrl, because returning true
                        // stops the WebView from loading them itself.
                        if (!isIntercepted){
                            // Only the start page's host keeps the page and its bridge; others open outside.
                            if (isSameHost(url)) {
                                webView.loadUrl(url);
                            } else {
                                try {
                                    // Other hosts go to an external app; if none can handle the
                                    // URL the exception is printed and the page stays where it
                                    // was.
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        return super.shouldInterceptRequest(view, url);
                    }
                });
                // Posting to the view's queue runs the first load after this setup method has
                // returned.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only this first load carries extraHeaders.
                        webView.loadUrl(getUrl(), extraHeaders);
                    }
                });
            }else {
                // A start URL that is not http or https, such as a file or about URL, is shown as
                // a load error.
                loadError = true;
                showLoadError();
            }
        }
    }

    // Returns everything before the first ';', or the whole string when there is none; null input
    // gives null.
    private String getMimeType(String contentType) {
        if (contentType == null) {
            return null;
        }
        String mimeType = contentType.split(";")[0];
        return mimeType;
    }

    // Takes the second ';' segment of the content type and returns the text after its first '=';
    // for example " charset=utf-8" gives "utf-8". Null input, a single segment or a segment
    // without '=' gives null.
    private String getCookieValue(String contentType) {
        if (contentType == null) {
            return null;
        }
        String[] arrays = contentType.split(";");
        String cookieString = "";
        if (arrays.length > 1) {
            cookieString = arrays[1];
        }else {
            return null;
        }
        if (!cookieString.contains("=")) {
            return null;
        }
        int index = cookieString.indexOf("=");
        cookieString = cookieString.substring(index+1);
        return cookieString;
    }

    // Prefix test on the mime type: "image/png" and "video/mp4" give true, "text/css" gives false.
    private boolean isMediaType(String mimeType) {
        return mimeType.startsWith("image") || mimeType.startsWith("audio") || mimeType.startsWith("video");
    }


    // Called from each syncCookies after the cart and user cookies are set and before the flush or
    // sync, so cookies added here are persisted with them.
    public abstract void setCookies(CookieManager cookieManager);

    // Reloads and then destroys the view; after this the webView must not be used, so restart()
    // should not be called again. The two System calls only request collection and finalization.
    public void release(){
        webView.reload();
        webView.destroy();
        System.gc();
        System.runFinalization();
    }

    // The only path into setup: it runs at first start and from the retry button. Clearing scrollY
    // and loadError first lets the new load start at the top and lets progress updates switch
    // views again.
    public void restart(){
        this.scrollY = 0;
        this.loadError = false;
        setupWebView();
    }

    // Start URL for the first load; its host is also the reference for isSameHost, which calls
    // this on every comparison.
    public abstract String getUrl();

    public ProgressWebView getWebView (){
        return webView;
    }

    // Clears session and persistent cookies in the process-wide CookieManager, which every WebView
    // in the app shares.
    private void clearCookies(){
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    // Cookies are applied in a fixed order: the stored cart cookie, the user cookie for the start
    // host only, then the subclass's cookies, and finally a flush or sync so the WebView sees
    // them.
    private void syncCookies(Context context, String url){
        /*更新cookie到webview*/
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance(context);
        String data = (String) prefsHelper.get("UnionCart", "");

        try {
            // getUser or getUserInfo failing is caught here, so the cart and subclass cookies are
            // still set.
            if (appConfig.getUser(activity) != null && isSameHost(url)) {
                cookieManager.setCookie(url, "unionUser=" + appConfig.getUser(activity).getUserInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(data)) {
            // The stored value is a whole "name=value" segment saved by saveCartCookie; for
            // example " UnionCart=abc" becomes " UnionCart=abc;path=/;", making the cookie apply
            // to every path on the URL's host.
            cookieManager.setCookie(url, new StringBuffer().append(data).append(";").append("path=/;").toString());
        }

        setCookies(cookieManager);

        // On API 21 and later, third-party cookies are allowed for this view and flush() writes
        // the store to disk; older versions rely on CookieSyncManager.sync().
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        }
    }

    // Compares only hosts, ignoring letter case and port; a URL with no host, such as a tel: link,
    // gives false.
    private boolean isSameHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(getUrl()).getHost());
    }

    // Takes effect on the next updateTitleBar, which runs on each resource load and page finish.
    public void setTitleFixed(boolean titleFixed) {
        this.titleFixed = titleFixed;
    }

    // Full form: views are found within rootView, and a non-null fragment is passed to JsBridge.
    public LessonWebViewHelper(Activity activity, View rootView, Fragment fragment, ProgressWebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.fragment = fragment;
        this.rootView = rootView;
        this.extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", "");
    }

    // Shows the failure view with the network-problem image, texts and a refresh button, but only
    // when the container holds commonfailview; otherwise nothing visible changes.
    private void showLoadError(){
       if (rootView != null) {
           if(rootView.findViewById(R.id.commonfailview) != null){
               showFailViewIn(rootView, R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.common_string_network_tip, R.string.common_string_refresh);
           }
       }else {
           if(activity.findViewById(R.id.commonfailview) != null){
               showFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.common_string_network_tip, R.string.common_string_refresh);
           }
       }
    }

    // Uses the same resources and lookup rules as showLoadError, but runs before any load is
    // attempted and leaves loadError unchanged.
    private void showNetworkError(){
        if (rootView != null) {
            if(rootView.findViewById(R.id.commonfailview) != null){
                showFailViewIn(rootView, R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.common_string_network_tip, R.string.common_string_refresh);
            }
        }else {
            if(activity.findViewById(R.id.commonfailview) != null){
                showFailView(R.drawable.default_no_internet, R.string.common_string_networkproblem, R.string.common_string_network_tip, R.string.common_string_refresh);
            }
        }
    }

    // Switches views only when the content view is not already visible. Any exception, such as a
    // missing succeedview or uploadview, is silently ignored.
    private void showSucceedView(){
       try {
           if (rootView != null) {
               if(rootView.findViewById(R.id.succeedview).getVisibility()!=View.VISIBLE){
                   rootView.findViewById(R.id.uploadview).setVisibility(View.GONE);
                   rootView.findViewById(R.id.succeedview).setVisibility(View.VISIBLE);
                   if (rootView.findViewById(R.id.commonfailview) != null) {
                       rootView.findViewById(R.id.commonfailview).setVisibility(View.GONE);
                   }
               }
           }else {
               if(activity.findViewById(R.id.succeedview).getVisibility()!=View.VISIBLE){
                   activity.findViewById(R.id.uploadview).setVisibility(View.GONE);
                   activity.findViewById(R.id.succeedview).setVisibility(View.VISIBLE);
                   if (activity.findViewById(R.id.commonfailview) != null) {
                       activity.findViewById(R.id.commonfailview).setVisibility(View.GONE);
                   }
               }
           }
       } catch (Exception e) {

       }
    }

    // Shows the loading view and hides the content and failure views, only when loading is not
    // already visible; exceptions are printed.
    private void showUploadView(){
       try {
           if (rootView != null) {
               if(rootView.findViewById(R.id.uploadview).getVisibility()!=View.VISIBLE){
                   rootView.findViewById(R.id.uploadview).setVisibility(View.VISIBLE);
                   rootView.findViewById(R.id.succeedview).setVisibility(View.GONE);
                   if (rootView.findViewById(R.id.commonfailview) != null) {
                       rootView.findViewById(R.id.commonfailview).setVisibility(View.GONE);
                   }
               }
           } else {
               if(activity.findViewById(R.id.uploadview).getVisibility()!=View.VISIBLE){
                   activity.findViewById(R.id.uploadview).setVisibility(View.VISIBLE);
                   activity.findViewById(R.id.succeedview).setVisibility(View.GONE);
                   if (activity.findViewById(R.id.commonfailview) != null) {
                       activity.findViewById(R.id.commonfailview).setVisibility(View.GONE);
                   }
               }
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    // With no back history it shows the first-page layout: title_layout visible with a light
    // background, titleview hidden, the logo in title_image, and the text title hidden while that
    // image is visible. With history it shows titleview and hides title_layout unless titleFixed,
    // and puts the logo in titlelogo.
    private void updateTitleBar(){
        if (activity != null) {
            if (rootView != null) {
                if(!webView.canGoBack()){
                    if(rootView.findViewById(R.id.title_layout)!=null){
                        rootView.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.title_layout).setBackgroundColor(activity.getResources().getColor(R.color.color_f5f5f5));
                    }
                    View titleView = rootView.findViewById(R.id.titleview);
                    if(titleView!=null){
                        titleView.setVisibility(View.GONE);
                        ImageView rightPage = (ImageView) titleView.findViewById(R.id.rightpageimg);
                        rightPage.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_head_next));
                    }
                    if(rootView.findViewById(R.id.title_image)!=null){
                        ((ImageView) rootView.findViewById(R.id.title_image)).setImageResource(R.drawable.logo);
                    }
                    if(rootView.findViewById(R.id.title_image)!=null && rootView.findViewById(R.id.title_image).getVisibility() == View.VISIBLE && rootView.findViewById(R.id.title) != null){
                        rootView.findViewById(R.id.title).setVisibility(View.GONE);
                    }
                }else{
                    if(rootView.findViewById(R.id.titleview)!=null && !titleFixed){
                        rootView.findViewById(R.id.titleview).setVisibility(View.VISIBLE);
                    }
                    if(rootView.findViewById(R.id.title_layout)!=null && !titleFixed){
                        rootView.findViewById(R.id.title_layout).setVisibility(View.GONE);
                    }
                    if(rootView.findViewById(R.id.titlelogo)!=null){
                        ((ImageView) rootView.findViewById(R.id.titlelogo)).setImageResource(R.drawable.logo);
                    }
                }
            } else {
                if(!webView.canGoBack()){
                    if(activity.findViewById(R.id.title_layout)!=null){
                        activity.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.title_layout).setBackgroundColor(activity.getResources().getColor(R.color.color_f5f5f5));
                    }
                    View titleView = activity.findViewById(R.id.titleview);
                    if(titleView!=null){
                        titleView.setVisibility(View.GONE);
                        ImageView rightPage = (ImageView) titleView.findViewById(R.id.rightpageimg);
                        rightPage.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_head_next));
                    }
                    if(activity.findViewById(R.id.title_image)!=null){
                        ((ImageView) activity.findViewById(R.id.title_image)).setImageResource(R.drawable.logo);
                    }
                    if(activity.findViewById(R.id.title_image)!=null && activity.findViewById(R.id.title_image).getVisibility() == View.VISIBLE && activity.findViewById(R.id.title) != null){
                        activity.findViewById(R.id.title).setVisibility(View.GONE);
                    }
                }else{
                    if(activity.findViewById(R.id.titleview)!=null && !titleFixed){
                        activity.findViewById(R.id.titleview).setVisibility(View.VISIBLE);
                    }
                    if(activity.findViewById(R.id.title_layout)!=null && !titleFixed){
                        activity.findViewById(R.id.title_layout).setVisibility(View.GONE);
                    }
                    if(activity.findViewById(R.id.titlelogo)!=null){
                        ((ImageView) activity.findViewById(R.id.titlelogo)).setImageResource(R.drawable.logo);
                    }
                }
            }
        }
    }

    // Each resource id is applied only when positive. A positive button id shows a retry button
    // that re-runs setup, and 0 hides it. Loading and content views are hidden before the failure
    // view is shown; nothing happens if commonfailview is absent.
    private void showFailView(int efrawable, int eftitle, int efcon, int efbtn) {
        View fialview = activity.findViewById(R.id.commonfailview);
        if (fialview == null)
            return;
        if (efrawable > 0)
            ((ImageView) activity.findViewById(R.id.failimage)).setImageResource(efrawable);
        if (eftitle > 0) {
            ((TextView) activity.findViewById(R.id.failtext)).setText(activity.getString(eftitle));
        }
        if (efcon > 0) {
            ((TextView) activity.findViewById(R.id.faildesc)).setText(activity.getString(efcon));
        }
        Button posBtn = (Button) activity.findViewById(R.id.faildatabtn);
        // Only the activity-scoped variant tints the retry button with the app's top-tab color.
        appConfig.applyTopTabColor(posBtn);
        if (efbtn > 0) {
            posBtn.setText(activity.getString(efbtn));
            posBtn.setVisibility(View.VISIBLE);
            posBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadError = false;
                    restart();
                }
            });
        } else {
            posBtn.setVisibility(View.GONE);
        }
        if (activity.findViewById(R.id.uploadview) != null) {
            activity.findViewById(R.id.uploadview).setVisibility(View.GONE);
        }
        if (activity.findViewById(R.id.succeedview) != null) {
            activity.findViewById(R.id.succeedview).setVisibility(View.GONE);
        }

        fialview.setVisibility(View.VISIBLE);
    }

    // Same steps as showFailView but scoped to the given view, and without tinting the button.
    private void showFailViewIn(View view, int efrawable, int eftitle, int efcon, int efbtn) {
        View fialview = view.findViewById(R.id.commonfailview);
        if (fialview == null)
            return;
        if (efrawable > 0)
            ((ImageView) view.findViewById(R.id.failimage)).setImageResource(efrawable);
        if (eftitle > 0) {
            ((TextView) view.findViewById(R.id.failtext)).setText(activity.getString(eftitle));
        }
        if (efcon > 0) {
            ((TextView) view.findViewById(R.id.faildesc)).setText(activity.getString(efcon));
        }
        Button posBtn = (Button) view.findViewById(R.id.faildatabtn);
        if (efbtn > 0) {
            posBtn.setText(activity.getString(efbtn));
            posBtn.setVisibility(View.VISIBLE);
            posBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadError = false;
                    restart();
                }
            });
        } else {
            posBtn.setVisibility(View.GONE);
        }
        if (view.findViewById(R.id.uploadview) != null) {
            view.findViewById(R.id.uploadview).setVisibility(View.GONE);
        }
        if (view.findViewById(R.id.succeedview) != null) {
            view.findViewById(R.id.succeedview).setVisibility(View.GONE);
        }

        fialview.setVisibility(View.VISIBLE);
    }

    // Requests the user for the "login" operation with type 1; only a successful type-1 reply is
    // handled, and errors, start and finish callbacks do nothing.
    private void loginWithUserInfo(String userInfo){
        new UnionApi().fetchUnionUser("login", 1, userInfo, new OperationCallback() {
            @Override
            public void serviceExceptionError(int opertype, Message msg) {
            }

            @Override
            public void operationWin(int opertype, Message msg) {
                if (opertype == 1) {
                    // The reply object is expected to be a JSONObject holding the user under
                    // "list"; the raw userInfo is attached before the user is saved to both
                    // stores.
                    User user = User.getUser(((JSONObject) msg.obj).optJSONObject("list"));
                    user.setUserInfo(userInfo);
                    AppHelper.getInstance().saveUser(activity,user, false);
                    PrefsManager.getInstance(activity).saveUser(user);
                    appConfig.checkActivation(activity, false);
                    if (activity != null) {
                        // A "fromjs" extra of 1 posts message type 5; any other value, including a
                        // missing extra, posts type 3.
                        int fromjs = activity.getIntent().getIntExtra("fromjs", 0);
                        if (fromjs==1) {
                            appConfig.postMessageType5();
                        }else {
                            appConfig.postMessageType3();
                        }
                    }
                }
            }

            @Override
            public void onStart(int opertype) {

            }

            @Override
            public void onFinish(int opertype) {

            }
        });
    }

    // Empty titles are skipped, so a page without a title keeps the previous text.
    private void updateTitle(WebView webView){
        if (rootView != null) {
            if (activity != null && rootView.findViewById(R.id.title)!=null) {
                if (!TextUtils.isEmpty(webView.getTitle())) {
                    ((TextView) rootView.findViewById(R.id.title)).setText(webView.getTitle());
                }
            }
        }else {
            if (activity != null && activity.findViewById(R.id.title)!=null) {
                if (!TextUtils.isEmpty(webView.getTitle())) {
                    ((TextView) activity.findViewById(R.id.title)).setText(webView.getTitle());
                }
            }
        }
    }

    public void checkLoginSuccess(String url){
        // Runs only for URLs containing "/login/success" and only outside LoginWebActivity.
        if (!TextUtils.isEmpty(url) && url.contains("/login/success") && !(activity instanceof LoginWebActivity)) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookiestring = "";
            if (cookieManager != null) {
                cookiestring = cookieManager.getCookie(url);
                if (!TextUtils.isEmpty(cookiestring)) {
                    String[] strings = cookiestring.split(";");
                    String userInfo = "";
                    // Takes the first cookie segment containing "userInfo=" and everything after
                    // it; for example "a=1; userInfo=xyz" splits into "a=1" and " userInfo=xyz"
                    // and gives "xyz". With no such segment userInfo stays empty and no login is
                    // made.
                    for (String s : strings){
                        if(!TextUtils.isEmpty(s) && s.trim().contains("userInfo=")){
                            int index = s.indexOf("userInfo=")+"userInfo=".length();
                            userInfo = s.substring(index);
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(userInfo)) {
                        loginWithUserInfo(userInfo);
                    }
                }
            }
        }
    }

    // Every cookie segment for the URL that contains "UnionCart" is written to the same key, so
    // the last one wins. It is stored untrimmed, keeping the leading space when it was not the
    // first segment.
    private void saveCartCookie(Context context, String url){
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        if (cookie != null && cookie.contains("UnionCart")) {
            String[] cookieArr = cookie.split(";");
            for (int i = 0; i < cookieArr.length; i++) {
                if (cookieArr[i].contains("UnionCart")) {
                    SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance(context);
                    prefsHelper.put("UnionCart", cookieArr[i]);
                }
            }
        }
    }

    // Case-sensitive substring match on header names: "Cookie" and "Set-Cookie" match, while
    // "cookie" does not; an empty map gives false.
    private boolean hasCookieHeader(Map<String, String> headers){
        Set<Map.Entry<String, String>> entrySet = headers.entrySet();
        for (Map.Entry<String, String> entry : entrySet){
            if (entry.getKey().contains("Cookie")) {
                return true;
            }
        }
        return false;
    }

    // Resolves the host through HTTPDNS, swaps the IP into the URL, copies the request headers,
    // sets Host to the real name and sends the request. 3xx replies are followed recursively only
    // when no Cookie header is present; any other reply returns the open connection. No IP, an
    // unfollowed redirect, a redirect without Location or any exception gives null.
    private URLConnection openConnection2(String url, Map<String, String> responseHeaders) {
        URLConnection conn = null;
        try {
            URL url1 = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
            String ip;
            if (httpDnsService != null) {
                ip = httpDnsService.getIpByHostAsync(url1.getHost());
            }else {
                HttpDnsService httpdns = appConfig.getHttpDnsService(CrashApplication.getInstance()
                        .getApplicationContext());
                ip = httpdns.getIpByHostAsync(url1.getHost());
            }
            if (ip != null) {
                // 通过HTTPDNS获取IP成功，进行URL替换和HOST头设置
                String newUrl = url.replaceFirst(url1.getHost(), ip);
                URL newU = new URL(newUrl);
                HttpURLConnection connection = (HttpURLConnection) newU.openConnection();
                if (responseHeaders != null) {
                    for (Map.Entry<String, String> entry : responseHeaders.entrySet()) {
                        connection
                                .setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // The URL now names an IP, so the Host header carries the original name for the
                // server.
                connection.setRequestProperty("Host", url1.getHost());
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                // Redirects are handled by hand so that each hop gets its own HTTPDNS lookup and
                // Host header.
                connection.setInstanceFollowRedirects(false);

                // getResponseCode() sends the request and waits for the reply, up to the 30-second
                // timeouts.
                int responseCode = connection.getResponseCode();
                if (isRedirectCode(responseCode)) {
                    if (responseHeaders == null || !hasCookieHeader(responseHeaders)) {
                        String location = connection.getHeaderField("Location");
                        if (location == null) {
                            location = connection.getHeaderField("location");
                        }
                        if (location != null) {
                            // A Location without a scheme is treated as a path: the current URL's
                            // protocol, "://" and host are put in front of it, so "/next" on an
                            // http request to host h becomes the http URL for h with path "/next".
                            if (!(location.startsWith("http://") || location
                                    .startsWith("https://"))) {
                                //某些时候会省略host，只返回后面的path，所以需要补全url
                                URL originalUrl = new URL(url);
                                location = originalUrl.getProtocol() + "://"
                                        + originalUrl.getHost() + location;
                            }
                            return openConnection2(location, responseHeaders);
                        }
                    }else {
                        return null;
                    }
                }else {
                    conn = connection;
                    return conn;
                }
            }else {
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 判断是否重定向
     */
    private boolean isRedirectCode(int responseCode) {
        // Every code from 300 to 399 counts, including 304, which has no Location and so makes
        // openConnection2 return null.
        if (responseCode >= 300 && responseCode < 400) {
            return true;
        }
        return false;
    }

    // TLS socket factory for a connection whose URL names an IP: only the layered createSocket
    // builds a socket, using the connection's Host header for SNI and hostname checks. The other
    // createSocket overloads return null and the cipher-suite lists are empty.
    class HostnameSocketFactory extends SSLSocketFactory {
      private final String tag = HostnameSocketFactory.class.getSimpleName();
      HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
      private HttpsURLConnection connection;

        public HostnameSocketFactory(HttpsURLConnection connection) {
          this.connection = connection;
        }

        @Override
        public String[] getDefaultCipherSuites() {
          return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
          return new String[0];
        }

        @Override
        public Socket createSocket(String s, int i) throws IOException, UnknownHostException {
          return null;
        }

        @Override
        public Socket createSocket(String s, int i, InetAddress inetAddress, int i1)
            throws IOException, UnknownHostException {
          return null;
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
          return null;
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1)
            throws IOException {
          return null;
        }

        @Override
        public Socket createSocket() throws IOException {
          return null;
        }

        //这里做了hostname的替换
        @Override
        public Socket createSocket(Socket s, String realHost, int targetPort, boolean close)
            throws IOException {
          // Uses the Host header set on the connection and falls back to the host passed in when
          // the header is absent.
          String hostName = connection.getRequestProperty("Host");
          if (hostName == null) {
            hostName = realHost;
          }

          // Open a new SSL socket to the same address, closing the passed socket if requested
          InetAddress address = s.getInetAddress();
          // Only the address of the given socket is reused; it is closed first when asked, and a
          // new TLS socket is opened to that address.
          if (close) {
            s.close();
          }
          SSLCertificateSocketFactory sf =
              (SSLCertificateSocketFactory)SSLCertificateSocketFactory.getDefault(0);
          SSLSocket ssl = (SSLSocket) sf.createSocket(address, targetPort);
          // Enables every protocol version the socket supports.
          ssl.setEnabledProtocols(ssl.getSupportedProtocols());
          // Sets SNI to the real host name, through the public API from API 17 and by reflection
          // before that; a reflection failure is printed and the handshake goes ahead without it.
          if (Build.VERSION.SDK_INT >= 17) {
            sf.setHostname(ssl, hostName);
          } else {
            try {
              Method setHostnameMethod = ssl.getClass().getMethod("setHostname", String.class);
              setHostnameMethod.invoke(ssl, hostName);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          // getSession() runs the handshake, and the certificate is then checked against the real
          // host name; a mismatch throws instead of returning the socket.
          SSLSession session = ssl.getSession();
          if (!hostnameVerifier.verify(hostName, session))
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + hostName);
          return ssl;
        }
    }
}
