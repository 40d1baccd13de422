// Stand-in for the Polyv video SDK's download speed listener.
package com.easefun.polyvsdk.download.listener;

public interface IPolyvDownloaderSpeedListener {
    /** Bytes per second. */
    void onSpeed(int speed);
}
