// Stand-in for the OkGo HTTP library (not served): the outcome handed to the callbacks.
package com.lzy.okgo.model;

import okhttp3.Headers;

public class Response<T> {
    private final T body;
    private final int code;
    private final Headers headers;

    /** code is -1 and headers null when no response came. */
    public Response(T body, int code, Headers headers) {
        this.body = body;
        this.code = code;
        this.headers = headers;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Headers headers() {
        return headers;
    }
}
