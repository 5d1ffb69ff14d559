/*
 * Drives the music playback screen by sending commands to MusicService and showing its state.
 * onCreate reads the track extras, starts the service with status "init" so it prepares without
 * playing, and wires the controls to listener objects and to the rewind and fastForward intents.
 * onResume binds to the service under the interface's action name. The volume bar is kept in step
 * with STREAM_MUSIC after volume keys and mute changes. onPause unbinds, then either posts a
 * notification that reopens this screen with resume=true, or stops the service and finishes.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

import jp.pelrerex.hotplayer.cache.ImageCache;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.task.ImageLoader;
import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.ui.ImageViewEx;
import jp.pelrerex.hotplayer.utility.FileUtils;
import jp.pelrerex.hotplayer.utility.PlaybackUtils;

public class MusicPlayerActivity extends BaseActivity {
    /**
     * Reused buffer behind timeFormatter; formatTime empties it before each call so results do not
     * pile up.
     */
    StringBuilder timeBuilder;
    Formatter timeFormatter;

    /** サンプル再生フラグ */
    private boolean isSample = false;

    /** サービスバインドされたか */
    boolean serviceBound = false;

    /** タイトル */
    String title = null;

    /** ファイルパス */
    String filePath = null;

    /** カバー画像のurl */
    String coverUrl = null;

    /** カギ */
    String decryptionKey = null;

    /** 再生時のステータス */
    int stateCode = 0;

    /** 再生・停止の現在の状態 */
    boolean isPlaying = true;

    /** タイトル表示領域 */
    TextView titleView = null;

    /** カバー画像表示領域 */
    ImageViewEx coverView = null;

    /** 再生・停止ボタン */
    Button controlButton = null;

    int refreshIntervalMs = 500;

    /**
     * Set while the user drags the music seek bar. The hold-to-repeat runnables do not step while
     * it is set.
     */
    boolean seeking = false;

    boolean pendingSeek = false;

    boolean ended = false;

    /**
     * Receives progress posted from the binder-thread callback and applies it on the thread that
     * built the activity. The message's Bundle holds duration and progress, both as sent by the
     * service.
     */
    Handler progressHandler = new ProgressHandler2(this);

    /**
     * Callback object handed to musicService.unregister in unregisterCallback.
     */
    IMusicServiceCallback serviceCallback = new PlaybackServiceCallback(this);

    /**
     * Remote service interface, null until assigned; unregisterCallback tolerates it still being
     * null.
     */
    IMusicServiceCallback musicService = null;

    /** サービスとの接続を待ち受ける */
    ServiceConnection serviceConnection = new PlayerServiceConnection2(this);

    /**
     * True while this screen has muted STREAM_MUSIC; onPause checks it before anything else.
     */
    boolean muted = false;

    @Override
    protected void onPause() {
        super.onPause();

        // serviceBound is cleared before unbinding so a repeated onPause does not unbind twice.
        if (serviceBound) {
            if (serviceConnection != null) {
                serviceBound = false;
                unbindService(serviceConnection);
            }
        }

        unregisterCallback();

        // ミュート復帰
        if (muted) {
            // While muted, playback is stopped instead of continued in the background, the stream
            // is unmuted so the mute does not outlive the screen, and the return skips the
            // notification branch.
            Intent stopIntent = new Intent(this, MusicService.class);
            stopService(stopIntent);

            restoreVolume();

            finish();
            return;
        }

        // isPlaying is the last play or pause state recorded for this screen.
        if (isPlaying) {
            // バックグランドで再生の場合は通知領域表示
            Intent activityIntent = new Intent(this, MusicPlayerActivity.class);
            activityIntent.putExtra("title", title);
            activityIntent.putExtra("file_path", filePath);
            activityIntent.putExtra("cover_url", coverUrl);
            activityIntent.putExtra("decryption_key", decryptionKey);
            // Reopening from the notification passes resume=true on to MusicService, which then
            // seeks to the stored resume time when it prepares.
            activityIntent.putExtra("resume", true);
            // AppEnd is carried over so the back key behaves the same after returning.
            activityIntent.putExtra("AppEnd", getIntent().getBooleanExtra("AppEnd", false));

            String contentTitle = "再生中："+title;
            String tickerText = new StringBuilder().append("再生中：").append(title).toString();

            PlaybackUtils.showNotification(this, activityIntent, contentTitle);
        } else {
            // Nothing is playing, so no notification is posted; the service is stopped and the
            // screen closes.
            Intent stopIntent = new Intent(this, MusicService.class);
            stopService(stopIntent);
            finish();
        }
    }

    /** 進捗表示の更新を止める */
    final void stopUpdates() {
        // A null token removes every pending message and runnable of the handler.
        progressHandler.removeCallbacksAndMessages(null);
    }

    final void unregisterCallback() {
        try {
            // Any exception, including one from musicService still being null, is swallowed so
            // pausing can go on.
            musicService.unregister(serviceCallback);
        } catch (Exception e) {
            /* ignore */
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 通知領域を消す
        PlaybackUtils.cancelNotification(this);

        // サービスとつなぐ
        Intent intent = new Intent(this, MusicService.class);
        intent.setAction(IMusicServiceCallback.class.getName());
        // MusicService.onBind returns the binder only for this action name.
        // serviceBound records the result so onPause unbinds only after a successful bind.
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 他の画面へ移動するとMusicPlayerActivityが終了して、onPauseで再生中通知を出すようになっている。
        // そのため、バックグランドで再生したい場合はHomeボタンでいけるようにする。
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // With AppEnd set, back opens a confirmation instead; returning false without
                // calling super stops the key from closing the screen, and StopPlaybackListener
                // handles "yes".
                if (getIntent().getBooleanExtra("AppEnd", false)) {
                    DialogEx.Builder b = new DialogEx.Builder(this);
                    b.setTitle("確認");
                    b.setMessage("現在再生中ですが終了してもよろしいですか？"+"\n\n"+"※バックグラウンドで再生したい場合はホームボタンで戻って下さい。");
                    b.setPositiveButton("はい", new StopPlaybackListener(this));
                    b.setNegativeButton("いいえ", null);
                    b.show();
                    return false;
                } else {
                    // Without AppEnd, the result reports AppEnd=false and super handles back
                    // normally.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("AppEnd", false);
                    setResult(RESULT_OK, resultIntent);
                }
            }
        }

        boolean result = super.dispatchKeyEvent(event);

        // Checked after super so the system has already changed the volume; runs for both down and
        // up actions.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);


            SeekBar volSeek = (SeekBar) findViewById(R.id.volume_seek);

            volSeek.setMax(max);
            volSeek.setProgress(current);
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        // Forwarded to the service, whose onStart returns at once when it is true.
        boolean nochange = getIntent().getBooleanExtra("no_change", false);
        isSample         = getIntent().getBooleanExtra("is_sample", false);
        title            = getIntent().getStringExtra("title");
        filePath         = getIntent().getStringExtra("file_path");
        coverUrl         = getIntent().getStringExtra("cover_url");
        decryptionKey    = getIntent().getStringExtra("decryption_key");

        boolean resume = getIntent().getBooleanExtra("resume", false);

        super.setContentView(R.layout.music);

        titleView = (TextView) findViewById(R.id.title);
        ImageView muteButton = (ImageView) findViewById(R.id.mute);
        coverView = (ImageViewEx) findViewById(R.id.cover);
        controlButton = (Button) findViewById(R.id.controll);
        Button ffButton = (Button) findViewById(R.id.ff);
        Button rewButton = (Button) findViewById(R.id.rew);
        SeekBar volSeek = (SeekBar) findViewById(R.id.volume_seek);
        SeekBar musicSeek = (SeekBar) findViewById(R.id.music_seek);

        // サービス起動
        Intent startServiceIntent = new Intent(this, MusicService.class);
        startServiceIntent.putExtra("no_change", nochange);
        startServiceIntent.putExtra("title", title);
        startServiceIntent.putExtra("cover_url", coverUrl);
        startServiceIntent.putExtra("file_path", filePath);
        startServiceIntent.putExtra("decryption_key", decryptionKey);

        // Cleared before starting the service, so the control button below always shows the play
        // icon; "init" only prepares the player.
        isPlaying = false;
        startServiceIntent.putExtra("status",  "init");
        startServiceIntent.putExtra("resume",  resume);
        startServiceIntent.putExtra("is_sample",  isSample);
        startService(startServiceIntent);

        // タイトル表示
        if (titleView != null) {
            // Falls back to the file's base name when no title extra was given.
            title = title == null ? FileUtils.getBaseName(filePath) : title;
            titleView.setText(title);
        }

        // カバー画像表示
        if (coverView != null) {
            // The cover is loaded only when it is already cached or the hide-empty setting is on;
            // otherwise the default image is shown.
            if (coverUrl != null && (ImageCache.hasBitmap(coverUrl) || AppConfig.getInstance().getHideEmpty())) {
                // Caching is switched off exactly when hide-empty is on.
                boolean isCache = AppConfig.getInstance().getHideEmpty() ? false : true;
                ImageLoader loader = new ImageLoader(coverView, 1, null, isCache);
                // The view starts invisible with its URL set before loading begins.
                coverView.setVisibility(View.INVISIBLE);
                coverView.setImageUrl(coverUrl);
                try {
                    loader.loadImage(coverUrl);
                } catch (RejectedExecutionException e) {
                    // If the loader's executor rejects the task, the trace is printed and the view
                    // stays invisible as set above.
                    e.printStackTrace();
                }
            } else {
                coverView.setVisibility(View.VISIBLE);
                coverView.setImageResource(R.drawable.onpu);
            }
        }

        final AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        if (volSeek != null) {
            int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Initial sync of the bar with the current music stream volume.
            volSeek.setMax(max);
            volSeek.setProgress(current);

            // A touch while muted restores the volume. Returns false so the seek bar still receives
            // and handles the touch itself.
            volSeek.setOnTouchListener(new ControlTouchListener(this));

            // 音量を変更する
            volSeek.setOnSeekBarChangeListener(new VolumeSeekListener(this, am));
        }

        if (controlButton != null) {
            controlButton.setBackgroundResource(isPlaying ? R.drawable.music_pause : R.drawable.music_play);
            controlButton.setOnClickListener(new PlayPauseListener(this));
        }

        if (rewButton != null) {
            rewButton.setOnTouchListener(new HoldRepeatTouchListener(this));
        }

        if (ffButton != null) {
            ffButton.setOnTouchListener(new HoldSkipTouchListener(this));
        }



        if (musicSeek != null) {
            musicSeek.setOnSeekBarChangeListener(new SeekBarListener(this));
        }

        if (muteButton != null) {
            muteButton.setImageResource(R.drawable.vol_max);
            muteButton.setOnClickListener(new ControlClickListener(this));
        }
    }

    /** ミリ秒を mm:ss 形式の文字列にする */
    String formatTime(int ms) {
        // Example: 125000 ms gives 125 s, so 2 minutes and 5 seconds, "02:05"; 6000000 ms gives
        // "100:00", as %02d only pads.
        int totalSeconds = ms / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60;
        // Formatter appends to timeBuilder, so it must be emptied or earlier times would prefix
        // the result.
        timeBuilder.setLength(0);
        return timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    final void restoreVolume() {
        // No-op when not muted, so callers need not check first.
        if (!muted) return;

        muted = false;
        ImageView v = (ImageView) findViewById(R.id.mute);
        if (v != null) {
            v.setImageResource(R.drawable.vol_max);
        }

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The stream is unmuted before reading its volume so the bar shows the level that is now
        // audible.
        am.setStreamMute(AudioManager.STREAM_MUSIC, false);

        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        SeekBar volSeek = (SeekBar) findViewById(R.id.volume_seek);
        volSeek.setMax(max);
        volSeek.setProgress(current);
    }

    void rewind() {
        // The service moves 5000 ms back from its current position; it ignores the intent when no
        // player exists.
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtra("status", "rew");
        intent.putExtra("file_path", filePath);
        intent.putExtra("decryption_key", decryptionKey);
        startService(intent);
    }

    void fastForward() {
        // The service moves 5000 ms forward from its current position; it ignores the intent when
        // no player exists.
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtra("status", "ff");
        intent.putExtra("file_path", filePath);
        intent.putExtra("decryption_key", decryptionKey);
        startService(intent);
    }

    void toggleMute() {
        // Acts as a toggle: a second call undoes the mute through restoreVolume.
        if (muted) {
            restoreVolume();
            muted = false;
            return;
        }

        muted = true;
        ImageView v = (ImageView) findViewById(R.id.mute);
        if (v != null) {
            v.setImageResource(R.drawable.vol_min);
        }

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.setStreamMute(AudioManager.STREAM_MUSIC, true);

        SeekBar volSeek = (SeekBar) findViewById(R.id.volume_seek);
        // Only the bar drops to 0; the stream's volume level is left as is, so restoreVolume can
        // read it back.
        volSeek.setProgress(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen in any way ends it; playback continues in the service and the
        // notification from onPause reopens it.
        finish();
    }
}
