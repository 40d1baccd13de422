package com.tencent.live.util;

import android.content.Context;

import com.tencent.rtmp.TXLiveBase;

/**
 * One-time global set-up of the live video SDK (its licence), done by the home screen; isInit
 * tells whether it has run. No licence ships: the placeholders stay until a real one is set.
 */
public final class TXCSDKService {

    private static final String LICENCE_URL = "YOUR_LIVE_LICENCE_URL";
    private static final String LICENCE_KEY = "YOUR_LIVE_LICENCE_KEY";

    public static boolean isInit = false;

    private TXCSDKService() {
    }

    public static void init(Context context) {
        if (isInit) {
            return;
        }
        // isInit is set only after setLicence returns, so a throw leaves it false and a later call
        // tries again. Once it is set, later contexts are ignored.
        TXLiveBase.getInstance().setLicence(context, LICENCE_URL, LICENCE_KEY);
        isInit = true;
    }
}
