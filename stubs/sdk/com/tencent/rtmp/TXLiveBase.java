// Stand-in for the Tencent LiteAV SDK's global set-up: keeps the licence URL and key it is given.
// The licence check stays in force: the vendor's licence server can't be had, and its stand-in
// always refuses, so no licence is ever valid here and the live (CDN) player plays no stream.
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

    /** Whether the licence server accepted the licence set: its stand-in refuses every licence. */
    boolean isLicenceValid() {
        return false;
    }
}
