package com.tencent.live.entitys;

import com.solnevik.union.utils.GsonUtils;

/**
 * The union's live settings (the "data" of ess-union-api/lmmember/do/union-info): whether
 * handouts are on, and the logos shown over the video.
 */
public class UnionLiveInfo {

    private boolean liveWordFlag;
    private String unionPcDoubleLogo;
    private String unionWapVideoLogo;

    /**
     * The bean of the data object, or null when it does not parse.
     */
    public static UnionLiveInfo getUnionLiveInfo(String json) {
        return GsonUtils.fromJson(json, UnionLiveInfo.class);
    }

    public boolean isLiveWordFlag() {
        return liveWordFlag;
    }

    public String getUnionPcDoubleLogo() {
        return unionPcDoubleLogo;
    }

    public String getUnionWapVideoLogo() {
        return unionWapVideoLogo;
    }
}
