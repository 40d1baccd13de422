// Stand-in for the Umeng analytics SDK (an analytics service): reports nowhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile boolean initialized;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // Only sets the flag; every argument is ignored.
        initialized = true;
    }

    public static boolean getInitStatus() {
        return initialized;
    }
}
