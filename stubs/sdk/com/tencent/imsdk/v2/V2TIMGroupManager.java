// Stand-in for the Tencent IM SDK (native, and the served version lacks called members).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {

    V2TIMGroupManager() {
    }

    /** Each group's info with its member count as joined in this process. */
    public void getGroupsInfo(List<String> groupIDList, final V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        final boolean loggedIn = manager.getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
        final List<V2TIMGroupInfoResult> results = new ArrayList<>();
        for (String groupID : groupIDList) {
            // An unknown group gets 0 members; the Tencent SDK returns an error result for it.
            results.add(new V2TIMGroupInfoResult(new V2TIMGroupInfo(manager.memberCount(groupID))));
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    callback.onSuccess(results);
                } else {
                    callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            }
        });
    }
}
