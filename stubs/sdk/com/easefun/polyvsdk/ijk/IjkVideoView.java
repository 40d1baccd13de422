// Stand-in for the Polyv video SDK's IJK player view; only its play/pause listener type is used.
package com.easefun.polyvsdk.ijk;

public final class IjkVideoView {
    private IjkVideoView() {
    }

    public interface OnPlayPauseListener {
        void onPlay();

        void onPause();

        void onCompletion();
    }
}
