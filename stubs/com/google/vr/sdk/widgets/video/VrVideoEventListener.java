package com.google.vr.sdk.widgets.video;

/**
 * Stand-in for the GVR video widget's event listener (com.google.vr:sdk-videowidget, a VR video
 * renderer; not the real SDK). VrVideoView calls these on the main looper; each does nothing
 * unless overridden.
 */
public class VrVideoEventListener {
    public VrVideoEventListener() {
    }

    /** The video loaded and can play. */
    public void onLoadSuccess() {
    }

    /** The video could not be loaded. */
    public void onLoadError(String errorMessage) {
    }

    /** The view was tapped. */
    public void onClick() {
    }

    /** The display mode changed (embedded, full screen, stereo). */
    public void onDisplayModeChanged(int newDisplayMode) {
    }

    /** A new frame is drawn. */
    public void onNewFrame() {
    }

    /** Playback reached the end of the video. */
    public void onCompletion() {
    }
}
