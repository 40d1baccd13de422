/*
 * Receives WeChat SDK callbacks, turns payment error codes into localized messages and
 * rebroadcasts the outcome. onCreate and onNewIntent hand the launching intent to the IWXAPI,
 * which calls onResp. onResp sets errStr for payment responses, broadcasts errCode and errStr
 * under PAY_ACTION and finishes the activity. The app id is read from the share_data preferences,
 * falling back to the wx_appid string resource.
 */
package com.solnevik.union.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.unionlibrary.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 本地存储
     */
    public static final String SHARE_DATA_NAME = "share_data";

    /**
     * 支付结果返回响应广播
     */
    public static final String PAY_ACTION = "com.solnevik.union.payaction";

    private IWXAPI wxApi;
    public String getAppId() {
        SharedPreferences preferences  = getSharedPreferences(SHARE_DATA_NAME, 0);
        return preferences.getString("wechat_AppAppId", "");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String weixinAppid=getAppId();
        // An empty stored id falls back to R.string.wx_appid. The third argument, true, turns on
        // the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(this,TextUtils.isEmpty(weixinAppid)?getResources().getString(R.string.wx_appid):weixinAppid, true);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when this running activity is handed a new intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses get errStr rewritten, but every response is still broadcast and
        // ends the activity. Example: -2 becomes errcode_cancel, -1 and -4 share errcode_deny, 0
        // keeps the SDK's errStr, and any other code, such as -3, gets errcode_unknown.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0:
                    break;
                case -1:
                    resp.errStr = getString(R.string.errcode_deny);
                    break;
                case -2:
                    resp.errStr = getString(R.string.errcode_cancel);
                    break;
                case -4:
                    resp.errStr = getString(R.string.errcode_deny);
                    break;
                default:
                    resp.errStr  = getString(R.string.errcode_unknown);
                    break;
            }
        }
        sendPayResult(resp.errCode,resp.errStr);
        finish();
    }

    /**
     * The broadcast carries only the action and no target, so every receiver registered for
     * PAY_ACTION gets errCode and errStr as extras.
     */
    private void sendPayResult(int errCode, String errStr){
        Intent payResultIntent = new Intent();
        payResultIntent.setAction(PAY_ACTION);
        payResultIntent.putExtra("errCode", errCode);
        payResultIntent.putExtra("errStr", errStr);
        sendBroadcast(payResultIntent);
    }
}
