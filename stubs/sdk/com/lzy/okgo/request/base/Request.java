// Stand-in for the OkGo HTTP library (not served): a request being built; execute hands it on to
// OkHttp and reports onStart, then onSuccess or onError, then onFinish on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    /** The URL as given, without the params. */
    public String getBaseUrl() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R headers(HttpHeaders headers) {
        if (headers != null) {
            this.headers.headersMap.putAll(headers.headersMap);
        }
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /** Adds the params (a key given again replaces its value). */
    public R params(Map<String, String> params, boolean... isReplace) {
        // isReplace is ignored, so a repeated key always replaces. OkGo keeps both values when
        // isReplace is false.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return self();
    }

    /** Sets url, params and body on the builder, which already has the headers and the tag. */
    protected abstract okhttp3.Request generateRequest(okhttp3.Request.Builder builder);

    public void execute(final AbsCallback<T> callback) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
                for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
                    builder.header(entry.getKey(), entry.getValue());
                }
                Call call;
                try {
                    call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest(builder));
                } catch (RuntimeException e) {
                    deliver(callback, false, new Response<T>(null, -1, null));
                    return;
                }
                enqueue(call, callback, OkGo.getInstance().getRetryCount());
            }
        });
    }

    private void enqueue(Call call, final AbsCallback<T> callback, final int retries) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                // Any IOException is retried here; OkGo retries only socket timeouts.
                if (retries > 0) {
                    enqueue(call.clone(), callback, retries - 1);
                    return;
                }
                deliver(callback, false, new Response<T>(null, -1, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (call.isCanceled()) {
                        return;
                    }
                    // An HTTP error status is an error; the body is not converted.
                    if (!response.isSuccessful()) {
                        // OkGo treats only 404 and 5xx statuses this way, and converts the body of
                        // any other status.
                        deliver(callback, false, new Response<T>(null, response.code(), response.headers()));
                        return;
                    }
                    T body;
                    try {
                        body = callback.convertResponse(response);
                    } catch (Throwable t) {
                        deliver(callback, false, new Response<T>(null, response.code(), response.headers()));
                        return;
                    }
                    deliver(callback, true, new Response<T>(body, response.code(), response.headers()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final boolean success, final Response<T> response) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
