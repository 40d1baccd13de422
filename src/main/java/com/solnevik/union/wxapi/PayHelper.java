/*
 * Starts payments through two providers. payWithWeChat decrypts a DES-encrypted order string into
 * JSON, copies its fields into a WeChat PayReq and sends it to the WeChat app; the outcome comes
 * back through the SDK callback that WXPayEntryActivity handles. payWithAlipay runs the Alipay
 * PayTask on a new thread and hands the raw result string back to the calling thread via a
 * Handler. There PayResult parses it and the PayCallback receives it.
 */
package com.solnevik.union.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.synono.library.methods.desandrsautil.Des;
import com.synono.library.methods.util.EncryptUtil;
import com.solnevik.union.R;
import com.solnevik.union.utils.ToastUtils;
import com.solnevik.union.utils.PayResult;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {

    private Context context;

    public PayHelper(Activity activity) {
        this.context = activity;
    }

    public PayHelper() {
    }

    /**
     * 微信支付
     *
     * @param weChatOrderInfo 加密的订单信息
     */
    @SuppressLint("DefaultLocale")
    public void payWithWeChat(Context context, String weChatOrderInfo) {
        // The app id comes from shared preferences under wechat_AppAppId. registerApp is called
        // with it before the install check and again just before sendReq.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        String weixinAppid=(String)SharedPrefsHelper.getInstance(context).get("wechat_AppAppId",(Object)"");
        msgApi.registerApp(weixinAppid);
        // If WeChat is not installed, errcode_app02 is shown and nothing is decrypted.
        boolean weChatInstalled = msgApi.isWXAppInstalled();
        if (weChatInstalled) {
            EncryptUtil check = new EncryptUtil();
            // The DES key is the first eight characters of the MD5 string of a fixed seed,
            // lowercased; eight bytes is the DES key length, and getBytes turns those characters
            // into the key bytes.
            String keyDesede = check.getMD5("DES_KEY_SEED_PLACEHOLDER").substring(0, 8).toLowerCase();
            String decryptStr  = new Des().decrypt(weChatOrderInfo, keyDesede.getBytes());
            // A null decrypt result and malformed JSON both end in the errcode_data toast. Missing
            // keys do not, since optString returns an empty string for them.
            if (decryptStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(decryptStr);
                    PayReq payReq = new PayReq();
                    payReq.appId = weixinAppid;
                    payReq.partnerId = jsonObject.optString("partnerId");
                    payReq.prepayId = jsonObject.optString("prepayId");
                    payReq.packageValue = jsonObject.optString("package");
                    payReq.nonceStr = jsonObject.optString("nonceStr");
                    payReq.timeStamp = jsonObject.optString("timeStamp");
                    payReq.sign = jsonObject.optString("sign");
                    msgApi.registerApp(weixinAppid);
                    msgApi.sendReq(payReq);
                } catch (JSONException e) {
                    ToastUtils.showToastRes(context,R.string.errcode_data);
                }
            } else {
                ToastUtils.showToastRes(context,R.string.errcode_data);
            }
        } else {
            ToastUtils.showToastRes(context,R.string.errcode_app02);
        }
    }

    /**
     * context must be an Activity because PayTask is built from it on the worker thread. The
     * no-argument Handler binds to the calling thread's Looper, so call this from a Looper thread
     * such as the main thread, and callback.onResult runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    public void payWithAlipay( final Context context,
                               final PayCallback callback, final String orderInfo) {

        try {
            final Handler handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case PAYWITHALI:
                            PayResult payResult = new PayResult((String) msg.obj);
                            String resultInfo = payResult.getResultInfo();
                            Message resultMsg = payResult.getResultMessage();
                            callback.onResult(resultMsg, resultInfo);
                            break;
                        default:
                            break;
                    }
                }
            };

            Thread payThread = new Thread() {
                public void run() {
                    PayTask payTask = new PayTask((Activity) context);
                    // pay blocks until the Alipay flow ends, which is why it runs off the calling
                    // thread.
                    String result = payTask.pay(orderInfo, true);
                    Message msg = new Message();
                    msg.what = PAYWITHALI;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            payThread.start();
        } catch (Exception e) {
            // Only errors from creating the Handler or starting the thread reach this catch;
            // errors inside run() happen on the worker thread.
            ToastUtils.showToast(context,"Failure calling remote service");
        }
    }


    /**
     * Tags the result message so handleMessage can recognise it; any other what value is ignored.
     */
    private static final int PAYWITHALI = 151585172;

    public interface PayCallback {

        void onResult(Message msg, String result);
    }


}
