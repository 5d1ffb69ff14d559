/*
 * Shows a slide-in playback control panel over an anchor view and keeps its buttons, seek bar and
 * time labels in step with a PlaybackControl. attachTo inflates the panel layout, wires the
 * controls through initViews and adds the panel, hidden, to the anchor. setPlayer must come before
 * show, key handling or setEnabled, since those read the player directly. show makes the panel
 * visible, optionally slides it up, refreshes progress and the play/pause image, and queues
 * handler message 1 after the timeout. hideAnimated slides the panel down, onAnimationEnd sets it
 * GONE, and the shared showing flag gates pause/resume. The orientation choice is stored through
 * AppSettings and reapplied to the activity.
 */
package jp.pelrerex.hotplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DebugLog;

public class MediaControllerEx extends FrameLayout implements Animation.AnimationListener {

	/**
	 * Built by initAnimations from inside initViews, so both animations stay null until a panel
	 * has been inflated.
	 */
	private TranslateAnimation showAnimation = null;
	private TranslateAnimation hideAnimation = null;
	Context context;
	View anchorView;
    View controllerView;
    View rootView;
	PlaybackControl player;
    /**
     * True from show until hideAnimated or detach; show returns early and doPauseResume acts only
     * according to it.
     */
    boolean showing;
    /**
     * While true, updateProgress returns 0 without touching the bar or the labels.
     */
    boolean dragging;
    private ImageView pauseImage;
    private TextView timeView;
    TextView currentTimeView;
    StringBuilder formatBuilder;
    Formatter formatter;
    private Button pauseButton;
    private Button fastForwardButton;
    private Button rewindButton;
    private Button previousButton;
    private Button nextButton;
	private Button backButton; 
    private Button orientationButton; 
	
    /**
     * Set by the attribute constructor; when true, initViews leaves the fast-forward, rewind and
     * next buttons at the visibility the layout gives them.
     */
    private boolean compact;
    private boolean singleItem;
    
    /**
     * A null value hides the back button when the views are built; setBackListener makes it
     * visible again.
     */
    private View.OnClickListener backListener;
    
	private View.OnTouchListener touchListener = new ControllerTouchListener(this);
	
	/**
	 * Receives message 1, which show queues after its timeout and detach removes, and message 2,
	 * which every show call sends at once.
	 */
	Handler handler = new ControllerHandler(this);

	private Button bookmarkShowButton;
	private Button bookmarkAddButton;
	
	/**
	 * initViews captures these when it builds the panel, so the bookmark setters must be called
	 * before attachTo to take effect.
	 */
	private OnClickListener bookmarkShowListener = null;
	private OnClickListener bookmarkAddListener = null;
	private OnClickListener nextListener;
	private OnClickListener previousListener;

	private SeekBar progressBar;
	
    private OnClickListener pauseListener = new ControllerClickListener(this);

    /**
     * Set by onSeekWhileHidden.
     */
    boolean seekedByUser = false;
    
    private boolean seekButtonsEnabled;

	boolean orientationLocked = false;
    
    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);
	
    private OnClickListener rewindListener = new RewindClickListener(this);

    private OnClickListener fastForwardListener = new ForwardClickListener(this);

    private OnClickListener orientationListener = new OrientationClickListener(this);
    
	
	/**
	 * Code-built variant: it takes focus so dispatchKeyEvent receives keys; rootView stays null
	 * until attachTo inflates the panel.
	 */
	public MediaControllerEx(Context context) {
		super(context);
        this.context = context;
		seekButtonsEnabled = true;

        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();
	}

	
    /**
     * Layout-inflated variant: rootView points at this view itself, so onFinishInflate wires the
     * children declared in XML, and compact mode is on.
     */
    public MediaControllerEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = this;
        
        this.context = context;
        seekButtonsEnabled = true;
        compact = true;
      
    }
    
    /**
     * Cycles the stored orientation through three states, applying each to the activity and
     * swapping the icon: SORT_NAME (unspecified) goes to SORT_DATE (landscape), SORT_DATE to
     * SORT_SIZE (portrait), and SORT_SIZE back to SORT_NAME. A stored value matching none of these
     * changes nothing. The context must be an Activity.
     */
    protected static void toggleOrientation(Context context, ImageView iv) {
		int val = AppSettings.getMovieOrientation(context, AppSettings.defaultSortItem);
		
		if (val == AppSettings.SORT_NAME) {
			AppSettings.setMovieOrientation(context, AppSettings.SORT_DATE);
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			iv.setImageResource(R.drawable.media_orientation_landscape);
		}
		else if (val == AppSettings.SORT_DATE) {
			AppSettings.setMovieOrientation(context, AppSettings.SORT_SIZE);
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			iv.setImageResource(R.drawable.media_orientation_portrait);
		}		
		else if (val == AppSettings.SORT_SIZE) {
			AppSettings.setMovieOrientation(context, AppSettings.SORT_NAME);
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			iv.setImageResource(R.drawable.media_orientation_auto);
		}		
		
    }
    
    
    /**
     * Applies the stored orientation without changing it, using the same mapping as
     * toggleOrientation; initViews calls it, so every new panel shows the current choice.
     */
    protected static void restoreOrientation(Context context, ImageView iv) {
		int val = AppSettings.getMovieOrientation(context, AppSettings.defaultSortItem);
		
		if (val == AppSettings.SORT_NAME) {
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			iv.setImageResource(R.drawable.media_orientation_auto);
		}
		else if (val == AppSettings.SORT_DATE) {
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			iv.setImageResource(R.drawable.media_orientation_landscape);
		}		
		else if (val == AppSettings.SORT_SIZE) {
			((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			iv.setImageResource(R.drawable.media_orientation_portrait);
		}		
		
    }
    

	/**
	 * Looks up each control in the freshly inflated tree and attaches its listener and text size.
	 * The Formatter created at the end writes into formatBuilder, which the time formatters clear
	 * before each use.
	 */
	private void initViews(View rootView) {
 
    	DebugLog.logTrace("initControllerView");
    	
    	rootView.findViewById(R.id.media_controller_layout).setBackgroundColor(Color.parseColor("#DD333333"));

    	bookmarkShowButton = (Button) rootView.findViewById(R.id.bookmark_show);
		if (bookmarkShowButton != null) {		

		    
			// The text size follows the global syncing flag: 15 while syncing, 12 otherwise; the
			// add and back buttons use the same rule.
			if (AppConfig.getInstance().getSyncing() == true) {
				bookmarkShowButton.setTextSize(15);
			}
			else {
				bookmarkShowButton.setTextSize(12);
			}
			bookmarkShowButton.setOnClickListener(bookmarkShowListener);
		}	    	
    	
    	bookmarkAddButton = (Button) rootView.findViewById(R.id.bookmark_add);
		if (bookmarkAddButton != null) {

                
			if (AppConfig.getInstance().getSyncing() == true) {
				bookmarkAddButton.setTextSize(15);
			}
			else {
				bookmarkAddButton.setTextSize(12);
			}
			bookmarkAddButton.setOnClickListener(bookmarkAddListener);				
		}
   	
		pauseButton = (Button)rootView.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseListener);
        }

        fastForwardButton = (Button)rootView.findViewById(R.id.ffwd);
        if (fastForwardButton != null) {
        	fastForwardButton.setOnClickListener(fastForwardListener);
            // Only a non-compact panel hides the seek buttons, and only when seekButtonsEnabled is
            // false.
            if (!compact) {
            	fastForwardButton.setVisibility(seekButtonsEnabled
                        ? View.VISIBLE
                        : View.GONE);
            }
        }

        rewindButton = (Button)rootView.findViewById(R.id.rew);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(rewindListener);
            if (!compact) {
                rewindButton.setVisibility(seekButtonsEnabled
                        ? View.VISIBLE
                        : View.GONE);
            }
        }
        
        orientationButton = (Button)rootView.findViewById(R.id.orientation);
        if (orientationButton != null) {
            orientationButton.setOnClickListener(orientationListener);
        }
        restoreOrientation(context, (ImageView)rootView.findViewById(R.id.orientation_image));
        
        
        nextButton = (Button)rootView.findViewById(R.id.next);
        // The next button is hidden only for a panel that is neither compact nor single-item.
        if (nextButton != null && !compact && !singleItem) {
        	nextButton.setVisibility(View.GONE); 
        }

        backButton = (Button)rootView.findViewById(R.id.back);
        if (backButton != null) {
			if (AppConfig.getInstance().getSyncing() == true) {
				backButton.setTextSize(15);
			}
			else {
				backButton.setTextSize(12);
			}
        	
        	if (backListener == null) {
        		backButton.setVisibility(View.GONE);
        	}
        	else { 
        		backButton.setOnClickListener(backListener); 
        	}
        }

        progressBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
        	progressBar.setOnSeekBarChangeListener(seekListener);
            // The bar runs from 0 to 1000, so updateProgress maps the position to per-mille of the
            // duration.
            progressBar.setMax(1000);
        }
        
        pauseImage = (ImageView) rootView.findViewById(R.id.pause_image);
        timeView = (TextView) rootView.findViewById(R.id.time);
        currentTimeView = (TextView) rootView.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        // Runs after the lookups, so the nav buttons pick up the current next and previous
        // listeners.
        updateNavButtons();
        
        initAnimations();
        
	}
	

	/**
	 * True from 3,600,000 ms upward; for example 3,599,999 ms gives 3599 s, which is 0 hours, so
	 * the result is false. Negative input also gives false.
	 */
	static boolean hasHours(int milliSeconds) {
		int totalSeconds = milliSeconds / 1000;
		int hours = totalSeconds / 3600;
		
		return (hours > 0);		
		
	}

	 
	/**
	 * Always prints the hour field: 125,000 ms becomes 0:02:05. updateProgress uses it for both
	 * labels whenever the duration has hours, so position and duration share one layout.
	 */
	String formatTimeWithHours(int milliSeconds) {
		int totalSeconds = milliSeconds / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		
		// The Formatter appends to formatBuilder, so without this reset each result would also
		// contain the earlier ones.
		formatBuilder.setLength(0);
		return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();	
}
	

	/**
	 * Drops the hour field below one hour: 125,000 ms gives 02:05, while 3,725,000 ms gives
	 * 1:02:05.
	 */
	final String formatTime(int milliSeconds) {
		int totalSeconds = milliSeconds / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		
		formatBuilder.setLength(0);

		String ret;
		
		if (hours > 0) {
			ret = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();	
		}
		else {
			ret = formatter.format("%02d:%02d", minutes, seconds).toString();
		}		

		return ret;
	}	
	
    /**
     * Starts the slide-down but leaves the view visible until onAnimationEnd. showing is cleared
     * at once, so a show call during the slide starts the slide-in again.
     */
    private void hideAnimated() {
        if (!showing) {
            return;
        }
        controllerView.startAnimation(hideAnimation);
        showing = false;
    }

	/**
	 * Returns the current position in ms, or 0 when there is no player or a drag is in progress.
	 */
	final int updateProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress( (int) pos);
            }
            int percent = player.getBufferPercentage();
            // A buffer percentage of 0 to 100 is multiplied by 10 to fit the bar's 0 to 1000
            // range.
            progressBar.setSecondaryProgress(percent * 10);
        }
        
        // The format is chosen by the duration, not the position, so at 0:05 of a two-hour video
        // the position reads 0:00:05.
        if (hasHours(duration)) {
            if (timeView != null) {
            	timeView.setText(formatTimeWithHours(duration));
            }
            
        	if (currentTimeView != null) {
        		currentTimeView.setText(formatTimeWithHours(position));
        	}
        }
        else {
            if (timeView != null) {
            	timeView.setText(formatTime(duration));
            }     
            
            if (currentTimeView != null) {
            	currentTimeView.setText(formatTime(position));
            }
        }
 
        return position;
    }
	
	
	/**
	 * Does nothing before the layout exists; after that it needs a player, since it reads
	 * isPlaying.
	 */
	final void updatePlayPauseButton() {
		
        if (rootView == null || pauseButton == null) {
            return;
        }
        
        if (player.isPlaying()) {
            pauseImage.setImageResource(R.drawable.media_pause);
        }
        else {
            pauseImage.setImageResource(R.drawable.media_play);
        }
    }
    
    
    /**
     * Ignored while the panel is hidden, so callers show it first, as dispatchKeyEvent does
     * through showDefault.
     */
    final void doPauseResume() {
        if (!showing) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        }
        else {
            player.start();
        }
        updatePlayPauseButton();
    }	
    
    
    private void updateNavButtons() {
        if (nextButton != null) {
            nextButton.setOnClickListener(nextListener);
            nextButton.setEnabled(nextListener != null);
        }

        if (previousButton != null) {
            previousButton.setOnClickListener(previousListener);
            previousButton.setEnabled(previousListener != null);
        }
    }		
	
	
    /**
     * Both animations move the panel vertically by one parent height: show runs from one height
     * below to its place in 200 ms, hide runs the reverse in 700 ms. Fill-after holds the end
     * position, and the listener lets onAnimationEnd act.
     */
    private void initAnimations() {
    	
		int ftodt = Animation.RELATIVE_TO_PARENT;
		int ftody = Animation.RELATIVE_TO_PARENT;
		int ftodp = Animation.RELATIVE_TO_PARENT;
		
		showAnimation = new TranslateAnimation(ftodt, 0, ftodt, 0, ftody, 1, ftodp, 0);
		hideAnimation = new TranslateAnimation(ftodt, 0, ftodt, 0, ftody, 0, ftodp, 1);
		
    	showAnimation.setDuration(200);    	
    	showAnimation.setFillAfter(true);
    	showAnimation.setAnimationListener(this);
    	hideAnimation.setDuration(700);
    	hideAnimation.setFillAfter(true);
    	hideAnimation.setAnimationListener(this);
    }

    /**
     * Removes the panel from the anchor, then at once builds and adds a fresh hidden one through
     * attachTo, and drops any pending message 1.
     */
    public final void detach() {
    	controllerView.setVisibility(View.GONE);
        ((ViewGroup)anchorView).removeView(controllerView);
        attachTo(anchorView);
        handler.removeMessages(1);
    	showing = false;
    }
	
    /**
     * Message 2 is sent on every call. A non-zero timeout replaces any pending message 1, so
     * repeated calls extend it; a timeout of 0 leaves an earlier message queued. Progress is
     * refreshed only on the step from hidden to shown.
     */
    public final void show(int timeout, boolean animate) {
    	handler.sendEmptyMessage(2);
        Message msg = handler.obtainMessage(1);
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
        if (showing) {
            return;
        }
        showing = true;
    	controllerView.setVisibility(View.VISIBLE);
    	
    	if (animate) {
        	controllerView.startAnimation(showAnimation);
    	}    	
    	
    	updateProgress();
    	updatePlayPauseButton();
    }
    
    
    public final void setBookmarkShowListener(OnClickListener listener) {
    	bookmarkShowListener = listener;
    }
    
	
    /**
     * Each call clears this view's own children and inflates a new panel from
     * R.layout.media_controller_ex. The panel is added to the anchor, which must be a ViewGroup,
     * not to this view; it fills the anchor and stays GONE until show.
     */
    public final void attachTo(View view) {

    	anchorView = view;
    	
    	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    	removeAllViews();
            
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	rootView = inflater.inflate(R.layout.media_controller_ex, null);
    	initViews(rootView);
       
    	controllerView = rootView;      
        controllerView.setVisibility(View.GONE);

        ((ViewGroup)anchorView).addView(controllerView, lp);
    }
    
    
    /**
     * Refreshes the play/pause image at once; if no layout is attached yet, updatePlayPauseButton
     * simply returns.
     */
    public final void setPlayer(PlaybackControl player) {
    	this.player = player;
    	updatePlayPauseButton();
    }
    
    
    /**
     * Only the first key-down of headset hook, play/pause or space toggles playback. Media stop
     * only pauses. Back and menu hide the panel and are consumed. Volume keys pass through
     * unchanged. Every other event shows the panel for 3 s before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	
        int keyCode = event.getKeyCode();
        
        if (event.getRepeatCount() == 0 &&
            event.getAction() == KeyEvent.ACTION_DOWN &&
            (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
             keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
             keyCode == KeyEvent.KEYCODE_SPACE)) {
            showDefault();
            doPauseResume();
            if (pauseButton != null) {
            	pauseButton.requestFocus();
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (player.isPlaying()) {
                player.pause();
                updatePlayPauseButton();
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                ) {
            // Volume keys pass through without showing the controller.
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK
         || keyCode == KeyEvent.KEYCODE_MENU) {
            hideAnimated();
            return true;
        }
        else {
            showDefault();
        }

        return super.dispatchKeyEvent(event);
    }	
	
	
    /**
     * A three-second timeout with the slide-in animation.
     */
    public final void showDefault() {
        show(3000, true);
    }	

    /**
     * A drag on the hidden controller's seek bar: the controller is shown when the drag ends.
     */
    final void onSeekWhileHidden() {
        seekedByUser = true;
    }
	
 
    public final void setBookmarkAddListener(OnClickListener listener) {
    	bookmarkAddListener = listener;
    }
    
    
    /**
     * Unlike the bookmark setters, this also updates a back button that is already built and makes
     * it visible.
     */
    public final void setBackListener(OnClickListener listener) {
    	DebugLog.logTrace("setBackListener");
    	backListener=listener;
    	if (backButton != null) {
        	backButton.setVisibility(View.VISIBLE);
    	
        	backButton.setOnClickListener(backListener); 
        }
    }
    
    
    public final boolean isShowing() {
    	return showing;
    }
    
   
    public final void hide() {
    	
    	hideAnimated();
    	
    }
    
    
	/**
	 * Touches are dispatched normally, so child buttons get them first and onTouchEvent sees
	 * the rest.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}  

	
	/**
	 * Any touch that reaches this view shows the panel again, restarts its timeout and is
	 * consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		showDefault();
   		
		return true;
	}


    /**
     * Shows the panel but returns false, so the trackball event goes on to other handlers.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
    	
    	showDefault();
    	
        return false;
    }

    
    
	/**
	 * Next and previous stay disabled when they have no listener. The player's capability checks
	 * that follow can only turn pause, rewind or fast-forward off, never back on. A player is
	 * needed whenever any of those buttons exists.
	 */
	@Override
	public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
        	pauseButton.setEnabled(enabled);
        }
        if (fastForwardButton != null) {
        	fastForwardButton.setEnabled(enabled);
        }
        if (rewindButton != null) {
        	rewindButton.setEnabled(enabled);
        }
        if (nextButton != null) {
        	nextButton.setEnabled(enabled && nextListener != null);
        }
        if (previousButton != null) {
        	previousButton.setEnabled(enabled && previousListener != null);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        try {
            if (pauseButton != null && !player.canPause()) {
            	pauseButton.setEnabled(false);
            }
            if (rewindButton != null && !player.canSeekBackward()) {
            	rewindButton.setEnabled(false);
            }
            if (fastForwardButton != null && !player.canSeekForward()) {
            	fastForwardButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
            // The player lacks the capability checks; the buttons stay as set above.
        }
        super.setEnabled(enabled);
	}


	/**
	 * Only the hide animation ends in GONE; without it, fill-after would keep the panel laid out
	 * below its slot.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

		if (animation == hideAnimation) {
			controllerView.setVisibility(View.GONE);
		}
	}


	@Override
	public void onAnimationRepeat(Animation animation) {

		
	}


	@Override
	public void onAnimationStart(Animation animation) {

		
	}
	
	
	 /**
	  * Wires the children only when the attribute constructor has set rootView to this view.
	  */
	 @Override
	 public void onFinishInflate() {
		 if (rootView != null)
			 initViews(rootView);
	 }

}
