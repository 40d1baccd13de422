/*
 * Fetches the body of one catalog entry from the server and shows it in a ProgressWebView, leaving
 * the reaction to each outcome to subclasses through four abstract callbacks. start configures the
 * WebView before the first fetch, which matters because setupWebView is the only place fontParam
 * is set, and that value goes into the HTML template. A fetched body has its image sizes and font
 * styles stripped, then is either wrapped as an HTML page or opened as an http(s) URL. After each
 * page finishes loading, injected script routes image taps back to onImageClicked through a
 * JavaScript bridge.
 */
package com.solnevik.union.module.lesson.loader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synono.library.view.webview.ProgressWebView;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.api.UnionApi;
import com.solnevik.union.entitys.BookContent;
import com.solnevik.union.net.OperationCallback;
import com.solnevik.union.utils.NetworkUtils;
import com.solnevik.union.utils.HtmlTemplate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the UI reactions: onLoadStart when a request begins, onContentLoaded once a
 * page load has been requested, onLoadFailed with flag 1 for an unusable response or 2 for a
 * service exception, and onImageClicked with the tapped image's src.
 */
public abstract class BookContentLoader {

    private Activity activity;
    private int catalogId;
    /**
     * Holds the last parsed response, and loadCatalog compares its catalog id to avoid refetching
     * the page already shown. Every successful response first replaces it with a fresh empty
     * BookContent before parsing.
     */
    private BookContent content;

    private ProgressWebView webView;
    /**
     * Handed to HtmlTemplate with each wrapped page; stays null until setupWebView has run.
     */
    private String fontParam;
    /**
     * Passed unchanged to UnionApi with every request.
     */
    private Object requestContext;

    public BookContentLoader(Activity activity, ProgressWebView webView, int catalogId, Object requestContext) {
        this.activity = activity;
        this.catalogId = catalogId;
        this.webView = webView;
        this.requestContext = requestContext;
    }

    /**
     * Resets the scroll position so that a newly fetched entry starts at the top, then fetches
     * with flag 1.
     */
    private void scrollToAndLoad(int catalogId) {
        this.webView.scrollTo(0, 0);
        this.fetchContent(1, catalogId);
    }

    /**
     * Runs after each page finishes, when the img elements exist, so images added to the page
     * later get no handler. Each tap calls openImage on the object registered as imagelistner,
     * which reaches onImageClicked.
     */
    private void bindImageClicks() {
        this.webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imagelistner.openImage(this.src);    }  }})()");
    }

    /**
     * Both suppressions cover the JavaScript and bridge setup below, which the image tap script
     * depends on.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView() {
        WebSettings _settings = this.webView.getSettings();
        _settings.setDefaultTextEncodingName("utf-8");
        _settings.setLoadWithOverviewMode(true);
        _settings.setJavaScriptEnabled(true);
        _settings.setAllowFileAccess(true);
        _settings.setAllowFileAccessFromFileURLs(false);
        _settings.setAllowUniversalAccessFromFileURLs(false);
        _settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        _settings.setAppCacheEnabled(true);
        _settings.setDomStorageEnabled(true);

        // This name must match window.imagelistner in the script injected by bindImageClicks.
        this.webView.addJavascriptInterface(new BookContentLoader.ImageJsInterface(), "imagelistner");
        // Returning true consumes long presses, so the WebView's default long-press handling never
        // runs.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BookContentLoader.this.bindImageClicks();
            }

            // Returning true stops the WebView from navigating when a link inside the content is
            // tapped.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        // If activity is null the metrics stay unfilled, densityDpi stays 0, and none of the zoom
        // branches below applies.
        DisplayMetrics _displayMetrics = new DisplayMetrics();
        if (activity != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(_displayMetrics);
        }

        int densityDpi = _displayMetrics.densityDpi;
        // Only low, medium and high densities set a default zoom; any other density keeps the
        // WebView's own default.
        if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            _settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            _settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            _settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        _settings.setSupportZoom(true);
        _settings.setUseWideViewPort(true);
        _settings.setTextZoom(70);
        // Large screens get default font size 20 and template font "54"; all others get 14 and
        // "30".
        if (NetworkUtils.isLargeScreen(activity)) {
            _settings.setDefaultFontSize(20);
            _settings.setUseWideViewPort(true);
            this.fontParam = "54";
        } else {
            _settings.setDefaultFontSize(14);
            this.fontParam = "30";
        }

    }

    /**
     * Refetches the stored catalogId with the caller's flag and does not reset the scroll
     * position.
     */
    public void reload(int flag) {
        fetchContent(flag, catalogId);
    }

    /**
     * A string with no scheme, such as page.html, parses to a null scheme and yields false.
     */
    private boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Removes width and height attributes from img tags, for example <img width=300 src=a> becomes
     * <img src=a>. The value ends at whitespace or '>', so an attribute whose quoted value contains spaces
     * loses only its first word. Null or empty input is returned unchanged.
     */
    private String stripImageSize(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                content = content.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+", "$1");
                content = content.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+", "$1");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return content;
    }

    /**
     * Resets every p tag's style attribute to empty, matching lazily up to the first double quote
     * followed by '>', then deletes font-size declarations; for example "font-size:12pt;" leaves
     * ";". On an exception, the text produced by the last finished step is returned.
     */
    private String stripFontStyles(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                content = content.replaceAll("<p style=.+?\">", "<p style=\"\">");
                content = content.replaceAll("font-size:.+?pt?", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return content;
    }

    public void start() {
        this.setupWebView();
        this.fetchContent(1, catalogId);
    }

    /**
     * If the cached content already belongs to catalogId, only onContentLoaded fires and the page
     * is neither refetched nor scrolled; otherwise it scrolls to the top and fetches. catalogId is
     * stored either way, so a later reload uses it.
     */
    public void loadCatalog(int catalogId) {
        this.catalogId = catalogId;
        if (this.content != null) {
            if (!TextUtils.isEmpty(this.content.getCatalogId()) && String.valueOf(catalogId).equals(this.content.getCatalogId())) {
                this.onContentLoaded();
            } else {
                this.scrollToAndLoad(catalogId);
            }
        } else {
            this.scrollToAndLoad(catalogId);
        }
    }

    /**
     * onLoadFailed gets flag 1 for every response-level failure and flag 2 for service exceptions;
     * onFinish does nothing.
     */
    private void fetchContent(int flag, int catalogId) {
        (new UnionApi()).fetchByIndex(this.requestContext, flag, catalogId, new OperationCallback() {
            public void onStart(int requestCode) {
                BookContentLoader.this.onLoadStart();
            }

            public void operationWin(int requestCode, Message message) {
                if (message.arg2 == ApiResponseCode.RESPONSESUCCESS.TYPEVALUE) {
                    // If the list is empty, this blank object stays in place and goes through the
                    // same content checks as a parsed entry.
                    BookContentLoader.this.content = new BookContent();
                    JSONObject _body = (JSONObject) message.obj;
                    JSONArray _list = _body.optJSONArray("list");
                    if (_list != null) {
                        try {
                            if (_list.length() > 0) {
                                // Only the first list entry is used.
                                BookContentLoader.this.content = BookContent.getBookContent((JSONObject) _list.get(0));
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        if (BookContentLoader.this.content != null) {
                            String _content = BookContentLoader.this.content.getContent();
                            _content = BookContentLoader.this.stripImageSize(_content);
                            _content = BookContentLoader.this.stripFontStyles(_content);
                            if (!TextUtils.isEmpty(_content)) {
                                // Anything that neither starts with "http" nor ends in ".html" is
                                // treated as markup and wrapped in a full page. Large screens use
                                // buildHtml with CSS_LINK; others use buildHtmlWithViewport with
                                // CSS_LINK_PORT.
                                if (!_content.startsWith("http") && !_content.startsWith("https") && !_content.endsWith(".html")) {
                                    if (NetworkUtils.isLargeScreen(activity)) {
                                        BookContentLoader.this.webView.loadDataWithBaseURL(null, HtmlTemplate.buildHtml(_content, "", HtmlTemplate.CSS_LINK, fontParam), "text/html", "utf-8", null);
                                    } else {
                                        BookContentLoader.this.webView.loadDataWithBaseURL(null, HtmlTemplate.buildHtmlWithViewport(_content, "", HtmlTemplate.CSS_LINK_PORT, fontParam), "text/html", "utf-8", null);
                                    }
                                } else if (BookContentLoader.this.isWebUrl(_content)) {
                                    BookContentLoader.this.webView.loadUrl(_content);
                                } else {
                                    BookContentLoader.this.onLoadFailed(1, requestCode, message);
                                    return;
                                }

                                // Fires as soon as loading has been requested, not when the page
                                // finishes.
                                BookContentLoader.this.onContentLoaded();
                            } else {
                                BookContentLoader.this.onLoadFailed(1, requestCode, message);
                            }
                        } else {
                            BookContentLoader.this.onLoadFailed(1, requestCode, message);
                        }
                    } else {
                        BookContentLoader.this.onLoadFailed(1, requestCode, message);
                    }
                } else {
                    BookContentLoader.this.onLoadFailed(1, requestCode, message);
                }

            }

            public void serviceExceptionError(int requestCode, Message message) {
                BookContentLoader.this.onLoadFailed(2, requestCode, message);
            }

            public void onFinish(int requestCode) {
            }
        });
    }

    public abstract void onLoadStart();

    public abstract void onContentLoaded();

    public abstract void onLoadFailed(int flag, int requestCode, Message message);

    public abstract void onImageClicked(String src);

    class ImageJsInterface {
        ImageJsInterface() {
        }

        @JavascriptInterface
        public void openImage(String src) {
            BookContentLoader.this.onImageClicked(src);
        }

    }
}
