/*
 * Drives MusicPlayerActivity and MusicService together under Robolectric, with a MediaPlayer
 * shadow that recognizes its media by the file offset in the data source. setUp creates the
 * service and registers its binder for the screen's bind intent. open builds the screen and calls
 * deliver, which passes each intent started on the service to onStartCommand in order, skips bind
 * intents and idles the main looper between them. Tests click, touch or seek controls, call
 * deliver so the service acts, and advance the looper clock to end playback. The checks cover a
 * keyed file's region decrypted in place and restored, the notification while the screen is away,
 * seeking, deletion of samples, and quitting.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import jp.pelrerex.hotplayer.utility.CryptoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

/** Job M1: audio from the library played in MusicPlayerActivity through MusicService. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    /**
     * A keyed file's region starts at offset 1048576 (1 MiB) and is 262144 bytes (256 KiB) long.
     */
    private static final int HEADER = 1048576;
    private static final int REGION = 262144;
    /**
     * Duration in ms of both registered media; 60000 is shown as "01:00".
     */
    private static final int DURATION = 60000;
    private static final String KEY = "music-key";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MusicService> serviceController;
    private MusicService service;
    /**
     * Raised before each delivered start intent, so every call to onStartCommand gets a new start
     * id.
     */
    private int startId;

    @Before
    public void setUp() {
        // MusicService hands MediaPlayer a file descriptor; the stand-in media is told apart by the
        // offset playback starts at, so a keyed file only prepares when played from 1 MiB.
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("fd@" + HEADER),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("fd@0"),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // As on a device, a call the player's state does not allow throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        serviceController = Robolectric.buildService(MusicService.class).create();
        service = serviceController.get();
        // The system's answer to the screen's bindService: only the explicit intent with the
        // interface action reaches the service's binder.
        Intent bind = new Intent(app, MusicService.class).setAction(IMusicServiceCallback.class.getName());
        // A later bindService with an intent matching bind gets the binder from onBind, so the
        // screen talks to the same service instance that the tests inspect.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, MusicService.class), service.onBind(bind));
    }

    @After
    public void tearDown() {
        serviceController.destroy();
    }

    @Test
    public void keyedFileIsDecryptedForPlayAndRestoredAfter() throws Exception {
        // The file name is also passed to aesCrypt together with the key, so the stored region
        // depends on it.
        File file = new File(app.getFilesDir(), "song.gdcd");
        byte[] plain = new byte[REGION];
        // The i % 251 pattern makes the region's bytes vary, and the first three bytes are then
        // set to "ID3".
        for (int i = 0; i < REGION; i++) plain[i] = (byte) (i % 251);
        plain[0] = 'I';
        plain[1] = 'D';
        plain[2] = '3';
        // Layout: 1 MiB of zeros, then the encrypted region, then 4096 trailing zeros.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[HEADER]);
            out.write(CryptoUtil.aesCrypt(plain, Cipher.ENCRYPT_MODE, KEY, file.getName()));
            out.write(new byte[4096]);
        }
        // The stored bytes are kept so they can be compared after playback ends.
        byte[] original = Files.readAllBytes(file.toPath());

        ActivityController<MusicPlayerActivity> screen = open(libraryIntent(file, KEY, false));
        assertArrayEquals("region decrypted in place for play", plain, region(file));
        // The source "fd@1048576" shows that the player reads from the region's offset, not from
        // the start of the file.
        assertEquals(DataSource.toDataSource("fd@" + HEADER), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals(DURATION, ((SeekBar) screen.get().findViewById(R.id.music_seek)).getMax());
        // The bar's maximum is the duration in ms, and end_time shows the same 60000 ms as mm:ss.
        assertEquals("01:00", text(screen.get(), R.id.end_time));

        screen.get().findViewById(R.id.controll).performClick();
        deliver();
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.music_pause, background(screen.get(), R.id.controll));

        // Leaving while playing posts the notification; it reopens the screen on the running player.
        screen.pause().stop();
        List<Notification> shown = notifications().getAllNotifications();
        assertEquals(1, shown.size());
        String shownTitle = String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
        assertTrue(shownTitle, shownTitle.contains("Song"));
        // The intent saved in the notification's PendingIntent opens a new screen, which must find
        // the player still playing and show the pause icon.
        Intent reopen = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        ActivityController<MusicPlayerActivity> again = open(reopen);
        assertTrue(service.mediaPlayer.isPlaying());
        assertTrue(again.get().isPlaying);
        assertEquals(R.drawable.music_pause, background(again.get(), R.id.controll));
        assertEquals(0, notifications().getAllNotifications().size());

        // The track ends: the region is written back, the screen closes and leaves no notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertArrayEquals("file restored after play", original, Files.readAllBytes(file.toPath()));
        assertTrue(again.get().isFinishing());
        again.pause();
        assertEquals(0, notifications().getAllNotifications().size());
        // A keyed file that is not a sample is kept after play.
        assertTrue(file.exists());
    }

    @Test
    public void controlsActOnThePlayer() throws Exception {
        // With no key, the player opens the file at offset 0, which is the other registered
        // source.
        File file = plainFile("track.mp3");
        MusicPlayerActivity screen = open(libraryIntent(file, null, false)).get();
        assertEquals(DataSource.toDataSource("fd@0"), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals(R.drawable.music_play, background(screen, R.id.controll));

        screen.findViewById(R.id.controll).performClick();
        deliver();
        assertTrue(service.mediaPlayer.isPlaying());

        screen.findViewById(R.id.controll).performClick();
        deliver();
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.music_play, background(screen, R.id.controll));

        SeekBar bar = screen.findViewById(R.id.music_seek);
        // Calls the listener directly with fromUser true, as a drag by the user would.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
        deliver();
        assertEquals(30000, service.mediaPlayer.getCurrentPosition());
        // The periodic progress brings the new position to the bar and the time.
        long until = System.currentTimeMillis() + 5000;
        while (bar.getProgress() != 30000 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(30000, bar.getProgress());
        assertEquals("00:30", text(screen, R.id.now_time));

        // A tap on rew steps back once; holding ff steps forward every 500 ms until released.
        View rew = screen.findViewById(R.id.rew);
        rew.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        rew.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        deliver();
        // One tap on rew moves from 30000 to 25000, so one step is 5000 ms.
        assertEquals(25000, service.mediaPlayer.getCurrentPosition());

        View ff = screen.findViewById(R.id.ff);
        ff.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // Holding ff for 1200 ms moves from 25000 to 40000, which is three 5000 ms steps; the 1000
        // ms idle after release checks that no further step follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        ff.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        deliver();
        assertEquals(40000, service.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void sampleIsDeletedAfterPlay() throws Exception {
        File file = plainFile("sample.mp3");
        ActivityController<MusicPlayerActivity> screen = open(libraryIntent(file, null, true));
        // The play intent from the button carries no is_sample; the service keeps the flag.
        screen.get().findViewById(R.id.controll).performClick();
        deliver();
        // Once playback completes, the sample file is deleted and the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertFalse(file.exists());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void quitConfirmStopsTheMusic() throws Exception {
        File file = plainFile("quit.mp3");
        // With AppEnd set to true, back opens a confirm dialog, and its positive button quits.
        Intent intent = libraryIntent(file, null, false).putExtra("AppEnd", true);
        ActivityController<MusicPlayerActivity> screen = open(intent);
        screen.get().findViewById(R.id.controll).performClick();
        deliver();
        assertTrue(service.mediaPlayer.isPlaying());

        screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        screen.pause();
        // Quitting shows up as a stop of MusicService, and no notification remains after the
        // screen pauses.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(MusicService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(0, notifications().getAllNotifications().size());
    }

    @Test
    public void restoreWithoutCheckBytesEncryptsOnlyAnId3Region() throws Exception {
        // With no check bytes recorded and no held copy, only a region that starts with "ID" is
        // taken as decrypted; any other region is already in its stored form and stays as it is.
        File file = new File(app.getFilesDir(), "half.gdcd");
        byte[] data = new byte[HEADER + REGION];
        data[HEADER] = 'I';
        data[HEADER + 1] = 'X';
        Files.write(file.toPath(), data);
        // The fields are set directly with no play beforehand, so there are no check bytes and no
        // held copy.
        service.filePath = file.getPath();
        service.decryptionKey = KEY;
        // The region starts with "IX", not "ID", so it is left exactly as written.
        service.writeHeader(true);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        // Now the region starts with "ID", so it is encrypted with the key and the file name, as
        // the expected value computes.
        data[HEADER + 1] = 'D';
        Files.write(file.toPath(), data);
        service.writeHeader(true);
        byte[] stored = CryptoUtil.aesCrypt(Arrays.copyOfRange(data, HEADER, HEADER + REGION),
                Cipher.ENCRYPT_MODE, KEY, file.getName());
        assertArrayEquals(stored, region(file));
    }

    /** The extras MainActivity.startMusicPlayer puts on its intent (the key for a keyed item). */
    private Intent libraryIntent(File file, String key, boolean sample) {
        Intent intent = new Intent(app, MusicPlayerActivity.class);
        intent.putExtra("title", sample ? "Sample" : "Song");
        intent.putExtra("file_path", file.getPath());
        // The cast gives the null extra the String type, as a missing cover URL would have.
        intent.putExtra("cover_url", (String) null);
        intent.putExtra("decryption_key", key);
        intent.putExtra("is_sample", sample);
        // AppEnd defaults to false; the quit test sets it to true.
        intent.putExtra("AppEnd", false);
        return intent;
    }

    /** Opens the screen; as on a device, the service handles the screen's start before the bind. */
    private ActivityController<MusicPlayerActivity> open(Intent intent) {
        ActivityController<MusicPlayerActivity> screen =
                Robolectric.buildActivity(MusicPlayerActivity.class, intent).create();
        deliver();
        screen.start().postCreate(null).resume().visible();
        // A second delivery handles the intents the screen starts during start and resume.
        deliver();
        return screen;
    }

    /**
     * Hands the intents the screen started the service with to the service one by one on the main
     * thread, as the system does.
     */
    private void deliver() {
        Intent started;
        // The looper is idled first, so that pending main-thread work has started its intents
        // before they are polled.
        shadowOf(Looper.getMainLooper()).idle();
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Robolectric lists bindService intents here too; a bind does not start the service.
            if (!IMusicServiceCallback.class.getName().equals(started.getAction())) {
                service.onStartCommand(started, 0, ++startId);
            }
            // Idling after each intent runs whatever the service posted before the next intent is
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File plainFile(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // Six bytes beginning "ID3"; without a key they are played from offset 0.
        Files.write(file.toPath(), new byte[] {'I', 'D', '3', 4, 0, 0});
        return file;
    }

    private static byte[] region(File file) throws Exception {
        byte[] bytes = new byte[REGION];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // Reads exactly REGION bytes starting at HEADER; readFully throws if the file is
            // shorter.
            raf.seek(HEADER);
            raf.readFully(bytes);
        }
        return bytes;
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // A touch at (1, 1), with the same time used for the press and for the event.
        return MotionEvent.obtain(now, now, action, 1, 1, 0);
    }

    private static String text(MusicPlayerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int background(MusicPlayerActivity screen, int id) {
        // Returns the drawable resource id the background was created from, so it can be compared
        // with R.drawable constants.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
