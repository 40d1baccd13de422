// Stand-in for the Alipay payment SDK (a billing service): takes no payment; every payment answers
// unpaid (resultStatus "6001", user cancelled) unless a test has called setTestResult.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private static final String UNPAID = "6001";
    private static volatile String testResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus that later payments answer with; null means unpaid again. */
    public static void setTestResult(String resultStatus) {
        testResultStatus = resultStatus;
    }

    private static String resultStatus() {
        String status = testResultStatus;
        return status != null ? status : UNPAID;
    }

    /** Answers in the form resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Answers at once without showing any payment screen. The Alipay SDK's pay blocks while
        // the user pays, so callers run it off the main thread.
        return "resultStatus={" + resultStatus() + "};memo={};result={}";
    }

    /**
     * Only pages on alipay.com count as payment URLs: they are answered (on the main thread) with
     * the result status and the URL's return_url, and reported as intercepted.
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback callback) {
        final Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        final String status = resultStatus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel(status, uri.isHierarchical() ? uri.getQueryParameter("return_url") : null));
            }
        });
        return true;
    }
}
