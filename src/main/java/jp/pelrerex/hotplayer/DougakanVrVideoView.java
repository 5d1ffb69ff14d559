/*
 * Wraps the VR video widget with the app's own VideoMediaController. The three-argument
 * constructor hides the widget's info button and transition view and creates the controller, and
 * initControls must then be called to attach it to the given container. The load methods build
 * Options from the stream-format flag and videoType before loading. The view passes touches,
 * bookmark and close listeners and show or hide requests to the controller, and keeps its own
 * playing flag in step with playVideo and pauseVideo.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.File;
import java.io.IOException;

/**
 * This class extends Google's VrVideoView, so we can add our own controls
 */
public class DougakanVrVideoView extends VrVideoView {

    TranslateAnimation slideInAnimation;
    TranslateAnimation slideOutAnimation;
    private Uri videoUri = null;
    ViewGroup container;
    private VideoMediaController controls;
    private int controlMode = 0;
    private boolean playing = false;

    /**
     * Limit for checkTapCount; progress is refreshed once the count goes past it.
     */
    private final int maxTapCount = 20;

    private int tapCount = 0;

    private Context context;
    private String videoType;

    /**
     * Constructor used for layout inflation: it sets no container or video type and creates no
     * controller.
     */
    public DougakanVrVideoView (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DougakanVrVideoView (Context context, ViewGroup container, String videoType) {
        super(context);
        this.context = context;
        this.container = container;
        this.videoType = videoType;

        // hide the default info button
        super.setInfoButtonEnabled(false);

        // hide the default transition view
        super.setTransitionViewEnabled(false);

        controls = new VideoMediaController(this, context, this);

    }

    /**
     * Uses the container passed to the three-argument constructor.
     */
    public final void initControls(){
        controls.toggleOrientation();

        controls.attach(container);
    }

    public final void loadVideoUri(Uri uri, Boolean useInputFormat) throws IOException {

        VrVideoView.Options options = new VrVideoView.Options();

        // use the HLS input format when requested
        if (useInputFormat) options.inputFormat = VrVideoView.Options.FORMAT_HLS;

        // Only the exact string "mono" selects mono input; any other value, including null, is
        // treated as stereo over-under.
        if ("mono".equals(videoType)){
            options.inputType = VrVideoView.Options.TYPE_MONO;
        } else {
            options.inputType = VrVideoView.Options.TYPE_STEREO_OVER_UNDER;
        }
        super.loadVideo(uri, options);
    }

    public final void setBookmarkShowListener(View.OnClickListener listener){

        controls.setBookmarkShowListener(listener);
    }

    public final void loadVideoFromPath(String path, Boolean useInputFormat) throws IOException {

        loadVideoUri(Uri.fromFile(new File(path)), useInputFormat);
    }

    /**
     * Sets the fixed mode 5; getControlMode returns 0 until this is called.
     */
    public final void setControlMode(){

        controlMode = 5;
    }


    public final void setBookmarkAddListener(View.OnClickListener listener){

        controls.setBookmarkAddListener(listener);
    }

    public final int getControlMode() {
        return controlMode;
    }

    public final void addCloseClickListener(OnClickListener listener){

        controls.setBackListener(listener);
    }

    public final boolean isPlaying(){
        return playing;
    }

    public final void showControls() {
        controls.toggleVisibility();
    }

    /**
     * With a limit of 20, the 21st call resets the count to 0 and refreshes progress, and the
     * cycle then starts again.
     */
    public final void checkTapCount(){
        tapCount++;
        if (tapCount > maxTapCount){
            tapCount = 0;
            controls.refreshProgress();
        }
    }

    public final boolean isControlsVisible() {
        return controls.isShowing();
    }

    public final void showControlsBriefly() {

         controls.show(3000, false);
    }

    public final void hideControls() {
        controls.hide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN toggles the controls; every other action, and a down that leaves them
        // visible, returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            controls.toggleVisibility();

            // consume the event unless the controls are visible
            if (!controls.visible) return true;

        }
        return false;
    }

    @Override
    public void pauseVideo(){
        super.pauseVideo();
        // playing changes only in these two overrides, not on other playback events of the widget.
        playing = false;
    }

    @Override
    public void playVideo(){
        super.playVideo();
        playing = true;
    }
}
