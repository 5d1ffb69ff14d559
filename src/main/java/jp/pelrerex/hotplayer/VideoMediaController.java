/*
 * Drives an on-screen playback controller for a video view. attach inflates the controls into a
 * container, wires the pause, rewind, fast-forward, seek and touch listeners, and creates slide
 * animations stored on the video view. Those listeners call back through this object's package
 * fields. updateProgress keeps a 0 to 1000 seek bar and the time labels in step with playback.
 * show and hide switch visibility with the animations, and show reposts handler message 1 after a
 * timeout. The back and bookmark listeners must be set before attach, and attach must run before
 * anything that touches the views or the formatter.
 */
package jp.pelrerex.hotplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

import jp.pelrerex.hotplayer.settings.AppConfig;

final class VideoMediaController implements Animation.AnimationListener
{
    private SeekBar seekBar;
    private TextView timeTotalText;
    private TextView timeCurrentText;
    private Formatter formatter;
    private StringBuilder formatBuilder;
    /**
     * Package-visible so PauseButtonListener can swap its icon directly.
     */
    ImageView pauseImage;
    private View controllerView;
    private Button backButton;
    private Button pauseButton;
    private Button bookmarkShowButton;
    private Button bookmarkAddButton;
    private Context context;

    /**
     * Starts true, so the first toggle hides the controls. show and hide use it to skip repeated
     * work.
     */
    boolean visible;
    /**
     * Set by SeekBarChangeListener while the user drags the bar.
     */
    boolean seeking;
    Handler handler;
    DougakanVrVideoView videoView;
    DougakanVrVideoView playerView;

    private OnClickListener backListener = null;
    private OnClickListener bookmarkShowListener = null;
    private OnClickListener bookmarkAddListener = null;

    /**
     * videoView receives seeks and play or pause calls and holds the animations, while the play
     * state is read from playerView.
     */
    public VideoMediaController(DougakanVrVideoView videoView, Context context, DougakanVrVideoView actv)
    {
        this.videoView = videoView;
        this.controllerView = null;
        this.visible = true;
        this.seeking = false;
        // The handler gets message 2 at the start of every show. It gets message 1 delayed by
        // show, and the button listeners remove pending ones.
        this.handler = new ProgressHandler(this);

        this.context = context;
        playerView = actv;
    }


    /**
     * Converts ms to a 0 to 1000 progress, skipped when the duration is not positive; for example,
     * 30000 of 120000 ms gives 250. Both labels switch to the hour format once the total reaches
     * an hour, so they line up. Returns the position as an int.
     */
    int updateProgress(long totalms, long currentms)
    {
        if (seekBar != null)
        {
            if (totalms > 0)
            {
                int pos = (int) (1000 * currentms / totalms);
                seekBar.setProgress(pos);
            }
        }
        long duration = totalms;
        long position = currentms;
        if (hasHours((int) duration))
        {
            if (timeTotalText != null)
            {
                timeTotalText.setText(formatTimeHms((int) duration));
            }
            if (timeCurrentText != null)
            {
                timeCurrentText.setText(formatTimeHms((int) position));
            }
        }
        else
        {
            if (timeTotalText != null)
            {
                timeTotalText.setText(formatTime((int) duration));
            }
            if (timeCurrentText != null)
            {
                timeCurrentText.setText(formatTime((int) position));
            }
        }
        return (int) position;
    }

    /**
     * True from 3600000 ms upward, since integer division drops anything below a full hour.
     */
    private static boolean hasHours(int duration){
        return (duration/1000/3600) > 0;
    }

    /**
     * Always h:mm:ss, so 3725000 ms gives "1:02:05".
     */
    private String formatTimeHms(int duration){
        int seconds = (duration / 1000) % 60;
        int minutes = ((duration / 1000) / 60) % 60;
        int hours = (duration / 1000) / 3600;
        // The formatter appends into formatBuilder, so the builder is emptied first; otherwise
        // earlier text would stay in the result.
        formatBuilder.setLength(0);
        return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    }
    /**
     * Uses mm:ss below an hour, so 125000 ms gives "02:05", and h:mm:ss otherwise.
     */
    private String formatTime(int duration){
        int seconds = (duration / 1000) % 60;
        int minutes = ((duration / 1000) / 60) % 60;
        int hours = (duration / 1000) / 3600;
        formatBuilder.setLength(0);
        String text;
        if (hours > 0)
            text = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        else
            text = formatter.format("%02d:%02d", minutes, seconds).toString();
        return text;
    }

    /**
     * Reads the live position and duration and returns the position from updateProgress.
     */
    final int refreshProgress()
    {
        final long currentms = this.videoView.getCurrentPosition();
        final long totalms = this.videoView.getDuration();
        return updateProgress(totalms, currentms);
    }

    private void showWithTimeout()
    {
        // Three-second timeout with slide-in, shared by toggleVisibility and showDefault.
        show(3000, true);
    }

    final void updatePauseButton()
    {
        // Does nothing until attach has found the pause button and the video view has a container.
        // The pause icon is shown while playing and the play icon otherwise.
        if (videoView.container != null && this.pauseButton != null)
        {
            if (playerView.isPlaying())
            {
                this.pauseImage.setImageResource(R.drawable.media_pause);
            }
            else
            {
                this.pauseImage.setImageResource(R.drawable.media_play);
            }
        }
    }

    public final void toggleVisibility()
    {
        if (visible)
        {
            hide();
        }
        else
        {
            showWithTimeout();
        }
    }

    /**
     * このメソッドを呼ぶとコントローラーが自動で消えます
     * 
     * @param timeout
     */
    public final void show(int timeout, boolean anim)
    {
        // Sent on every call, even when the controls are already visible.
        this.handler.sendEmptyMessage(2);
        Message msg = this.handler.obtainMessage(1);
        // A nonzero timeout replaces any pending message 1, so repeated calls push the deadline
        // back. With zero, a pending one is left as it is.
        if (timeout != 0)
        {
            this.handler.removeMessages(1);
            this.handler.sendMessageDelayed(msg, timeout);
        }
        // When already visible only the timer is refreshed, and the slide-in and progress refresh
        // are skipped.
        if (visible)
        {
            return;
        }
        visible = true;
        controllerView.setVisibility(View.VISIBLE);
        if (anim)
        {
            controllerView.startAnimation(videoView.slideInAnimation);
        }
        refreshProgress();
        updatePauseButton();
    }

    public final void setBookmarkShowListener(OnClickListener l)
    {
        this.bookmarkShowListener = l;
    }

    /**
     * Call once before show, hide or updateProgress, since it creates the views and the formatter
     * they rely on.
     */
    public final void attach(ViewGroup container)
    {
        // Slide-in rises from one parent height below in 200 ms and keeps its end state. Slide-out
        // drops by one parent height in 400 ms without keeping it. Both report to onAnimationEnd
        // here.
        videoView.slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,1.0f,
                Animation.RELATIVE_TO_PARENT,0);
        videoView.slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,0,
                Animation.RELATIVE_TO_PARENT,1.0f);
        videoView.slideInAnimation.setDuration(200);
        videoView.slideInAnimation.setFillAfter(true);
        videoView.slideInAnimation.setAnimationListener(this);
        videoView.slideOutAnimation.setDuration(400);
        videoView.slideOutAnimation.setFillAfter(false);
        videoView.slideOutAnimation.setAnimationListener(this);

        // リスナーを帯びる
        LayoutInflater inflater = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        controllerView = inflater.inflate((R.layout.media_controller_ex), null);
        controllerView.setOnTouchListener(new ControllerTouchListener(this));
        container.addView(controllerView);

        View rootView = controllerView;
        timeTotalText = (TextView)rootView.findViewById(R.id.time);
        timeCurrentText = (TextView)rootView.findViewById(R.id.time_current);
        pauseImage = (ImageView)rootView.findViewById(R.id.pause_image);
        formatBuilder = new StringBuilder();
        // Time labels follow the device's default locale.
        formatter = new java.util.Formatter(formatBuilder, Locale.getDefault());

        View lay = rootView.findViewById(R.id.media_controller_layout);
        lay.setBackgroundColor(Color.parseColor("#DD333333"));

        backButton = (Button) rootView.findViewById(R.id.back);
        if (backButton != null)
        {
            // Text size is 15 when AppConfig reports syncing and 12 otherwise, and the same rule
            // applies to the two bookmark buttons.
            if (AppConfig.getInstance().getSyncing())
            {
                // バックボタンテキストサイズ
                backButton.setTextSize(15);
            }
            else
            {
                // バックボタンテキストサイズ
                backButton.setTextSize(12);
            }
            // The listener is read only here, so setBackListener must come before attach. Without
            // a listener, the button is removed from the layout.
            if (backListener == null)
            {
                backButton.setVisibility(View.GONE);
            }
            else
            {
                backButton.setOnClickListener(backListener);
            }
        }

        bookmarkShowButton = (Button) rootView.findViewById(R.id.bookmark_show);
        if (bookmarkShowButton != null)
        {
            if (AppConfig.getInstance().getSyncing())
            {
                // ブクマ表示ボタンテキストサイズ
                bookmarkShowButton.setTextSize(15);
            }
            else
            {
                // ブクマ表示ボタンテキストサイズ
                bookmarkShowButton.setTextSize(12);
            }
            if (bookmarkShowListener == null)
            {
                bookmarkShowButton.setVisibility(View.GONE);
            }
            else
            {
                bookmarkShowButton.setOnClickListener(bookmarkShowListener);
            }
        }

        bookmarkAddButton = (Button) rootView.findViewById(R.id.bookmark_add);
        if (bookmarkAddButton != null)
        {
            if (AppConfig.getInstance().getSyncing())
            {
                // ブクマ追加ボタンテキストサイズ
                bookmarkAddButton.setTextSize(15);
            }
            else
            {
                // ブクマ追加ボタンテキストサイズ
                bookmarkAddButton.setTextSize(12);
            }
            if (bookmarkAddListener == null)
            {
                bookmarkAddButton.setVisibility(View.GONE);
            }
            else
            {
                bookmarkAddButton.setOnClickListener(bookmarkAddListener);
            }
        }

        pauseButton = (Button)rootView.findViewById(R.id.pause);
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(new PauseButtonListener(this));
        }
        Button rewButton = (Button)rootView.findViewById(R.id.rew);
        if (rewButton != null)
        {
            rewButton.setOnClickListener(new RewindClickListener(this));
        }
        Button ffwdButton = (Button)rootView.findViewById(R.id.ffwd);
        if (ffwdButton != null)
        {
            ffwdButton.setOnClickListener(new FastForwardClickListener(this));
        }
        seekBar = (SeekBar)rootView.findViewById(R.id.mediacontroller_progress);
        if (seekBar != null)
        {
            seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
            // 1000 matches the scale used by updateProgress and SeekBarChangeListener.
            seekBar.setMax(1000);
        }

        View orientationView = rootView.findViewById(R.id.orientation_layout);
        // 縦横切り替えボタンを無効化
        if (orientationView != null)
        {
            // The layout's orientation controls are hidden whenever they exist.
            orientationView.setVisibility(View.GONE);
        }
    }

    public final void setBackListener(OnClickListener l)
    {
        // Takes effect only if called before attach.
        this.backListener = l;
    }

    public final void setBookmarkAddListener(OnClickListener l)
    {
        this.bookmarkAddListener = l;
    }

    public final boolean isShowing()
    {
        return visible;
    }

    public final void hide()
    {
        if (visible)
        {
            // The slide-out starts only when visible, but the view is set to GONE on every call.
            visible = false;
            controllerView.startAnimation(videoView.slideOutAnimation);
        }
        controllerView.setVisibility(View.GONE);
    }

    public final void showDefault()
    {
        showWithTimeout();
    }

    // 現在の画面の向きで固定する
    protected final void toggleOrientation()
    {
        Activity activity;
        final int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // Requires the constructor's context to be an Activity, or this cast throws.
            activity = (Activity)this.context;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        {
            activity = (Activity)this.context;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Only the slide-out ends hidden; the slide-in leaves the controls in place.
        if (controllerView != null && animation == videoView.slideOutAnimation){
            controllerView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
