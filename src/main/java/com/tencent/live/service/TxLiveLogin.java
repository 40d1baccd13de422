package com.tencent.live.service;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

/**
 * The live room's IM session: SDK set-up with the token's app id, sign-in and sign-out of the
 * viewer, and release. getSdkAppId() is 0 while the SDK is not set up.
 */
public final class TxLiveLogin {

    private static int sdkAppId;

    private TxLiveLogin() {
    }

    public static void init(Context context, int appId, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        // sdkAppId changes only when initSDK reports success, so a failed set-up keeps the earlier
        // value, which is 0 before any success.
        if (V2TIMManager.getInstance().initSDK(context, appId, config, listener)) {
            sdkAppId = appId;
        }
    }

    public static int getSdkAppId() {
        return sdkAppId;
    }

    public static void login(String userId, String userSig, V2TIMCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }

    public static void logout(V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(callback);
    }

    public static void unInit() {
        V2TIMManager.getInstance().unInitSDK();
        // The id is cleared whatever unInitSDK does, so getSdkAppId() reads 0 after a release.
        sdkAppId = 0;
    }
}
