// Stand-in for the Polyv video SDK's player listener IPolyvOnVideoPlayErrorListener2.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnVideoPlayErrorListener2 {
    boolean onVideoPlayError(int playErrorReason);
}
