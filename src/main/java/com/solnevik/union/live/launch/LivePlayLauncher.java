/*
 * Holds the stream id, room id and viewer details, and on startLive sends them, together with the
 * chosen live type, as intent extras to TXLivePlayActivity. The constructor takes roomId as its
 * last argument, after the viewer name and avatar, so callers must pass arguments in that order.
 */
package com.solnevik.union.live.launch;

import android.content.Context;
import android.content.Intent;

import com.tencent.live.TXLivePlayActivity;

public class LivePlayLauncher {

    private Context context;
    private String txLiveId;
    private String roomId;
    private String viewerName;
    private String viewerAvatar;


    public LivePlayLauncher(Context context, String txLiveId, String viewerName, String viewerAvatar, String roomId) {
        this.context = context;
        this.txLiveId = txLiveId;
        this.viewerName = viewerName;
        this.viewerAvatar = viewerAvatar;
        this.roomId = roomId;
    }

    public void startLive(int liveType) {
        Intent intent = new Intent();
        intent.setClass(context, TXLivePlayActivity.class);
        intent.putExtra("liveType", liveType);
        intent.putExtra("txLiveId", txLiveId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("viewerName", viewerName);
        intent.putExtra("viewerAvatar", viewerAvatar);
        context.startActivity(intent);
    }
}
