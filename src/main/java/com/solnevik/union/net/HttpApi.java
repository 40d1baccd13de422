/*
 * Sends the app's HTTP calls through OkGo and turns each outcome into an android.os.Message handed
 * to an OperationCallback, passing back the caller's requestCode so one callback can tell several
 * requests apart. Depending on the method, the headers carry an Lm_AppKey value, a sid trace id
 * plus a sign value built from the payload and that same id, or only what the caller supplied. The
 * body may be form fields, a query string, a JSON body or multipart files. Responses are
 * normalised by one of two parsers: parseResultResponse reads a Result/ResultDescription envelope,
 * and parseResponseWithToken reads a code or s/S status envelope and can clear the stored login
 * user. Several methods first check connectivity when the tag is a Context, and successful calls
 * to a URL containing ApiUrls.unionInfoUrl store the server's Date header through syncServerTime.
 */
package com.solnevik.union.net;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.synono.library.methods.util.MethodsUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.solnevik.union.base.ApiResponseCode;
import com.solnevik.union.base.CrashApplication;
import com.solnevik.union.base.api.ApiUrls;
import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.base.manager.PrefsManager;
import com.solnevik.union.entitys.User;
import com.solnevik.union.utils.DateUtils;
import com.solnevik.union.utils.GsonUtils;
import com.solnevik.union.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * Has no instance state; every member is static. Callers read results from the Message fields:
 * what is MSG_SUCCESS or MSG_FAILURE after parsing; arg1 is the HTTP status, a local error code,
 * or MSG_FAILURE when the body was rejected; arg2 is the server status, set only by
 * parseResponseWithToken; obj is the parsed JSON or an error text.
 */
public class HttpApi {

    public static final int REQUEST_CODE_BASE = 151585169;
    /**
     * Used both as message.what for any failure and as arg1 when a received body is rejected. This
     * lets a caller tell a body-level failure (arg1 == -100) from a transport failure, where arg1
     * holds the HTTP code.
     */
    public static final int MSG_FAILURE = -100;
    /**
     * The value of message.what that both parsers test for before reading obj as a JSONObject. A
     * request callback sends operationWin only if what still equals this after parsing.
     */
    public static final int MSG_SUCCESS = 151585172;
    /**
     * Goes into arg1 when the connectivity check fails in postSignedForm, postSignedObjects and
     * postJsonString, so the failure text reads "(-2)". uploadFileMap and uploadFileList use -1
     * instead.
     */
    public static final int MSG_NO_NETWORK = -2;
    public static final int TIMEOUT_MS = 20000;

    /**
     * Posts with an Lm_AppKey header and sends params either in the URL (isQuery true) or as form
     * fields. Responses go through parseResultResponse, so on success obj is the "Result" object.
     * That parser is the only difference from postFormOrQuery, which is otherwise identical.
     */
    public static void postFormWithQuery(@NonNull final Object tag, final int requestCode, final String url, final Map<String, String> params, final Map<String, String> headMap, final boolean isQuery, final OperationCallback callback) {
        /**
         * 1.添加header
         * 2.添加参数（2种方式）
         */
        HttpHeaders headers = new HttpHeaders();
        // When the caller passes a map, this puts Lm_AppKey into the caller's own map, which keeps
        // the entry afterwards; any Lm_AppKey the caller set is overwritten.
        Map<String, String> headerMap = headMap;
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();
        }
        headerMap.put("Lm_AppKey", SignUtil.createEncryptedId());
        if (!headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }

        //添加请求参数
        PostRequest postRequest;
        // Query mode builds the query string by hand and posts with no form body; the other mode
        // lets OkGo encode params as form fields.
        if (isQuery) {
            String totalUrl = url;
            String paramPart = "";
            if (params != null && params.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                Iterator iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    try {
                        // Only the value is URL-encoded as UTF-8; the key is appended raw, and val
                        // + "" turns a null value into the text "null". Example: {q="a b"} becomes
                        // "q=a+b&", and after the trailing & is dropped the URL gets "?q=a+b".
                        stringBuilder.append(key + "=" + URLEncoder.encode(val + "", "UTF-8") + "&");
                    } catch (UnsupportedEncodingException e1) {
                        // If encoding throws, the raw value is used so the pair is still sent.
                        stringBuilder.append(key + "=" + val + "&");
                    }
                }
                //去掉尾部的&
                if (stringBuilder.length() > 0)
                    paramPart = "?" + stringBuilder.toString().substring(0, stringBuilder.length() - 1);
                else
                    paramPart = stringBuilder.toString();
            }
            // With null or empty params, paramPart stays "" and the URL is posted unchanged; a URL
            // that already holds "?" would get a second one.
            totalUrl = totalUrl + paramPart;
            postRequest = com.lzy.okgo.OkGo.<JSONObject>post(totalUrl)
                .tag(tag)
                .headers(headers);
        } else {
            // The true flag asks OkGo to replace rather than append to any value already set for
            // the same key.
            postRequest = com.lzy.okgo.OkGo.<JSONObject>post(url)
                .tag(tag)
                .headers(headers)
                .params(params, true);
        }
        // The callback relays onStart and onFinish with requestCode so callers can show and hide
        // progress. onSuccess and onError each build a fresh Message and run it through the parser
        // before choosing operationWin or serviceExceptionError.
        postRequest.execute(new AuthCallback<JSONObject>() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                super.onStart(request);
                if (callback != null)
                    callback.onStart(requestCode);
                           }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null)
                    callback.onFinish(requestCode);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                if (callback != null) {
                    // what starts as MSG_SUCCESS and arg1 as the HTTP code, with the raw body in
                    // obj; the parser may downgrade what to MSG_FAILURE and replace obj with the
                    // server's description.
                    Message message = new Message();
                    message.what = HttpApi.MSG_SUCCESS;
                    message.arg1 = response.code();
                    message.obj = response.body();
                    HttpApi.parseResultResponse(message);
                    // Only a message that survives parsing as MSG_SUCCESS reaches operationWin; a
                    // success response whose envelope reports an error goes to
                    // serviceExceptionError.
                    if (message.what == HttpApi.MSG_SUCCESS) {
                        callback.operationWin(requestCode, message);
                    } else {
                        callback.serviceExceptionError(requestCode, message);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                super.onError(response);
                if (callback != null) {
                    // No body is attached here, so the parser takes its failure branch and obj
                    // becomes the "(code)" text plus the current time.
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = response.code();
                    HttpApi.parseResultResponse(message);
                    callback.serviceExceptionError(requestCode, message);
                }
            }
        });
    }

    /**
     * Goes through postFormWithHeaders to postFormOrQuery with no extra headers and form encoding,
     * so the response is read by parseResponseWithToken and not parseResultResponse.
     */
    public static void postFormBasic(@NonNull final Object tag, final int requestCode, final String url, final Map<String, String> params, final OperationCallback callback) {
        postFormWithHeaders(tag, requestCode, url, params, null, callback);
    }

    /**
     * Posts params as a JSON body with sid and sign headers. The sign value is computed over the
     * same params map that Gson serialises, using the same trace id that goes out as sid.
     */
    public static void postSignedForm(@NonNull final Object tag, final int requestCode, final String url, final Map<String, String> params, final Map<String, String> headMap, final OperationCallback callback) {
        //检查网络
        if (tag != null && tag instanceof Context) {
            if (!new MethodsUtil().isHaveInternet((Context) tag)) {
                if (callback != null) {
                    // This failure never reaches the network: arg1 becomes MSG_NO_NETWORK, so the
                    // parser yields the text "(-2)" plus the time, and onStart and onFinish are
                    // not called.
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = HttpApi.MSG_NO_NETWORK;
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
                return;
            }
        }
        //创建请求
        Map<String, String> actualHeaders = headMap == null ? new HashMap<>() : headMap;
        // A new trace id is made on every call, so a reused header map gets a fresh sid/sign pair
        // rather than keeping a stale one.
        String traceId = SignUtil.createTraceId();
        actualHeaders.put("sid", traceId);
        actualHeaders.put("sign", SignUtil.signStringParams(params, traceId));
        HttpHeaders headers = new HttpHeaders();
        if (!actualHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : actualHeaders.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }

        //添加请求参数
        String reParameter = (params != null && params.size() > 0) ? GsonUtils.toJson(params) : "";
        // Null or empty params give an empty JSON string as the body; otherwise the body is
        // GsonUtils.toJson(params).
        PostRequest postRequest = com.lzy.okgo.OkGo.<JSONObject>post(url)
            .tag(tag)
            .isMultipart(true)
            .headers(headers)
                .upJson(reParameter);
        postRequest.execute(new AuthCallback<JSONObject>() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                super.onStart(request);
                if (callback != null)
                    callback.onStart(requestCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null)
                    callback.onFinish(requestCode);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_SUCCESS;
                    message.arg1 = response.code();
                    message.obj = response.body();
                    // parseResponseWithToken gets the URL because the same SignUtil.isExcludedUrl
                    // check chooses between the "code" envelope and the "s"/"S" envelope.
                    HttpApi.parseResponseWithToken(message, url);
                    if (message.what == HttpApi.MSG_SUCCESS) {
                        callback.operationWin(requestCode, message);
                    } else {
                        callback.serviceExceptionError(requestCode, message);
                    }
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                super.onError(response);
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = response.code();
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
            }
        });
    }

    /**
     * Same flow as postSignedForm for values that are not plain strings: signObjectParams signs
     * the Object map, and Gson serialises the same map as the body.
     */
    public static void postSignedObjects(@NonNull final Object tag, final int requestCode, final String url, final Map<String, Object> params, final Map<String, String> headMap, final OperationCallback callback) {
        //检查网络
        if (tag != null && tag instanceof Context) {
            // Connectivity is tested with NetworkUtils here, while postSignedForm uses
            // MethodsUtil; either way a Context tag is required for the check to run.
            if (!NetworkUtils.isNetworkAvailable((Context) tag)) {
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = HttpApi.MSG_NO_NETWORK;
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
                return;
            }
        }
        //创建请求
        Map<String, String> actualHeaders = headMap == null ? new HashMap<>() : headMap;
        String traceId = SignUtil.createTraceId();
        actualHeaders.put("sid", traceId);
        // The signature is derived from params and the trace id, so changing params after this
        // line would make the body disagree with the sign header.
        actualHeaders.put("sign", SignUtil.signObjectParams(params, traceId));
        HttpHeaders headers = new HttpHeaders();
        if (!actualHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : actualHeaders.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }

        //添加请求参数
        String reParameter = (params != null && params.size() > 0) ? GsonUtils.toJson(params) : "";
        PostRequest postRequest = com.lzy.okgo.OkGo.<JSONObject>post(url)
                .tag(tag)
                .isMultipart(true)
                .headers(headers)
                .upJson(reParameter);
        postRequest.execute(new AuthCallback<JSONObject>() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                super.onStart(request);
                if (callback != null)
                    callback.onStart(requestCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null)
                    callback.onFinish(requestCode);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_SUCCESS;
                    message.arg1 = response.code();
                    message.obj = response.body();
                    HttpApi.parseResponseWithToken(message, url);
                    if (message.what == HttpApi.MSG_SUCCESS) {
                        callback.operationWin(requestCode, message);
                    } else {
                        callback.serviceExceptionError(requestCode, message);
                    }
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                super.onError(response);
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = response.code();
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
            }
        });
    }

    /**
     * A GET with an Lm_AppKey header and query params, read through parseResultResponse so obj
     * ends up as the "Result" object. It also records the server time for unionInfoUrl calls.
     */
    public static void getWithHeaders(@NonNull final Object tag, final int requestCode, final String url, final Map<String, String> params, final Map<String, String> headMap, final OperationCallback callback) {
        //创建请求
        HttpHeaders headers = new HttpHeaders();
        Map<String, String> headerMap = headMap;
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();
        }
        headerMap.put("Lm_AppKey", SignUtil.createEncryptedId());
        if (!headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }

        //添加请求参数
        GetRequest getRequest = com.lzy.okgo.OkGo.<JSONObject>get(url)
                .tag(tag)
                .headers(headers)
                .params(params, true);
        getRequest.execute(new AuthCallback<JSONObject>() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                super.onStart(request);
                if (callback != null)
                    callback.onStart(requestCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null)
                    callback.onFinish(requestCode);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                // The server time is recorded only for successful calls to a URL containing
                // ApiUrls.unionInfoUrl, and before the callback runs, so the callback already sees
                // the stored date.
                if (!TextUtils.isEmpty(url) && url.contains(ApiUrls.unionInfoUrl)
                        && response.headers() != null) {
                    Headers headers = response.headers();
                    syncServerTime(headers);
                }
                if (callback != null) {
                    String mResponse = "response=" + response.body().toString();
                    Message message = new Message();
                    message.what = HttpApi.MSG_SUCCESS;
                    message.arg1 = response.code();
                    message.obj = response.body();
                    // The parser turns a non-empty ResultDescription into a failure even when the
                    // HTTP status was successful.
                    HttpApi.parseResultResponse(message);
                    if (message.what == HttpApi.MSG_SUCCESS) {
                        callback.operationWin(requestCode, message);
                    } else {
                        callback.serviceExceptionError(requestCode, message);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                super.onError(response);
                if (callback != null) {
                    String mResponse = "response=" + String.valueOf(response.body());
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = response.code();
                    HttpApi.parseResultResponse(message);
                    callback.serviceExceptionError(requestCode, message);
                }
            }
        });
    }

    /**
     * Installs an SSLContext for the "TLS" protocol as the process-wide default socket factory for
     * HttpsURLConnection. It affects connections opened that way after the call, such as the
     * follow-up request in getFollowRedirect. Any exception is only printed, and the previous
     * default stays in place.
     */
    public static void trustAllCertificates() {
        // Install a TLS context backed by the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same header and parameter handling as postFormWithQuery, but responses go through
     * parseResponseWithToken. On success obj is the whole JSON body and arg2 holds the server
     * status.
     */
    public static void postFormOrQuery(@NonNull final Object tag, final int requestCode, final String url, final Map<String, String> params, final Map<String, String> headMap, final boolean isQuery, final OperationCallback callback) {
        /**
         * 1.添加header
         * 2.添加参数（2种方式）
         */
        HttpHeaders headers = new HttpHeaders();
        Map<String, String> headerMap = headMap;
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();
        }
        headerMap.put("Lm_AppKey", SignUtil.createEncryptedId());
        if (!headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }

        //添加请求参数
        PostRequest postRequest;
        if (isQuery) {
            String totalUrl = url;
            String paramPart = "";
            if (params != null && params.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                Iterator iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    try {
                        stringBuilder.append(key + "=" + URLEncoder.encode(val + "", "UTF-8") + "&");
                    } catch (UnsupportedEncodingException e1) {
                        stringBuilder.append(key + "=" + val + "&");
                    }
                }
                //去掉尾部的&
                if (stringBuilder.length() > 0)
                    paramPart = "?" + stringBuilder.toString().substring(0, stringBuilder.length() - 1);
                else
                    paramPart = stringBuilder.toString();
            }
            totalUrl = totalUrl + paramPart;
            postRequest = com.lzy.okgo.OkGo.<JSONObject>post(totalUrl)
                    .tag(tag)
                    .headers(headers);
        } else {
            postRequest = com.lzy.okgo.OkGo.<JSONObject>post(url)
                    .tag(tag)
                    .headers(headers)
                    .params(params, true);
        }
        postRequest.execute(new AuthCallback<JSONObject>() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                super.onStart(request);
                if (callback != null)
                    callback.onStart(requestCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null)
                    callback.onFinish(requestCode);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_SUCCESS;
                    message.arg1 = response.code();
                    message.obj = response.body();
                    // The URL is passed so the parser can pick the status field by the same rule
                    // SignUtil uses for signing.
                    HttpApi.parseResponseWithToken(message, url);
                    if (message.what == HttpApi.MSG_SUCCESS) {
                        callback.operationWin(requestCode, message);
                    } else {
                        callback.serviceExceptionError(requestCode, message);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                super.onError(response);
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = response.code();
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
            }
        });
    }

    /**
     * Always uses form encoding (isQuery false); both postFormBasic and callers with their own
     * headers come through here.
     */
    public static void postFormWithHeaders(@NonNull final Object tag, final int requestCode, final String url, final Map<String, String> params, final Map<String, String> headMap, final OperationCallback callback) {
        postFormOrQuery(tag, requestCode, url, params, headMap, false, callback);
    }

    /**
     * Shortcut with no caller headers; the map created in getSignedParams then holds only
     * Lm_AppKey and, for matching URLs, sid and sign.
     */
    public static void getSigned(@NonNull final Object tag, final int requestCode, final String url, final Map<String, String> params, final OperationCallback callback) {

        getSignedParams(tag, requestCode, url, params, null, callback);
    }

    /**
     * A GET that always adds Lm_AppKey. sid and sign are added, and params normalised, only when
     * SignUtil.isExcludedUrl(url) is true. Responses go through parseResponseWithToken, with the
     * server time recorded for unionInfoUrl calls.
     */
    public static void getSignedParams(@NonNull final Object tag, final int requestCode, final String url, final Map<String, String> params, final Map<String, String> headMap, final OperationCallback callback) {
        HttpHeaders headers = new HttpHeaders();
        // A separate map holds what is actually sent, so in the signed branch the query carries
        // exactly the normalised params that were signed, not the caller's originals.
        Map<String, String> signedParams = new HashMap<String, String>();
        Map<String, String> headerMap = headMap;
        if (headerMap == null) {
            headerMap = new HashMap<String, String>();
        }
        headerMap.put("Lm_AppKey", SignUtil.createEncryptedId());
        // When this is true, the sign header is computed over normalizedParams with the fresh
        // trace id that is also sent as sid.
        if (SignUtil.isExcludedUrl(url)) {
            Map<String, String> normalizedParams = SignUtil.normalizeParams(params);
            String traceId = SignUtil.createTraceId();
            headerMap.put("sid", traceId);
            headerMap.put("sign", SignUtil.signQueryParams(normalizedParams, traceId));
            signedParams.putAll(normalizedParams);
        } else {
            // Unsigned branch: params must not be null here, because HashMap.putAll throws
            // NullPointerException on a null map.
            signedParams.putAll(params);
        }
        if (!headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        GetRequest getRequest = com.lzy.okgo.OkGo
                .<JSONObject>get(url)
                .tag(tag)
                .headers(headers)
                .params(signedParams, true);
        getRequest.execute(new AuthCallback<JSONObject>() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                super.onStart(request);
                if (callback != null)
                    callback.onStart(requestCode);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null)
                    callback.onFinish(requestCode);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                // The Date header is stored before the callback runs, matching getWithHeaders and
                // postJsonString.
                if (!TextUtils.isEmpty(url) && url.contains(ApiUrls.unionInfoUrl)
                        && response.headers() != null) {
                    Headers headers = response.headers();
                    syncServerTime(headers);
                }
                if (callback != null) {
                    String mResponse = "response=" + response.body().toString();
                    Message message = new Message();
                    message.what = HttpApi.MSG_SUCCESS;
                    message.arg1 = response.code();
                    message.obj = response.body();
                    HttpApi.parseResponseWithToken(message, url);
                    if (message.what == HttpApi.MSG_SUCCESS) {
                        callback.operationWin(requestCode, message);
                    } else {
                        callback.serviceExceptionError(requestCode, message);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                super.onError(response);
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = response.code();
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
            }
        });
    }

    /**
     * Multipart post of text fields only: it delegates to uploadFileMap with no files, so no sign
     * or Lm_AppKey header is sent.
     */
    public static void postMultipartParams(@NonNull final Object tag, final int requestCode, final String url, final Map<String, String> params, final OperationCallback callback) {
        uploadFileMap(tag, requestCode, url, params, null, callback);
    }

    /**
     * Multipart post of text params plus one file part per fileParams entry, each sent under its
     * map key. No headers are added, so the request carries neither sid/sign nor Lm_AppKey.
     */
    public static void uploadFileMap(@NonNull final Object tag, final int requestCode, String url, final Map<String, String> params, final Map<String, File> fileParams, final OperationCallback callback) {
        //检查网络
        if (tag != null && tag instanceof Context) {
            if (!NetworkUtils.isNetworkAvailable((Context) tag)) {
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    // This path puts -1 in arg1, not MSG_NO_NETWORK, so the failure text reads
                    // "(-1)".
                    message.arg1 = -1;
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
                return;
            }
        }
        //创建请求
        PostRequest postRequest = com.lzy.okgo.OkGo.<JSONObject>post(url)
                .tag(tag)
                .isMultipart(true)
                .params(params, true);
        // Files are added after the text params on the same request; a null or empty fileParams
        // sends the text fields alone.
        if (fileParams != null && !fileParams.isEmpty()) {
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                postRequest.params(entry.getKey(), entry.getValue());
            }
        }
        postRequest.execute(new AuthCallback<JSONObject>() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                super.onStart(request);
                if (callback != null)
                    callback.onStart(requestCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null)
                    callback.onFinish(requestCode);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_SUCCESS;
                    message.arg1 = response.code();
                    message.obj = response.body();
                    HttpApi.parseResponseWithToken(message, url);
                    if (message.what == HttpApi.MSG_SUCCESS) {
                        callback.operationWin(requestCode, message);
                    } else {
                        callback.serviceExceptionError(requestCode, message);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                super.onError(response);
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = response.code();
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
            }
        });
    }

    /**
     * Stores the server's Date header as a formatted date and as a day difference in PrefsManager.
     * It runs only when the header is present and the application instance exists.
     */
    private static void syncServerTime(Headers headers) {
        String gmtDate = headers.get("Date");
        // CrashApplication.getInstance() is checked first because PrefsManager is obtained from it
        // on both writes below.
        if (!TextUtils.isEmpty(gmtDate) && CrashApplication.getInstance() != null) {
            try {
                String formattedDate = DateUtils.convertGmtToDateTime(gmtDate);
                // The date is saved before the difference is worked out, so if daysSince throws
                // ParseException the new date is kept while the stored difference keeps its old
                // value.
                PrefsManager.getInstance(CrashApplication.getInstance()).setServiceDate(formattedDate);
                // 计算差异天数并存储
                int dayDiff = DateUtils.daysSince(formattedDate);
                PrefsManager.getInstance(CrashApplication.getInstance()).setDateDifference(dayDiff);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 多文件上传
     */
    public static void uploadFileList(@NonNull final Object tag, final int requestCode, final String url, final Map<String, File> fileParamsMap, final List<File> files,
                                      final Map<String, String> headMap, final OperationCallback callback) {
        //检查网络
        if (tag != null && tag instanceof Context) {
            // Only a Context tag triggers this check; as in uploadFileMap, arg1 is -1 here, so the
            // error text shows "(-1)".
            if (!NetworkUtils.isNetworkAvailable((Context) tag)) {
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = -1;
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
                return;
            }
        }
        //创建请求(header)
        Map<String, String> headerMap = headMap == null ? new HashMap<>() : headMap;
        // Same sid/sign scheme as the JSON posts, but the signature passed to signFileParams
        // covers only fileParamsMap; the files list added below is not part of it.
        String traceId = SignUtil.createTraceId();
        headerMap.put("sid", traceId);
        headerMap.put("sign", SignUtil.signFileParams(fileParamsMap, traceId));
        HttpHeaders headers = new HttpHeaders();
        if (!headerMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }

        PostRequest postRequest = com.lzy.okgo.OkGo.<JSONObject>post(url)
                .tag(tag)
                .isMultipart(true)
                .headers(headers);
        // Each map entry becomes its own multipart part named by its key.
        if (fileParamsMap != null && !fileParamsMap.isEmpty()) {
            for (Map.Entry<String, File> entry : fileParamsMap.entrySet()) {
                postRequest.params(entry.getKey(), entry.getValue());
            }
        }
        // Every file in the list is sent under the single part name "files".
        if (files != null && files.size() > 0) {
            // With no files the request still goes out, without a "files" part.
            postRequest.addFileParams("files", files);
        }
        postRequest.execute(new AuthCallback<JSONObject>() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                super.onStart(request);
                if (callback != null)
                    callback.onStart(requestCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null)
                    callback.onFinish(requestCode);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_SUCCESS;
                    message.arg1 = response.code();
                    message.obj = response.body();
                    HttpApi.parseResponseWithToken(message, url);
                    if (message.what == HttpApi.MSG_SUCCESS) {
                        callback.operationWin(requestCode, message);
                    } else {
                        callback.serviceExceptionError(requestCode, message);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                super.onError(response);
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = response.code();
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
            }
        });
    }

    /**
     * Posts a ready-made JSON string as the body with sid and sign headers. The signature is taken
     * over that exact string, so the string must not be rebuilt or reformatted between signing and
     * sending. It records the server time for unionInfoUrl calls.
     */
    public static void postJsonString(@NonNull final Object tag, final int requestCode, String url, String json, final Map<String, String> headMap, final OperationCallback callback) {
        //检查网络
        if (tag != null && tag instanceof Context) {
            if (!NetworkUtils.isNetworkAvailable((Context) tag)) {
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = HttpApi.MSG_NO_NETWORK;
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
                return;
            }
        }
        //创建请求
        Map<String, String> actualHeaders = headMap == null ? new HashMap<>() : headMap;
        String traceId = SignUtil.createTraceId();
        actualHeaders.put("sid", traceId);
        // signString gets the raw json text and the trace id that is also sent as sid.
        actualHeaders.put("sign", SignUtil.signString(json, traceId));
        HttpHeaders headers = new HttpHeaders();
        if (!actualHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : actualHeaders.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }

        //添加请求参数
        PostRequest postRequest = com.lzy.okgo.OkGo.<JSONObject>post(url)
            .tag(tag)
            .isMultipart(true)
                .headers(headers)
            .upJson(json);
        // Same callback shape as the other signed posts, with the server time stored first for
        // unionInfoUrl calls.
        postRequest.execute(new AuthCallback<JSONObject>() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                super.onStart(request);
                if (callback != null)
                    callback.onStart(requestCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null)
                    callback.onFinish(requestCode);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                // Stored before the callback so the callback can rely on the saved server date.
                if (!TextUtils.isEmpty(url) && url.contains(ApiUrls.unionInfoUrl)
                        && response.headers() != null) {
                    Headers headers = response.headers();
                    syncServerTime(headers);
                }
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_SUCCESS;
                    message.arg1 = response.code();
                    message.obj = response.body();
                    HttpApi.parseResponseWithToken(message, url);
                    if (message.what == HttpApi.MSG_SUCCESS) {
                        callback.operationWin(requestCode, message);
                    } else {
                        callback.serviceExceptionError(requestCode, message);
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
                super.onError(response);
                if (callback != null) {
                    Message message = new Message();
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = response.code();
                    HttpApi.parseResponseWithToken(message, url);
                    callback.serviceExceptionError(requestCode, message);
                }
            }
        });
    }

    /**
     * 解析返回结果
     */
    public static void parseResponseWithToken(Message message, String url) {
        // Transport failures keep arg1 (HTTP code or local code) and replace obj with the fixed
        // text "(arg1)" plus the current local time on a second line, so obj is always a String on
        // this path.
        if (message.what == HttpApi.MSG_FAILURE) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            message.obj = "通讯错误" + "(" + message.arg1 + ")\n" + format.format(new Date());
        } else if (message.what == HttpApi.MSG_SUCCESS) {
            JSONObject httpContent;
            try {
                // A body that is null or not a JSONObject throws inside this try and ends in the
                // catch below as a format failure with arg1 = MSG_FAILURE.
                httpContent = (JSONObject) message.obj;
                // 以code字段判断状态，401时清除登录用户
                if (SignUtil.isExcludedUrl(url)) {
                    // In this envelope the status comes from "code" (optInt gives 0 when missing),
                    // and what stays MSG_SUCCESS whatever the code is, so callers must check arg2
                    // themselves.
                    message.arg2 = httpContent.optInt("code");
                    // Clearing the user happens here, inside parsing, so it also takes effect for
                    // requests whose callback is only checking for success.
                    if (message.arg2 == ApiResponseCode.JAVARESPONSELOGINOUT.TYPEVALUE) {
                        AppHelper.getInstance().setUser(CrashApplication.getInstance().getApplicationContext(), (User) null);
                    }
                    message.what = HttpApi.MSG_SUCCESS;
                    message.obj = httpContent;
                } else {
                    // 以s（或S）字段判断状态，10001时清除登录用户
                    message.arg2 = httpContent.optInt("s");
                    if (message.arg2 == 0) {
                        message.arg2 = httpContent.optInt("S");
                    }
                    // The user is cleared before classification; the response is then still
                    // treated as success or failure by the checks below.
                    if (message.arg2 == ApiResponseCode.LOGINOUTTIME.TYPEVALUE) {
                        AppHelper.getInstance().setUser(CrashApplication.getInstance().getApplicationContext(), (User) null);
                    }
                    //10006 1都代表成功
                    if (message.arg2 == ApiResponseCode.RESPONSESUCCESS.TYPEVALUE ||
                            message.arg2 == 1) {
                        message.what = HttpApi.MSG_SUCCESS;
                        message.obj = httpContent;
                    } else if (message.arg2 == ApiResponseCode.NODATA.TYPEVALUE) {
                        message.what = HttpApi.MSG_SUCCESS;
                        message.obj = httpContent;
                    } else if (message.arg2 == 10020) {
                        message.what = HttpApi.MSG_SUCCESS;
                        message.obj = httpContent;
                    } else {
                        // Any other status is a failure: arg1 becomes MSG_FAILURE, marking a
                        // body-level rejection, and obj is the "msg" text, which is "" when that
                        // field is absent.
                        message.what = HttpApi.MSG_FAILURE;
                        message.arg1 = HttpApi.MSG_FAILURE;
                        message.obj = httpContent.optString("msg");
                    }
                }
            } catch (Exception e) {
                message.what = HttpApi.MSG_FAILURE;
                message.arg1 = HttpApi.MSG_FAILURE;
                message.obj = "数据格式不对";
            }
        }
    }

    /**
     * get重定向请求
     */
    public static void getFollowRedirect(final int requestCode, final String url, final Map<String, String> params, final Map<String, String> headMap, final OperationCallback callback) {
        // Only the caller's headers are sent: no Lm_AppKey, no signature, and no tag, so this
        // request cannot be cancelled by tag.
        HttpHeaders headers = new HttpHeaders();
        if (headMap != null && !headMap.isEmpty()) {
            for (Map.Entry<String, String> entry : headMap.entrySet()) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        //字符串方式请求，手动重定向
        GetRequest getRequest = com.lzy.okgo.OkGo.<String>get(url)
                .headers(headers)
                .params(params, true);
        // A String callback is used because this path needs only the status code and the Location
        // header, not a JSON body.
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                int respCode = response.code();
                // A 302 is followed by hand with a second GET to Location; any other code is
                // reported to the caller as success at once.
                if (respCode == 302) {
                    String location = response.headers().get("Location");
                    if (TextUtils.isEmpty(location)) {
                        // With no Location header the method returns without calling the callback
                        // at all, so a caller waiting on it gets no result.
                        return;
                    }
                    // The follow-up runs on a new plain thread, so operationWin is called from
                    // that thread and not from OkGo's callback thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This url is the redirect target and shadows the method parameter
                                // of the same name.
                                URL url = new URL(location);
                                HttpURLConnection httpUrlConnection = null;
                                // Both branches open the connection with url.openConnection(); the
                                // older-API branch only types it as HttpsURLConnection for https
                                // URLs.
                                if (Build.VERSION.SDK_INT > 20) {
                                    httpUrlConnection = (HttpURLConnection) url.openConnection();
                                } else {
                                    if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                                        HttpsURLConnection https = (HttpsURLConnection) url
                                                .openConnection();
                                        httpUrlConnection = https;
                                    } else {
                                        httpUrlConnection = (HttpURLConnection) url
                                                .openConnection();
                                    }
                                }

                                httpUrlConnection.setRequestMethod("GET");
                                // 设置连接超时为6秒
                                httpUrlConnection.setConnectTimeout(6000);
                                // getResponseCode sends the GET and blocks this thread until the
                                // status arrives.
                                int responseCode = httpUrlConnection.getResponseCode();
                                // Only a 200 from the redirect target reports success; other codes
                                // and IOExceptions end silently with no callback.
                                if (responseCode == 200) {
                                    if (callback != null) {
                                        Message message = new Message();
                                        message.what = HttpApi.MSG_SUCCESS;
                                        callback.operationWin(requestCode, message);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // The message carries only what = MSG_SUCCESS; arg1 and obj are left unset on
                    // this path.
                    if (callback != null) {
                        Message message = new Message();
                        message.what = HttpApi.MSG_SUCCESS;
                        callback.operationWin(requestCode, message);
                    }
                }
            }
        });
    }


    /**
     * 解析返回结果(获取Result)
     */
    public static void parseResultResponse(Message message) {
        // Failure text is built the same way as in parseResponseWithToken: "(arg1)" followed by
        // the current time.
        if (message.what == HttpApi.MSG_FAILURE) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            message.obj = "通讯错误" + "(" + message.arg1 + ")\n" + format.format(new Date());
        } else if (message.what == HttpApi.MSG_SUCCESS) {
            JSONObject httpContent;
            try {
                // A null body or one that is not a JSONObject lands in the catch below as a format
                // failure.
                httpContent = (JSONObject) message.obj;
                // optJSONObject returns null when "Result" is missing or not an object, so a
                // success can still leave obj null.
                JSONObject jsonResult = httpContent.optJSONObject("Result");
                String des = httpContent.optString("ResultDescription");
                // A description that is empty, or the literal text "null", counts as no error; any
                // other text becomes the failure message in obj with arg1 = MSG_FAILURE.
                if (!TextUtils.isEmpty(des) && !"null".equals(des)) {
                    message.what = HttpApi.MSG_FAILURE;
                    message.arg1 = HttpApi.MSG_FAILURE;
                    message.obj = des;
                } else {
                    // On success obj is replaced by the inner "Result" object, not the whole body,
                    // unlike parseResponseWithToken.
                    message.what = HttpApi.MSG_SUCCESS;
                    message.obj = jsonResult;
                }
            } catch (Exception e) {
                message.what = HttpApi.MSG_FAILURE;
                message.arg1 = HttpApi.MSG_FAILURE;
                message.obj = "数据格式不对";
            }
        }
    }
}
