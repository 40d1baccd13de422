/*
 * Stores the speed reported by the SDK on the item; ProgressListener passes it on in onProgress.
 */
package com.solnevik.union.module.newdown.server;

import com.easefun.polyvsdk.download.listener.IPolyvDownloaderSpeedListener;

class SpeedListener implements IPolyvDownloaderSpeedListener {
    final DownloadStarter starter;

    public SpeedListener(DownloadStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onSpeed(int i) {
        starter.item.setSpeed(i);
    }
}
