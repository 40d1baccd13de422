// Stand-in for the Tencent LiteAV SDK's global set-up: keeps the licence URL and key it is given.
// Tencent's licence server isn't here, so the licence is never verified; the stand-in player
// doesn't ask for one.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase INSTANCE = new TXLiveBase();

    private String licenceUrl;
    private String licenceKey;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }
}
