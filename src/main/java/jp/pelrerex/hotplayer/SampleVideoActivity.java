/*
 * Plays a sample video in a VR view or a plain VideoView, chosen by the "is_vr" intent extra.
 * onCreate reads the intent extras, builds a centred vertical LinearLayout and then either wraps a
 * DougakanVrVideoView in a FrameLayout or adds a VideoView with a media controller. Touches go
 * straight to the VR view unless they fall in the bottom sixth of the frame or its controls are
 * visible, and vrControlActive carries that decision from dispatchTouchEvent to onTouchEvent. The
 * activity finishes on completion and on stop, and on destroy it opens the detail page unless
 * appEnd is set.
 */
package jp.pelrerex.hotplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.IOException;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.ui.OrientationMediaController;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.UrlUtils;

/**
 * サンプル動画プレイヤー
 */
public class SampleVideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {

	/**
	 * 表示用ビュー
	 */
	private VideoView videoView = null;
	/**
	 * Stays null for plain playback; the touch, pause and resume handlers test it to decide
	 * whether to forward to the VR view.
	 */
	DougakanVrVideoView vrVideoView = null;
	/**
	 * Opened by onDestroy through ACTION_VIEW; null means nothing is opened.
	 */
	private String detailPageUrl = null;
	private boolean isVr = false;
	/**
	 * onCreate also falls back to "mono" when the "vr_type" extra is missing.
	 */
	private String vrType = "mono";

	/**
	 * Created only in VR mode; its height sets the bottom-sixth boundary used by
	 * dispatchTouchEvent.
	 */
	private FrameLayout  frameLayout = null;
	/**
	 * Both parameter sets are MATCH_PARENT in each dimension, so the orientation check in onCreate
	 * gives the same size either way.
	 */
	private LinearLayout.LayoutParams landscapeParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT
	);
	private LinearLayout.LayoutParams portraitParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT
	);

    /**
     * Holds the message of a failed VR load; String.valueOf turns a null message into "null".
     */
    String statusText = "";
    /**
     * Recomputed on every touch; true means the VR controls were visible, so onTouchEvent does not
     * forward the event.
     */
    boolean vrControlActive = false;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        DebugLog.logTrace("dispathchKeyEvent");
        if(event.getAction() == KeyEvent.ACTION_DOWN ) {
            // Menu key presses are consumed on ACTION_DOWN so they never reach the base class,
            // while other keys and actions pass through.
            if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        // Reset on each touch so the state from an earlier touch cannot block forwarding.
        vrControlActive = false;
		// With a frame height of 1200 the boundary is 1000: a touch at y=500 goes straight to the
		// VR view and skips normal dispatch, while y=1100 takes normal dispatch.
		if (vrVideoView != null) {
            if(vrVideoView.isControlsVisible()) {
                vrControlActive = true;
            } else if (!(frameLayout.getHeight() * 5 / 6 < event.getY())) {
                // 画面下部1/6以外のタッチはVRビューへ渡す
                return vrVideoView.onTouchEvent(event);
            }
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 動画再生完了時の処理
	 * @param mp MediaPlayer
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		DebugLog.logTrace("onCompletion");
		SampleVideoActivity.super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int orientation = newConfig.orientation;
	}

	/**
	 * 初期化時の処理
	 * @param savedInstanceState 状態保存データ
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.logTrace("onCreate");
		landscape = true;
		super.onCreate(savedInstanceState);

		screenName = "SampleVideo";

		// Defaults to false, so a missing extra means plain VideoView playback.
		isVr =  SampleVideoActivity.super.getIntent().getBooleanExtra("is_vr", false);

		//vr非対応のバージョンの場合は実行しない。
		if(isVr && !AppConfig.atLeastKitKat) {
            // The OK listener closes the activity, and returning early leaves no content view set.
            new DialogEx.Builder(this)
                    .setTitle("バージョン確認")
                    .setMessage("VR動画対応のAndroidバージョンではありません。\rVR動画を再生するにはOSバージョン4.4以上が必要です。")
                    .setPositiveButton("OK",new SampleFinishListener(this))
                    .show();
			return;
		}

		vrType = SampleVideoActivity.super.getIntent().getStringExtra("vr_type");


		if(vrType == null) vrType = "mono";

		String contentId = SampleVideoActivity.super.getIntent().getStringExtra("content_id");

		// The id is cut at the first "sample", so "abc123sample01" is tracked as "abc123". A null
		// or empty id skips tracking.
		if(contentId != null && contentId.length() > 0 ) {
			int pos = contentId.indexOf("sample");
			if(pos != -1) {
				contentId = contentId.substring(0,pos);
			}
			trackEvent("Video", "play-sample", contentId);
		}

		// URLの取得
		String fileUrl = SampleVideoActivity.super.getIntent().getStringExtra("url");
		DebugLog.logTrace("url=" + fileUrl);

		// ファイルパスの取得
		String filePath = this.getIntent().getStringExtra("file");

		detailPageUrl = this.getIntent().getStringExtra("detail_page_url");

        DebugLog.logTrace("filePath=" + filePath);

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        if(isVr) {
			frameLayout = new FrameLayout(this);
			SampleVideoActivity.super.setContentView(frameLayout);

			vrVideoView = new DougakanVrVideoView(this,frameLayout,vrType);
			try {
                ContentItem item = new ContentItem();
                // The item is loaded by the "id" extra and the trimmed content id to learn whether
                // the stream is HLS.
                item.loadFromLibrary(this,SampleVideoActivity.super.getIntent().getStringExtra("id"),contentId);
				// A load failure is logged and shown in the error dialog, which closes the player.
				vrVideoView.loadVideoFromPath(filePath, item.isHls());
			} catch (IOException e) {
				e.printStackTrace();
				statusText = String.valueOf(e.getMessage());
				// Returning here skips listener setup and playback.
				new SampleErrorHandler(this).sendEmptyMessage(0);
				return;
			}
            layout.addView(vrVideoView);
            frameLayout.addView(layout);
			// Listeners are attached and controls initialised before they are shown and playback
			// starts.
			SampleErrorHandler errorHandler = new SampleErrorHandler(this);
			vrVideoView.setEventListener(new VrEventListener(this,errorHandler));
			vrVideoView.addCloseClickListener(new SampleCloseListener(this));
			vrVideoView.initControls();
			vrVideoView.showControls();
			vrVideoView.playVideo();
            CustomToast.makeCustomToast(getApplicationContext(),"ゴーグルモードを使用する場合は右下のゴーグルボタンを押してください。",Toast.LENGTH_LONG).show();
		} else {
			SampleVideoActivity.super.setContentView(layout);
			// 動画表示用インスタンスを作成
			videoView = new VideoView(this);
			videoView.setLayoutParams(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeParams : portraitParams);
            layout.addView(videoView);

			// ファイルパスより動画を読み込む
			if(filePath != null) {
				// A file path is encoded through UrlUtils first; the "url" extra is used only when
				// no file path was given.
				videoView.setVideoPath(UrlUtils.encode(filePath));
			}
			// URLより動画を読み込む
			else {
				videoView.setVideoURI(Uri.parse(fileUrl));
			}

			// コントローラを出す
			OrientationMediaController controller = new OrientationMediaController(this);
			// The controller gives the plain view its playback controls.
			videoView.setMediaController(controller);

			// 動画再生完了時のリスナを織り込む
			videoView.setOnCompletionListener(this);

			// フォーカスをセット
			videoView.requestFocus();
			// 動画再生開始
			videoView.start();
		}

	}

	@Override
	protected void onDestroy() {
		// 動画再生終了。後片付け
		if (videoView != null) {
			// Cleanup applies only to the plain VideoView; the VR view is only paused in onPause.
			videoView.clearAnimation();
			videoView.destroyDrawingCache();
		}

		// After the player closes, the detail page is opened unless appEnd is set.
		if(detailPageUrl != null && !appEnd) {
			Uri uri = Uri.parse(detailPageUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(vrVideoView != null) {
			vrVideoView.pauseRendering();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(vrVideoView != null) {
			vrVideoView.resumeRendering();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop means leaving the screen ends playback instead of resuming later.
		SampleVideoActivity.super.finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // The VR view gets touches only when its controls were hidden; its result is ignored and
        // the base result is returned.
        if(!vrControlActive && vrVideoView != null) {
        	vrVideoView.onTouchEvent(event);
        }
		return super.onTouchEvent(event);
	}
}
