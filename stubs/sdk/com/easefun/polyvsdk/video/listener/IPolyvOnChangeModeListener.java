// Stand-in for the Polyv video SDK's player listener IPolyvOnChangeModeListener.
package com.easefun.polyvsdk.video.listener;

public interface IPolyvOnChangeModeListener {
    void onChangeMode(String mode);
}
