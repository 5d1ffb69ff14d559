package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Stand-in for the GVR video widget's VrVideoView (com.google.vr:sdk-videowidget, a VR video
 * renderer). It is not the real widget: it renders and decodes nothing. It is a plain
 * FrameLayout that keeps the loaded Uri and options, the play state and a playback clock, and
 * calls its VrVideoEventListener on the main looper as the widget does: onLoadSuccess (or
 * onLoadError) after loadVideo, onNewFrame about 30 times a second while it renders a loaded
 * video, onCompletion when the clock reaches the duration. The duration is what
 * MediaMetadataRetriever reports for the Uri (0, unknown, when it reports none: then the video
 * never completes).
 */
public class VrVideoView extends FrameLayout {
    private static final long FRAME_MS = 33;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            onFrameTick();
        }
    };

    private VrVideoEventListener listener = new VrVideoEventListener();
    private Uri videoUri;
    private Options videoOptions;
    private boolean loaded;
    private boolean playing;
    private boolean rendering = true;
    private long duration;
    /** Position at playStartedAt, or the position itself while paused. */
    private long position;
    private long playStartedAt;

    public VrVideoView(Context context) {
        super(context);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(VrVideoEventListener eventListener) {
        listener = eventListener == null ? new VrVideoEventListener() : eventListener;
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setTransitionViewEnabled(boolean enabled) {
    }

    /** Loads a video: the clock goes back to 0, paused; the listener hears the outcome. */
    public void loadVideo(Uri uri, Options options) throws IOException {
        handler.removeCallbacks(frame);
        videoUri = uri;
        videoOptions = options;
        loaded = false;
        playing = false;
        position = 0;
        duration = 0;
        String error = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) {
                duration = Long.parseLong(ms);
            }
        } catch (RuntimeException e) {
            error = "Failed to load video: " + e.getMessage();
        } finally {
            retriever.release();
        }
        final String loadError = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadError != null) {
                    listener.onLoadError(loadError);
                } else {
                    loaded = true;
                    listener.onLoadSuccess();
                    scheduleFrame();
                }
            }
        });
    }

    public void playVideo() {
        if (!playing) {
            playStartedAt = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    public void pauseVideo() {
        position = getCurrentPosition();
        playing = false;
    }

    public void seekTo(long positionMs) {
        long to = Math.max(0, positionMs);
        position = duration > 0 ? Math.min(to, duration) : to;
        playStartedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        long now = position;
        if (playing) {
            now += SystemClock.uptimeMillis() - playStartedAt;
        }
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    public void pauseRendering() {
        rendering = false;
        handler.removeCallbacks(frame);
    }

    public void resumeRendering() {
        rendering = true;
        scheduleFrame();
    }

    /** Stops playback and rendering for good. */
    public void shutdown() {
        pauseVideo();
        rendering = false;
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** The Uri last given to loadVideo (for tests; the real widget has no such getter). */
    public Uri getVideoUri() {
        return videoUri;
    }

    /** The options last given to loadVideo (for tests; the real widget has no such getter). */
    public Options getVideoOptions() {
        return videoOptions;
    }

    private void scheduleFrame() {
        handler.removeCallbacks(frame);
        if (loaded && rendering) {
            handler.postDelayed(frame, FRAME_MS);
        }
    }

    private void onFrameTick() {
        if (!loaded || !rendering) {
            return;
        }
        if (playing && duration > 0 && getCurrentPosition() >= duration) {
            position = duration;
            playing = false;
            listener.onNewFrame();
            listener.onCompletion();
        } else {
            listener.onNewFrame();
        }
        scheduleFrame();
    }

    /** How loadVideo reads the video. */
    public static class Options {
        /** inputFormat: an HLS stream. */
        public static final int FORMAT_HLS = 2;
        /** inputType: one picture for both eyes. */
        public static final int TYPE_MONO = 1;
        /** inputType: left eye above, right eye below. */
        public static final int TYPE_STEREO_OVER_UNDER = 2;

        /** 1, the default: a file the platform's player reads. */
        public int inputFormat = 1;
        /** TYPE_MONO by default. */
        public int inputType = TYPE_MONO;

        public Options() {
        }
    }
}
