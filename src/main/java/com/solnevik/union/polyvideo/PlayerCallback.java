package com.solnevik.union.polyvideo;

/**
 * Player events that PolyvPlayerMediaController reports to its PolyvVideoPlayer; the pages
 * override the ones they need. The two pages name some events differently, so each method under
 * one page's name falls back to the other page's name: onPlayNext to onNext, onVideoLoaded to
 * onStartPlay, onAuthorized to onLoading, onUploadStudyTime to onPlayPause,
 * onControllerVisibilityChanged to afterCompletion and onPlayComplete to onPlayEnd.
 */
public interface PlayerCallback {

    /** The next button was pressed. */
    default void onPlayNext() {
        onNext();
    }

    /** The video is prepared and starts playing. */
    default void onVideoLoaded() {
        onStartPlay();
    }

    /** Playback (re)starts after a pause: a new study period begins. */
    default void onAuthorized() {
        onLoading();
    }

    /** Playback was paused: the study period ends and is saved. */
    default void onUploadStudyTime() {
        onPlayPause();
    }

    /** The controller was shown or hidden. */
    default void onControllerVisibilityChanged() {
        afterCompletion();
    }

    /** The video played to its end. */
    default void onPlayComplete() {
        onPlayEnd();
    }

    /** The full-screen button was pressed, or the page was set to full screen. */
    default void onFullScreen() {
    }

    default void onPlayError() {
    }

    default void onCatalog() {
    }

    default void onNext() {
    }

    default void onStartPlay() {
    }

    default void onLoading() {
    }

    default void onPlayPause() {
    }

    default void afterCompletion() {
    }

    default void onPlayEnd() {
    }
}
