/*
 * Owns the MediaPlayer and runs playback for MusicPlayerActivity, driven by start intents whose
 * "status" extra selects init, play, stop, pause, seek, rew or ff. Bound clients get the binder
 * only under the interface's action name and receive track, progress, prepared and completion
 * broadcasts through one RemoteCallbackList. For tracks with a decryption key, writeHeader
 * rewrites a block of the file in place before playback and restores it on stop or track change,
 * caching both forms between the two calls. The position is saved through ResumeTimeStore on stop
 * and on track change, and read back when an intent asks to resume.
 */
package jp.pelrerex.hotplayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.FileUtils2;
import jp.pelrerex.hotplayer.utility.PlaybackPrefs;
import jp.pelrerex.hotplayer.utility.PlaybackUtils;
import jp.pelrerex.hotplayer.utility.ResumeTimeStore;

public class MusicService extends Service {
    /**
     * Step used by the rew and ff commands.
     */
    private final int seekStepMs = 5000;

    /** サンプル再生フラグ */
    boolean isSample = false;

    /**
     * Returned from onBind only for the matching action name.
     */
    private MusicServiceCallbackStub binder = new ServiceBinder(this);

    /**
     * Registered remote callbacks; every broadcast locks on this list.
     */
    final RemoteCallbackList<IMusicServiceCallback> callbacks = new RemoteCallbackList<IMusicServiceCallback>();
    /**
     * Created lazily in onStart and shut down in onDestroy.
     */
    ScheduledExecutorService scheduler;

    /**
     * Null when nothing is prepared; set to null after each release.
     */
    MediaPlayer mediaPlayer;

    /** タイトル */
    public String title = null;

    /** ファイルパス */
    public String filePath = null;

    /** カバー画像のurl */
    public String coverUrl = null;

    /** トラック復帰用 */
    boolean resumeOnPrepare = false;

    /** カギ */
    String decryptionKey = null;

    /**
     * 再生時に書き込むヘッダ
     */
    byte[] encodedHeader = null;

    /**
     * 停止時に書き戻すヘッダ
     */
    byte[] decodedHeader = null;

    private boolean preparePlayer(String path) {
        // Listeners are attached only when a new player is created.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new CompletionListener(this));
            mediaPlayer.setOnPreparedListener(new PreparedListener(this));
            mediaPlayer.setOnErrorListener(new ErrorListener(this));
        }

        try {
            // Keyed tracks use this.filePath, not path; the header is rewritten first, and the
            // data source skips the first 1048576 bytes, so a 5000000-byte file plays 3951424
            // bytes.
            if (decryptionKey != null) {
                writeHeader(false);
                File file = new File(this.filePath);
                FileInputStream fis = new FileInputStream(file);
                mediaPlayer.setDataSource(fis.getFD(), 1048576L, file.length() - 1048576L);
                // setDataSource keeps its own reference to the descriptor, so the stream can be
                // closed right after.
                fis.close();
            } else {
                FileInputStream fis = new FileInputStream(path);
                mediaPlayer.setDataSource(fis.getFD());
                fis.close();
            }
            // Synchronous prepare; duration and position are valid after it returns.
            mediaPlayer.prepare();

            if (resumeOnPrepare) {
                // Seeks to the saved position only when the start intent asked to resume.
                int resumeTime = ResumeTimeStore.getResumeTime(this, this.filePath);
                mediaPlayer.seekTo(resumeTime);
            }

            notifyTrackChanged();
            notifyProgress();
        } catch (OutOfMemoryError e) {
            // Failures leave the player unprepared; the false result makes onStart return early.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("test", "ex1=" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * 再生のstopとそれに伴う事後処理
     * @param restTime 再生時間を0に戻す
     * @return 停止処理を行った場合true
     */
    final boolean stopPlayback(boolean restTime) {
        // The notification is cancelled even when there is no player.
        PlaybackUtils.cancelNotification(this);

        if (mediaPlayer == null) {
            stopSelf();
            return false;
        }

        if (decryptionKey != null) {
            // Restored while the player still exists, before release.
            writeHeader(true);
        }

        // restTime true stores 0 so the next resume starts at the beginning; otherwise the current
        // position is read before stop.
        if (restTime) {
            ResumeTimeStore.saveResumeTime(this, this.filePath, 0);
        } else {
            ResumeTimeStore.saveResumeTime(this, this.filePath, mediaPlayer.getCurrentPosition());
        }

        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;

        // サンプル再生の場合は削除する
        if (isSample) {
            // Sample files are deleted only after the player has released them.
            FileUtils2.delete(new File(this.filePath));
        }

        stopSelf();

        return true;
    }

    /**
     * MusicServiceでの再生処理
     * @return 再生を開始できた場合true
     */
    private boolean startPlayback() {
        // Without a prepared player there is nothing to start; play prepares one first when
        // needed.
        if (mediaPlayer == null) return false;

        try {
            mediaPlayer.start();
            // Each call schedules a new fixed-rate task on the single scheduler thread, starting
            // at once and repeating every 500 ms.
            scheduler.scheduleAtFixedRate(new ServiceActionTask(this), 0, 500, TimeUnit.MILLISECONDS);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public final void notifyTrackChanged() {
        // RemoteCallbackList allows one broadcast at a time, so every broadcast holds this lock.
        synchronized (callbacks) {
            try {
                int count = callbacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    callbacks.getBroadcastItem(i).onTrackChanged(filePath, title, coverUrl);
                }
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                // A remote failure ends the loop early; finishBroadcast still closes the
                // broadcast.
                callbacks.finishBroadcast();
                e.printStackTrace();
            }
        }
    }

    public final void notifyProgress() throws RemoteException {
        // Duration and position are read for each callback, so they need a live player.
        if (mediaPlayer == null) return;

        synchronized (callbacks) {
            try {
                int count = callbacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    callbacks.getBroadcastItem(i).onPlayProgress(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                }
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                callbacks.finishBroadcast();
                e.printStackTrace();
            }
        }
    }

    public final void notifyPlaybackCompleted() throws RemoteException {
        synchronized (callbacks) {
            try {
                int count = callbacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    callbacks.getBroadcastItem(i).onPlayCompleted();
                }
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                callbacks.finishBroadcast();
                e.printStackTrace();
            }
        }
    }

    public final void notifyPlaybackPrepared() throws RemoteException {
        synchronized (callbacks) {
            try {
                int count = callbacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    callbacks.getBroadcastItem(i).onPlayPrepared();
                }
                callbacks.finishBroadcast();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                callbacks.finishBroadcast();
                e.printStackTrace();
            }
        }
    }

    /**
     * restore=false puts the transformed block in place for playback, restore=true writes the
     * original back; both act on 262144 bytes at offset 1048576 and do nothing without a key.
     */
    public final synchronized void writeHeader(boolean restore) {
        if (decryptionKey == null) return;

        // Requests collection before allocating the 262144-byte buffer.
        System.gc();

        // ファイル先頭のヘッダ部分を変換して書き込む
        RandomAccessFile raf = null;
        try {
            File input = new File(filePath);
            raf = new RandomAccessFile(input, "rw");

            if (restore) {
                // With nothing cached from a play call, the current bytes are read back and
                // reversed with mode 1.
                if (decodedHeader == null) {
                    raf.seek(1048576L);
                    byte[] encoded = new byte[262144];
                    raf.read(encoded);

                    // 記録済みの判定用バイトがあるならそれを元に判定する
                    byte[] checkBytes = null;
                    checkBytes = PlaybackPrefs.getMusicFileInfo(this, filePath);
                    // The first two bytes must match the stored check bytes; otherwise the block
                    // is taken as not transformed and left untouched.
                    if (checkBytes != null) {
                        if (encoded[0] != checkBytes[0] || encoded[1] != checkBytes[1]) {
                            // 一致しない場合は何もしない
                            if (encoded[0] != checkBytes[0]) return;
                            if (encoded[1] != checkBytes[1]) return;
                        }
                    } else {
                        // ID3タグ(0x49 0x44)かどうかで判定する
                        if (encoded[0] != 0x49 || encoded[1] != 0x44) {
                            return;
                        }
                    }

                    decodedHeader = CryptoUtil.aesCrypt(
                            encoded, 1, decryptionKey, input.getName());
                }
                FileChannel fc = raf.getChannel();
                fc.position(1048576L);
                fc.write(ByteBuffer.wrap(decodedHeader));
                fc.close();
                // Both caches are cleared so the next play re-reads the file.
                encodedHeader = null;
                decodedHeader = null;
            } else {
                if (encodedHeader == null) {
                    raf.seek(1048576L);
                    byte[] decoded = new byte[262144];
                    raf.read(decoded);

                    byte[] checkBytes = PlaybackPrefs.getMusicFileInfo(this, filePath);
                    // Bytes already matching the check bytes mean the block is still transformed,
                    // so nothing is written.
                    if (checkBytes != null && decoded[0] == checkBytes[0] && decoded[1] == checkBytes[1]) {
                        return;
                    }
                    if (decoded[0] == 0x49 && decoded[1] == 0x44) {
                        // ID3タグで始まるファイルは判定用バイトを記録するだけ
                        PlaybackPrefs.saveMusicFileInfo(this, filePath, decoded[0], decoded[1]);
                        return;
                    }

                    // Mode 2 produces the form written for playback; mode 1 in the restore branch
                    // reverses it.
                    byte[] encoded = CryptoUtil.aesCrypt(
                            decoded, 2, decryptionKey, input.getName());

                    // 初回は判定用バイトを記録する
                    if (checkBytes == null) {
                        PlaybackPrefs.saveMusicFileInfo(this, filePath, encoded[0], encoded[1]);
                    }

                    // Both forms are kept so restore can write the original without transforming
                    // again.
                    decodedHeader = (byte[]) decoded.clone();
                    encodedHeader = (byte[]) encoded.clone();
                }

                if (encodedHeader != null) {
                    FileChannel fc = raf.getChannel();
                    fc.position(1048576L);
                    fc.write(ByteBuffer.wrap(encodedHeader));
                    fc.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                // Close failures are logged only on the play path.
                if (!restore) {
                    Log.e("test", "ex=" + e.toString());
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any other or missing action gets no binder.
        if (intent == null) return null;
        if (IMusicServiceCallback.class.getName().equals(intent.getAction())) {
            return binder;
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Saves the current position rather than resetting it.
        stopPlayback(false);
        if (scheduler != null) scheduler.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (intent == null) return;
        boolean nochange = intent.getBooleanExtra("no_change", false);
        // no_change intents leave all state untouched.
        if (nochange) return;

        if (scheduler == null) scheduler = Executors.newSingleThreadScheduledExecutor();

        // パスの変更はmedia切り替えと同義
        String passed = intent.getStringExtra("file_path");
        Log.e("test", "path="+passed);
        if (passed != null) {
            // A new path means a new track: the old one is stopped before filePath changes.
            if (!passed.equals(filePath)) {
                // パスが変更された場合は再生中のものを止める
                if (mediaPlayer != null) {
                    // Runs while filePath and decryptionKey still hold the old track's values, so
                    // the old file is restored.
                    writeHeader(true);
                    ResumeTimeStore.saveResumeTime(this, filePath, mediaPlayer.getCurrentPosition());
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            filePath = passed;
        }

        // Every start intent overwrites these three fields, so one without the extras sets them to
        // null.
        coverUrl = intent.getStringExtra("cover_url");
        title = intent.getStringExtra("title");
        decryptionKey = intent.getStringExtra("decryption_key");

        // ResumeからActivity側復帰した時用の指定
        resumeOnPrepare = intent.getBooleanExtra("resume", false);

        // Keeps the previous value when the extra is absent.
        isSample = intent.getBooleanExtra("is_sample", isSample);

        String status = intent.getStringExtra("status");
        // -1 means no seek target was given.
        int seek = intent.getIntExtra("seek", -1);

        if ("init".equals(status)) {
            if (!preparePlayer(filePath)) return;
        } else if ("play".equals(status)) {
            // play prepares a player first when none exists, then starts it.
            if (mediaPlayer == null) {
                if (filePath != null) {
                    preparePlayer(filePath);
                }
            }

            if (!startPlayback()) return;
        } else if ("stop".equals(status)) {
            if (!stopPlayback(false)) return;
        } else if ("pause".equals(status)) {
            boolean success = false;
            if (mediaPlayer != null) {
                // Pause keeps the player and its position; only stop releases it.
                mediaPlayer.pause();
                success = true;
            }
            if (!success) return;
        } else if ("seek".equals(status)) {
            if (-1 != seek && mediaPlayer != null) {
                mediaPlayer.seekTo(seek);
            } else {
                return;
            }
        } else if ("rew".equals(status)) {
            if (mediaPlayer != null) {
                int time = mediaPlayer.getCurrentPosition();
                // Example: at 62000 ms, rew seeks to 57000 and ff to 67000.
                mediaPlayer.seekTo(time - seekStepMs);
            } else {
                return;
            }
        } else if ("ff".equals(status)) {
            if (mediaPlayer != null) {
                int time = mediaPlayer.getCurrentPosition();
                mediaPlayer.seekTo(time + seekStepMs);
            } else {
                return;
            }
        }
    }
}
