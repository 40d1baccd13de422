// Stand-in for the Polyv video SDK's player listener IPolyvOnBufferingUpdateListener2.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnBufferingUpdateListener2 {
    void onBufferingUpdate(int percent);
}
