// Stand-in for the Tencent IM SDK (native, and the served version lacks called members).
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    private final int memberCount;

    V2TIMGroupInfo(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
