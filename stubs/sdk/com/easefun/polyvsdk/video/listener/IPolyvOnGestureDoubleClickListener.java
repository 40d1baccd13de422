// Stand-in for the Polyv video SDK's player listener IPolyvOnGestureDoubleClickListener.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnGestureDoubleClickListener {
    void callback();
}
