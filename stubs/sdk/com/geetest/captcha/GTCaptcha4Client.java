// Stand-in for the GeeTest CAPTCHA v4 SDK (a captcha service, not served): shows no challenge; each
// verification passes and hands the success listener a result
// {"captcha_id","lot_number","pass_token","gen_time","captcha_output"} so the request goes on.
package com.geetest.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.UUID;

public class GTCaptcha4Client {

    public interface OnSuccessListener {
        void onSuccess(boolean canSubmit, String result);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    private String captchaId;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;
    private boolean destroyed;

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client();
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        return this;
    }

    /** Replaces the previous success listener. */
    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        successListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        return this;
    }

    /** Answers on the main thread; a destroyed client answers the failure listener. */
    public void verifyWithCaptcha() {
        final OnSuccessListener success = successListener;
        final OnFailureListener failure = failureListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    if (failure != null) {
                        failure.onFailure("{\"code\":\"-1\",\"msg\":\"captcha client destroyed\"}");
                    }
                    return;
                }
                JsonObject result = new JsonObject();
                result.addProperty("captcha_id", captchaId);
                result.addProperty("lot_number", UUID.randomUUID().toString().replace("-", ""));
                result.addProperty("pass_token", UUID.randomUUID().toString().replace("-", ""));
                result.addProperty("gen_time", String.valueOf(System.currentTimeMillis() / 1000L));
                result.addProperty("captcha_output", UUID.randomUUID().toString());
                if (success != null) {
                    success.onSuccess(true, result.toString());
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        successListener = null;
        failureListener = null;
    }
}
