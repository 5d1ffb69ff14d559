/*
 * Gives download tests a running app: each test gets fresh store and save folders, a
 * ContentStoreServer that also answers the time request through a system property, and a
 * DownloadService built by Robolectric and registered so that binding the IDownloadService action
 * returns that same service's binder. A test calls open to start MainActivity from a link, then
 * runDownload to take the intent the app started, hand it to the service and park the download
 * thread inside Gate.onProgress until the item's cover appears. Results are read through cover,
 * text and the dialog helpers. stopStore opens the gate before clearing the queue and stopping the
 * server, so no download thread stays blocked past the test.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import contentstore.ContentStoreServer;
import jp.pelrerex.hotplayer.settings.AppConfig;

/**
 * The app as it runs: a save folder, the content-store stand-in (also the time server), and the
 * DownloadService whose binder MainActivity binds through IDownloadService.
 */
abstract class DownloadTestSupport {
    /**
     * Recreated for each test, so the store and save folders never hold files from an earlier
     * test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    ContentStoreServer store;
    File storeDir;
    File save;
    DownloadService service;
    MainActivity activity;
    Gate gate;

    /** A second client of the service; it holds the download thread at its first transfer progress until opened. */
    static final class Gate extends DownloadServiceCallbackStub {
        /**
         * Counted down by the test or by stopStore; until then the first real progress report
         * blocks on it.
         */
        final CountDownLatch open = new CountDownLatch(1);
        /**
         * Counted down by the first progress call whose done value is nonzero, telling runDownload
         * the transfer has begun.
         */
        final CountDownLatch reached = new CountDownLatch(1);
        /**
         * Written from the download thread and read from the test thread, hence the synchronized
         * list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onProgress(String id, long total, long done) {
            events.add(id + " " + done + "/" + total);
            // A zero done value passes straight through, so only a later progress report can
            // block.
            if (done == 0) {
                return; // queued, not started
            }
            reached.countDown();
            try {
                // The wait is capped at 20 seconds, so a test that never opens the gate still lets
                // the download go on; the await result is ignored.
                open.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void onComplete(String id) {
            events.add(id + " complete");
        }

        @Override
        public void onError(String id) {
        }

        @Override
        public void onStart() {
        }
    }

    @Before
    public void startStore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storeDir = tmp.newFolder("store");
        save = tmp.newFolder("save");
        // A static, so it is reset to the new folder for each test; the trailing slash lets a file
        // name be appended directly.
        AppConfig.saveDirectory = save.getPath() + "/";
        // Gives the save folder's StatFs nonzero block counts, so a free-space query on it does
        // not see an empty disk.
        ShadowStatFs.registerStats(save, 100000, 100000, 100000);
        store = new ContentStoreServer(0, storeDir);
        // Points the hotplayer.time_url property at this server's time path, so time requests go
        // to the same server as the content.
        System.setProperty("hotplayer.time_url", store.url() + "bookviewer/time.php");
        service = Robolectric.buildService(DownloadService.class).create().get();
        // Keyed by the IDownloadService action plus the app package, so the activity's bindService
        // receives the binder of this very service instance rather than a new one.
        Intent bind = new Intent(IDownloadService.class.getName()).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadService.class), service.onBind(bind));
    }

    @After
    public void stopStore() {
        // Releases a download thread still parked in onProgress; without this it would sit out the
        // full 20 second wait.
        if (gate != null) {
            gate.open.countDown();
        }
        // Empties the service's queue so nothing from this test is listed as downloading
        // afterwards.
        service.downloads.clear();
        store.stop();
        // Credentials live in the AppConfig singleton and would otherwise carry over into the next
        // test.
        AppConfig.getInstance().setCredentials(null, null);
        System.clearProperty("hotplayer.time_url");
    }

    void item(String name, String... keyValues) throws Exception {
        ContentStoreServer.writeItem(storeDir, name, keyValues);
    }

    MainActivity open(String link) {
        return activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    /** Runs the main looper (its clock too) until cond holds (20 s at most). */
    static void await(String what, BooleanSupplier cond) throws InterruptedException {
        // The limit is wall-clock time, not looper time, because each pass also moves the looper
        // clock forward by 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            // idleFor advances the main looper's clock, so delayed posts run as well as ready
            // ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // The real sleep gives background threads, such as the download thread, time to post
            // work back to the main looper.
            Thread.sleep(20);
        }
    }

    /** The next intent the app sent to DownloadService with a download in it, or null. */
    Intent downloadIntent() {
        Intent i;
        // Started-service intents without a contentId extra are consumed and skipped, so each call
        // drains the queue up to the first download.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.hasExtra("contentId")) {
                return i;
            }
        }
        return null;
    }

    /**
     * Waits for the download intent, hands it to the bound DownloadService and holds the download
     * at its first progress until the item's cover is listed; gate.open lets it go on.
     */
    Intent runDownload(String key) throws Exception {
        gate = new Gate();
        // Registered before the intent is handed over, so Gate sees the first progress report.
        activity.mDownloadService.register(gate);
        // A one-element array lets the lambda keep the intent it found.
        final Intent[] sent = new Intent[1];
        await("the download intent", () -> (sent[0] = downloadIntent()) != null);
        // The shadow application only records startService, so the intent is delivered to the
        // service by hand.
        service.onStartCommand(sent[0], 0, 1);

        // Both must hold: the download thread is parked in Gate and the adapter has drawn the
        // item's view.
        await("the cover of " + key, () -> gate.reached.getCount() == 0 && cover(key) != null);
        return sent[0];
    }

    View cover(String key) {
        // A missing adapter gives null instead of an exception; viewMap is read through a raw Map
        // cast, keyed by the item key.
        return activity.adapter == null ? null : (View) ((Map) activity.adapter.viewMap).get(key);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** All texts of the latest dialog shown. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder all = new StringBuilder();
        // A dismissed latest dialog counts as none and yields an empty string.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), all);
        }
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // Only visible TextViews count, so hidden labels stay out; buttons are TextViews and are
        // included.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** Clicks the latest dialog's button labelled label. */
    static void clickDialog(String label) {
        // Searches every TextView, visible or not, for text equal to label; the first in
        // depth-first order is clicked.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (button == null) {
            fail("no button " + label + " in " + dialogText());
        }
        button.performClick();
    }

    private static View find(View view, String label) {
        // contentEquals compares the CharSequence by its characters, so styled text still matches.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
