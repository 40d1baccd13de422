// Stand-in for the Polyv video SDK's play error codes (the ones the stand-in player reports).
package com.easefun.polyvsdk.video;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PolyvPlayErrorReason {
    /** The local file holds no playable video. */
    public static final int LOCAL_FILE_BROKEN = 20007;
    /** The video's bytes hold no playable video. */
    public static final int VIDEO_BROKEN = 20008;
    /** No video under this vid. */
    public static final int VID_ERROR = 20014;
    /** The video could not be loaded. */
    public static final int LOAD_VIDEO_FAIL = 20016;

    private PolyvPlayErrorReason() {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayErrorReason {
    }
}
