/*
 * Base for the video screen tests. Before each test it starts a content store server on a free
 * port in a temporary folder, points the app's save directory and host URL at it, and hooks
 * ShadowMediaPlayer so every created player reports a 600000 ms duration and is kept in player.
 * Tests build intents with fileIntent or streamingIntent and open them with launch, which also
 * raises the surface callbacks. After each test every still-live VideoActivity is destroyed and
 * the store stopped, then teardown waits for port 10081 to free up.
 */
package jp.pelrerex.hotplayer;

import static jp.pelrerex.hotplayer.VideoTestSupport.CONTENT_ID;
import static jp.pelrerex.hotplayer.VideoTestSupport.FILE_ID;
import static jp.pelrerex.hotplayer.VideoTestSupport.KEY;
import static jp.pelrerex.hotplayer.VideoTestSupport.USER_ID;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.utility.ReferrerStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import contentstore.ContentStoreServer;

/**
 * The video screen as the app opens it, with the content-store stand-in as its API server. Under
 * Robolectric no window surface comes up, so the test hands the players their surface as the
 * system would.
 */
abstract class VideoScreenTestBase {
    /**
     * Length in ms that every media source reports; the seek bar and bookmark tests compute
     * positions from it.
     */
    static final int DURATION = 600000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final Application app = RuntimeEnvironment.getApplication();
    ContentStoreServer store;
    File saveDir;
    /**
     * The MediaPlayer most recently created, set by the create listener; tests read it after
     * launch, so it is the last player the screen made.
     */
    MediaPlayer player;
    /**
     * Every controller launch built, so teardown can destroy activities a test left running and
     * controllerOf can drive their lifecycle.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startStore() throws Exception {
        saveDir = tmp.newFolder("save");
        AppConfig.saveDirectory = saveDir.getAbsolutePath() + "/";
        // Port 0 lets the system choose a free port for the store, and store.url() then carries
        // the chosen one; items are written under the temporary root.
        store = new ContentStoreServer(0, tmp.getRoot());
        // Every test begins with an unreviewed item; a test that needs a reviewed one rewrites it.
        writeItem(false);
        ReferrerStore.setHostUrl(app, store.url());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    @After
    public void stopAll() throws Exception {
        for (ActivityController<?> controller : controllers) {
            // Only VideoActivity screens not already destroyed are torn down, through pause, stop
            // and destroy in lifecycle order.
            if (controller.get() instanceof VideoActivity && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        store.stop();
        // The next test's local server needs port 10081 again.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 10081)) {
                Thread.sleep(50);
            } catch (java.io.IOException free) {
                return;
            }
        }
    }

    void writeItem(boolean reviewed) throws Exception {
        // The item is written as key/value pairs, and its size, 400000, matches the movies the
        // tests write.
        ContentStoreServer.writeItem(tmp.getRoot(), "movie", "content_id", CONTENT_ID, "file_id", FILE_ID,
                "user_id", USER_ID, "key", KEY, "size", "400000", "reviewed", String.valueOf(reviewed));
    }

    /** The owned item's library row (notes A: the user id and format come from it). */
    void addLibraryRow(String format) {
        ContentValues row = new ContentValues();
        row.put("content_id", CONTENT_ID);
        row.put("file_id", FILE_ID);
        row.put("user_id", USER_ID);
        row.put("auth_key", KEY);
        row.put("content_type", "movie");
        row.put("paid_datetime", "2024-01-01 00:00:00");
        row.put("format", format);
        new LibraryDao(app).insert(row);
    }

    /** What LoadAndPlayRunnable (and the download notification) send for a downloaded movie. */
    Intent fileIntent(String path) {
        // The "id" extra carries CONTENT_ID while "content_id" carries FILE_ID, and resume is on
        // so a stored position is used.
        return new Intent(app, VideoActivity.class)
                .putExtra("filepath", path)
                .putExtra("filename", FILE_ID)
                .putExtra("id", CONTENT_ID)
                .putExtra("content_id", FILE_ID)
                .putExtra("resume", true)
                .putExtra("decryption_key", KEY)
                .putExtra("is_vr", false)
                .putExtra("vr_type", "mono");
    }

    /** What MainActivity.startStreamingVideo sends for the meta_streaming / meta_hls replies. */
    Intent streamingIntent(String url, int mode) {
        return new Intent(app, VideoActivity.class)
                .putExtra("content_id", FILE_ID)
                .putExtra("filename", FILE_ID)
                .putExtra("id", CONTENT_ID)
                .putExtra("url", url)
                .putExtra("mode", mode)
                .putExtra("user_id", USER_ID)
                .putExtra("AppEnd", false)
                .putExtra("decryption_key", KEY)
                .putExtra("resume", true)
                .putExtra("is_vr", false)
                .putExtra("vr_type", "mono");
    }

    VideoActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume with the given intent.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        controllers.add(controller);
        VideoActivity activity = controller.get();
        // The surface is raised only when the screen built a videoView.
        if (activity.videoView != null) {
            surfaceCreated(activity.videoView);
        }
        idle();
        return activity;
    }

    /**
     * Looks the controller up by identity; an activity not started through launch throws.
     */
    ActivityController<?> controllerOf(Object activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalArgumentException();
    }

    static void idle() {
        // Runs the tasks due now on the main looper, so work posted by clicks, keys or callbacks
        // finishes before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window's surface comes up: what the system tells each SurfaceHolder.Callback. */
    static void surfaceCreated(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Iterates over a copy because a callback may add or remove callbacks on the holder while
        // it runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }
}
