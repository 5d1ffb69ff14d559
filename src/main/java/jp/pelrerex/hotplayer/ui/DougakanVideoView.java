/*
 * Plays one URI in a SurfaceView through its own MediaPlayer and drives an attached
 * MediaControllerEx. setPlaybackUri stores the URI and calls openVideo, which returns early until
 * surfaceHolder is set, so openVideo has to run again once the surface exists. openVideo builds a
 * fresh player, hands this view to each listener object and prepares asynchronously. start, pause
 * and seekTo act on the player only in states 2 to 5; before that they only record targetState or
 * seekWhenPrepared.
 */
package jp.pelrerex.hotplayer.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.util.Map;

import jp.pelrerex.hotplayer.utility.DebugLog;

/**
 * 動画再生ビュー<br>
 * A SurfaceView with its own MediaPlayer. currentState/targetState take -1 (error), 0 (idle),
 * 1 (preparing), 2 (prepared), 3 (playing), 4 (paused), 5 (playback completed). The player is
 * opened once both the URI and the surface exist, and released with the surface.
 */
public class DougakanVideoView extends SurfaceView implements PlaybackControl {

    Context context;
    private ViewGroup container;
    private Uri uri;
    private Map<String, String> headers;
    private String videoId;
    private boolean firstPlayPosted;
    /**
     * Cleared at each open, set on an open failure or through setErrorState.
     */
    private boolean errorState;

    /**
     * currentState follows the player, targetState what was last asked for; start while preparing
     * moves only targetState to 3.
     */
    int currentState = 0;
    int targetState = 0;
    int videoWidth;
    int videoHeight;
    int surfaceWidth;
    int surfaceHeight;
    /**
     * Milliseconds to seek to once the player is ready; 0 after setPlaybackUri and after a direct
     * seek.
     */
    int seekWhenPrepared;
    int currentBufferPercentage;
    /**
     * Start false and are only ever set true, by the enable methods.
     */
    private boolean canPause;
    private boolean canSeekBack;
    private boolean canSeekForward;

    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    MediaControllerEx mediaController;
    MediaPlayer.OnCompletionListener onCompletionListener;
    MediaPlayer.OnErrorListener onErrorListener;
    MediaPlayer.OnPreparedListener onPreparedListener;

    /**
     * @param container the layout the controller is attached to
     * @param key the content key; the local server decrypts, so the view does not use it
     */
    public DougakanVideoView(Context context, ViewGroup container, String key) {
        super(context);
        this.context = context;
        this.container = container;
        // The callback is what fills surfaceHolder, which openVideo needs before it can open.
        getHolder().addCallback(new SurfaceCallback(this));
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setRequestHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setPlaybackUri(Uri uri) {
        this.uri = uri;
        // Clears any earlier resume time, so setResumeTime has to be called after this, not
        // before.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /** 再開位置(ms). Applied once the player is prepared. */
    public void setResumeTime(int msec) {
        seekWhenPrepared = msec;
    }

    public void setFirstPlayPosted(boolean posted) {
        firstPlayPosted = posted;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setMediaControllerEx(MediaControllerEx controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        mediaController.setPlayer(this);
        mediaController.attachTo(container);
        // A controller attached during preparation starts disabled.
        mediaController.setEnabled(isInPlaybackState());
    }

    void setErrorState(boolean error) {
        errorState = error;
    }

    void enablePause() {
        canPause = true;
    }

    void enableSeekBack() {
        canSeekBack = true;
    }

    void enableSeekForward() {
        canSeekForward = true;
    }

    /** Opens the player when both the URI and the surface are there. */
    void openVideo() {
        if (uri == null || surfaceHolder == null) {
            return;
        }
        // Keeps targetState so that a start asked for before the reopen still counts.
        releasePlayer(false);
        errorState = false;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            mediaPlayer.setOnErrorListener(new ErrorListener(this));
            mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
            mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
            // A new player starts with no buffered data reported.
            currentBufferPercentage = 0;
            mediaPlayer.setDataSource(context, uri, headers);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            // State 1 is set only after prepareAsync returns; the controller stays disabled until
            // playback state is reached.
            currentState = 1;
            if (mediaController != null) {
                mediaController.setEnabled(false);
            }
        } catch (Exception ex) {
            DebugLog.logError("Unable to open content: " + uri, ex);
            // Both states go to -1, and the error listener gets MEDIA_ERROR_UNKNOWN with extra 0,
            // so callers handle open failures on the same path as player errors.
            currentState = -1;
            targetState = -1;
            errorState = true;
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /** 再生停止. The player is stopped and released; the URI stays for a later open. */
    public void closePlayback() {
        // Does nothing without a player; unlike releasePlayer it stops first and always clears
        // targetState.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            targetState = 0;
        }
    }

    void releasePlayer() {
        releasePlayer(true);
    }

    public void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // reset before release drops the data source; clearTargetState false is only used by
            // openVideo.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (clearTargetState) {
                targetState = 0;
            }
        }
    }

    /** -1 after an error, 5 after playback completed. */
    public int getControlMode() {
        return currentState;
    }

    private boolean isInPlaybackState() {
        // True for states 2 to 5 with a player; idle, preparing and error are excluded.
        return mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
            // Records the first start per videoId in the PostedFirstPlay preferences; commit
            // writes synchronously, and the flag stops a second write until
            // setFirstPlayPosted(false).
            if (!firstPlayPosted && videoId != null) {
                // 初回再生を記録する
                context.getSharedPreferences("PostedFirstPlay", Context.MODE_PRIVATE).edit()
                        .putBoolean(videoId, true).commit();
                firstPlayPosted = true;
            }
        }
        // Set even when not ready, so the wish to play outlives preparation.
        targetState = 3;
    }

    @Override
    public void pause() {
        // A pause while not playing changes only targetState.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = 4;
        }
        targetState = 4;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        // -1 means the duration is not known yet.
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // For example, seekTo(5000) during preparation stores 5000 instead of seeking.
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            // The value kept by the buffering listener; 0 while no player exists.
            return currentBufferPercentage;
        }
        return 0;
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBack;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForward;
    }

    public boolean isControllerViewShowing() {
        return mediaController != null && mediaController.isShowing();
    }

    public void showControllerView() {
        if (mediaController != null) {
            mediaController.showDefault();
        }
    }

    public void hideControllerView() {
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    /** Shows the controller again for 3 s, without the slide-in. */
    public void restoreControllerView() {
        if (mediaController != null) {
            mediaController.show(3000, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN toggles the controller; returning false leaves the touch unconsumed, so
        // this view gets no later events of that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.showDefault();
            }
        }
        return false;
    }
}
