/*
 * Drives MainActivity's library screen as the launcher opens it, over a save folder seeded with an
 * image folder, an image, a video, an audio file and a zip. setUp binds a real DownloadService so
 * activity.mDownloadService works, and starts a ContentStoreServer that holds one rented item and
 * records the requests it gets, such as time and expiry checks. Tests add bought items through
 * bought, which parses a JSON reply and saves it to the library, then launch and read results
 * through the shelves model, the adapter's view map, the latest dialog, and the activities and
 * services the app started. View keys are a file name plus + for plain files, and content id +
 * file id for library items.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import contentstore.ContentStoreServer;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.library2.ShelfList;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.ReferrerStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs L1-L8: the library screen as the launcher opens it, on a save folder with one file of each kind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LibraryScreenTest {
    /**
     * A PNG held as Base64 and decoded once; it fills every image file and the zip's single page.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    private Application app;
    private DownloadService service;
    private ContentStoreServer store;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted for the whole test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = Robolectric.buildService(DownloadService.class).create().get();
        // Any bind to DownloadService's component gets this service's binder, so the activity and
        // the test reach the same queue.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(IDownloadService.class.getName())));

        File save = new File(app.getExternalFilesDir(null), "save");
        // The trailing slash lets names be appended directly.
        AppConfig.saveDirectory = save.getAbsolutePath() + "/";
        new File(save, "pics").mkdirs();
        write(new File(save, "pics/p1.png"), PNG);
        write(new File(save, "photo.png"), PNG);
        write(new File(save, "clip.mp4"), new byte[3000]);
        write(new File(save, "song.mp3"), new byte[2000]);
        // book.zip holds one PNG entry, so it is listed as a comic with a cover.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(save, "book.zip")))) {
            zip.putNextEntry(new ZipEntry("001.png"));
            zip.write(PNG);
        }
        File storeDir = new File(app.getFilesDir(), "store");
        storeDir.mkdirs();
        store = new ContentStoreServer(0, storeDir);
        System.setProperty("hotplayer.time_url", store.url() + "bookviewer/time.php");
        // The server holds a rented item c7 for user u1 with key k7 whose expiry has already
        // passed; the expiry test asks about it.
        ContentStoreServer.writeItem(storeDir, "rented", "content_id", "c7", "file_id", "f7", "user_id", "u1",
                "type", "movie", "key", "k7", "expiration_date", "2000-01-31");
    }

    @After
    public void tearDown() {
        store.stop();
        // Clears the time URL so later tests do not reach a stopped server.
        System.clearProperty("hotplayer.time_url");
    }

    private static void write(File f, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    /** A bought item as the meta reply leaves it in the library. */
    private void bought(String cid, String fid, String type, String expiration) throws Exception {
        bought(cid, fid, type, expiration, "mp4");
    }

    private void bought(String cid, String fid, String type, String expiration, String format) throws Exception {
        ContentItem item = new ContentItem();
        // A flat JSON object rather than the meta array; the key is k- plus the content id, and
        // the download URL points at the store's content path for the file id.
        item.parseJson("{\"user_id\":\"u1\",\"content_id\":\"" + cid + "\",\"file_id\":\"" + fid + "\",\"title\":\"T-"
                + cid + "\",\"content_type\":\"" + type + "\",\"decryption_key\":\"k-" + cid + "\",\"expiration_date\":\""
                + expiration + "\",\"format\":\"" + format + "\",\"download_url\":\"" + store.url() + "content/" + fid + ".dod\"}");
        assertTrue(item.saveToLibrary(app, false));
    }

    private MainActivity launch() {
        // Started with the package's launch intent rather than a link intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        // Lets the work posted during setup finish before the screen is read.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, so about five seconds, idling the looper after each
        // sleep; the final assert fails the test on timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private List<ContentItem> items() {
        List<ContentItem> items = new ArrayList<>();
        // Each row of shelves is a ShelfList; flattening its items gives the display order.
        for (Object row : activity.shelves) {
            for (Object item : ((ShelfList) row).shelves) {
                items.add((ContentItem) item);
            }
        }
        return items;
    }

    private List<String> listed() {
        List<String> ids = new ArrayList<>();
        for (ContentItem item : items()) {
            ids.add(item.getContentId());
        }
        return ids;
    }

    /** The cell (grid) or row (list) the adapter drew for an item. */
    private View view(String key) {
        idle();
        // Idles first so the adapter has drawn the item; a missing key fails with the key as
        // message.
        View v = (View) ((Map<?, ?>) (Object) activity.adapter.viewMap).get(key);
        assertNotNull(key, v);
        return v;
    }

    private void tap(String key) {
        View v = view(key);
        View cover = v.findViewById(R.id.cover_layout);
        (cover != null ? cover : v).performClick();
        idle();
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    private static String dialogMessage() {
        return ((TextView) dialog().findViewById(R.id.message)).getText().toString();
    }

    private Intent started() {
        // Consumes the next started activity, so each call returns a new one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startListsTheSaveFoldersVideosComicsAndAudioInAGrid() throws Exception {
        bought("c1", "f1", "movie", "");
        write(new File(AppConfig.saveDirectory + "f1.dod"), new byte[10]);
        bought("c2", "f2", "movie", "");   // bought, neither downloaded nor downloading: hidden
        new File(AppConfig.saveDirectory, "pics/a").mkdirs();   // sorts before p1.png, holds no image

        launch();

        // Five top-level save-folder entries plus the downloaded c1.
        assertEquals(5 + 1, listed().size());
        assertTrue(listed().containsAll(List.of("clip.mp4", "pics", "photo.png", "book.zip", "song.mp3", "c1")));
        ListView grid = activity.findViewById(R.id.grid);
        assertTrue(grid.getChildCount() > 1);
        assertNotNull(view("book.zip+").findViewById(R.id.cover));
        // The empty folder a sorts before p1.png, yet the cover is p1.png, the first image found.
        assertEquals(new File(AppConfig.saveDirectory, "pics/p1.png").getCanonicalPath(),
                items().get(listed().indexOf("pics")).getCoverPath());
        // In grid mode the toggle offers the list view.
        assertEquals("リスト", ((TextView) activity.findViewById(R.id.change_list_text)).getText().toString());
        // With no host URL set, as here, the store button is gone; storeAndSettingsButtons sets
        // one and finds it visible.
        assertEquals(View.GONE, activity.findViewById(R.id.store).getVisibility());
    }

    @Test
    public void tabsShowAllMoviesOrComics() {
        launch();
        activity.findViewById(R.id.minitab_movie).performClick();
        // No library items exist in this test, so the movie tab lists only clip.mp4.
        assertEquals(List.of("clip.mp4"), listed());
        activity.findViewById(R.id.minitab_comic).performClick();
        // Comics are the folder, the picture and the zip: three of the five entries.
        assertEquals(3, listed().size());
        assertFalse(listed().contains("song.mp3"));
        activity.findViewById(R.id.minitab_all).performClick();
        assertEquals(5, listed().size());
    }

    @Test
    public void searchFiltersAndClearingShowsAllAgain() {
        launch();
        EditText search = activity.findViewById(R.id.search_text_list);
        // Uppercase BOOK finds book.zip, so the filter ignores case.
        search.setText("BOOK");
        assertEquals(List.of("book.zip"), listed());
        // The delete button empties the field and brings back all five entries.
        activity.findViewById(R.id.search_delete_button).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(5, listed().size());
    }

    @Test
    public void listModeShowsTitleRowsAndIsKept() {
        launch();
        activity.findViewById(R.id.change_list).performClick();
        idle();
        assertEquals("アイコン", ((TextView) activity.findViewById(R.id.change_list_text)).getText().toString());
        TextView title = view("song.mp3+").findViewById(R.id.title);
        assertEquals("song.mp3", title.getText().toString());
        assertEquals(View.VISIBLE, view("song.mp3+").findViewById(R.id.arrow).getVisibility());
        // The mode is saved in AppSettings, not only on screen.
        assertEquals(jp.pelrerex.hotplayer.settings.ViewMode.LIST, AppSettings.getListInfo(app));
    }

    @Test
    public void sortMenuOrdersBySize() {
        launch();
        activity.findViewById(R.id.sort_button).performClick();
        // The sort menu is the ListView inside the popup.
        ListView menu = (ListView) activity.popup_mm.getContentView();
        assertEquals(4, menu.getAdapter().getCount());
        assertEquals(app.getString(R.string.SORT_SIZE_DESCEND), menu.getAdapter().getItem(2));
        // Row 2 is size descending, stored as sort code 7, the size-descending code in
        // LibraryDataTest's order.
        menu.performItemClick(null, 2, 2);
        idle();
        assertEquals(7, AppSettings.getSortItem(app, 1));
        // clip.mp4 (3000 bytes) and song.mp3 (2000) lead, then book.zip.
        assertEquals(List.of("clip.mp4", "song.mp3", "book.zip"), listed().subList(0, 3));
        assertFalse(activity.popup_mm.isShowing());
    }

    @Test
    public void deleteModeDeletesAFileAfterConfirming() {
        launch();
        activity.findViewById(R.id.edit).performClick();
        // Entering delete mode first shows an explanation dialog.
        assertTrue(dialogMessage().contains("ストレージよりファイルを削除"));
        dialog().findViewById(R.id.neutralButton).performClick();   // 以後表示しない
        idle();
        // The neutral button stores the flag that later delete modes use to skip the dialog; the
        // next test sets it directly.
        assertTrue(AppSettings.isShowed(app));
        View badge = view("song.mp3+").findViewById(R.id.delete);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // The badge asks first; only the positive button removes the file.
        badge.performClick();
        idle();
        assertEquals("削除しますか？", dialogMessage());
        dialog().findViewById(R.id.positiveButton).performClick();
        idle();
        assertFalse(new File(AppConfig.saveDirectory + "song.mp3").exists());
        assertFalse(listed().contains("song.mp3"));
        // Four of the five entries remain.
        assertEquals(4, listed().size());
    }

    @Test
    public void deleteModeCancelsTheRunningDownload() throws Exception {
        bought("c3", "f3", "movie", "");
        // A .downloading file marks c3 as in progress, so it is listed though not downloaded.
        write(new File(AppConfig.saveDirectory + "f3.dod.downloading"), new byte[10]);
        launch();
        // The download service is working on c3: it heads the queue the activity reads through its binder.
        ContentItem running = new ContentItem();
        running.loadFromLibrary(app, "c3", "f3");
        // Added through the binder, so the activity sees c3 as the running download.
        activity.mDownloadService.getDownloads().add(running);

        // Skips the delete-mode explanation dialog.
        AppSettings.setShowed(app, true);
        activity.findViewById(R.id.edit).performClick();
        view("c3+f3").findViewById(R.id.delete).performClick();
        idle();
        assertEquals("ダウンロードを中断しますか？", dialogMessage());
        dialog().findViewById(R.id.positiveButton).performClick();
        // Confirming stores the key c3+f3 through setCredentials, and the partial file stays on
        // disk.
        assertEquals("c3+f3", AppConfig.getInstance().getCredentials());
        assertTrue(new File(AppConfig.saveDirectory + "f3.dod.downloading").exists());
    }

    @Test
    public void eachKindOpensInItsViewer() throws Exception {
        bought("c1", "f1", "movie", "");
        write(new File(AppConfig.saveDirectory + "f1.dod"), new byte[10]);
        bought("c4", "f4", "comic", "");
        write(new File(AppConfig.saveDirectory + "c4.zip"), new byte[10]);
        bought("c5", "f5", "movie", "");
        write(new File(AppConfig.saveDirectory + "f5.dod.downloading"), new byte[10]);
        launch();
        String save = AppConfig.saveDirectory;

        // Each tap consumes one started activity, so every check pairs an item with its own
        // intent.
        tap("photo.png+");
        Intent image = started();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(save + "photo.png", image.getStringExtra("file_path"));

        tap("clip.mp4+");
        Intent sample = started();
        assertEquals(SampleVideoActivity.class.getName(), sample.getComponent().getClassName());
        assertEquals(save + "clip.mp4", sample.getStringExtra("file"));

        // Image folders and zips open in the same GL comic viewer with their path.
        for (String comic : new String[] {"pics", "book.zip"}) {
            tap(comic + "+");
            Intent viewer = started();
            assertEquals(ComicGLSurfaceViewActivity.class.getName(), viewer.getComponent().getClassName());
            assertEquals(save + comic, viewer.getStringExtra("file_path"));
        }

        tap("song.mp3+");
        Intent music = started();
        assertEquals(MusicPlayerActivity.class.getName(), music.getComponent().getClassName());
        assertEquals(save + "song.mp3", music.getStringExtra("file_path"));
        assertEquals("song.mp3", music.getStringExtra("title"));

        tap("c1+f1");
        Intent video = started();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // The id extra carries the content id while content_id carries the file id.
        assertEquals(save + "f1.dod", video.getStringExtra("filepath"));
        assertEquals("c1", video.getStringExtra("id"));
        assertEquals("f1", video.getStringExtra("content_id"));
        assertEquals("k-c1", video.getStringExtra("decryption_key"));

        tap("c4+f4");
        Intent book = started();
        assertEquals(ComicGLSurfaceViewActivity.class.getName(), book.getComponent().getClassName());
        // A bought comic is read from its content id plus .zip, not from a .dod file.
        assertEquals(save + "c4.zip", book.getStringExtra("file_path"));
        assertEquals("c4", book.getStringExtra("content_id"));
        assertEquals("u1", book.getStringExtra("user_id"));
        assertEquals("k-c4", book.getStringExtra("decryption_key"));

        // Bought and not yet downloaded: the download service is started for it.
        tap("c5+f5");
        Intent download = null;
        // Drains every started service and keeps the last one that has a contentId.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            download = i.hasExtra("contentId") ? i : download;
        }
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("c5", download.getStringExtra("contentId"));
        assertEquals("f5", download.getStringExtra("fileId"));
    }

    @Test
    public void rentedItemsOpenOnlyAfterTheServerTimeSaysTheyHaveNotExpired() throws Exception {
        // c6 is an HLS item whose expiry lies far ahead; c7 matches the server's rented item and
        // has expired.
        bought("c6", "f6", "movie", "2099-12-31", "hls");
        write(new File(AppConfig.saveDirectory + "f6.dod"), new byte[10]);
        bought("c7", "f7", "movie", "2000-01-31");
        write(new File(AppConfig.saveDirectory + "f7.dod"), new byte[10]);
        // Points the app at the local server, which then receives the expiry check below.
        ReferrerStore.setHostUrl(app, store.url());
        launch();

        tap("c6+f6");
        // The viewer starts only after background work asks the server for the time, so the test
        // polls for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent video = started();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(AppConfig.saveDirectory + "f6.m3u8", video.getStringExtra("filepath")); // the HLS playlist
        // The time request reached the store before the video was opened.
        assertTrue(store.requests.contains("GET /bookviewer/time.php"));

        // Searching leaves the expiry date alone: the expired item is refused after a search too.
        ((EditText) activity.findViewById(R.id.search_text_list)).setText("T-c7");
        // c7 must still be listed under the search for its view to be found.
        tap("c7+f7");
        // The expiry check is made per user and content: u1 and c7.
        waitFor(() -> store.requests.contains("GET /hobbygallerybox/check_expiration/u1/c7"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogMessage().contains("期限切れ"));
        // No viewer is started for the expired item.
        assertNull(started());
    }

    @Test
    public void storeAndSettingsButtons() {
        ReferrerStore.setHostUrl(app, "http://127.0.0.1:9/");
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:9/home/index"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        // Registers a browser for the store's home page so the view intent resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, info);
        launch();

        activity.findViewById(R.id.setting_button).performClick();
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
        // Returns from settings through a pause and resume before the store button is checked.
        controller.pause().resume();

        View storeButton = activity.findViewById(R.id.store);
        assertEquals(View.VISIBLE, storeButton.getVisibility());
        storeButton.performClick();
        Intent home = started();
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        // The store link is the host URL plus home/index.
        assertEquals("http://127.0.0.1:9/home/index", home.getDataString());
        assertTrue(activity.isFinishing());   // no download, no music: the library closes
    }

    private static void back(MainActivity a) {
        // Both down and up are sent, and idle then runs what they post.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void backAsksFirstWhileADownloadRuns() throws Exception {
        launch();
        ContentItem running = new ContentItem();
        // An empty ContentItem in the queue is enough to count as a running download.
        activity.mDownloadService.getDownloads().add(running);
        back(activity);
        assertEquals(app.getString(R.string.I0025), dialogMessage());
        assertFalse(activity.isFinishing());
        // Confirming finishes the activity even with the download still queued.
        dialog().findViewById(R.id.positiveButton).performClick();
        assertTrue(activity.isFinishing());

        // With the queue empty, a new library closes on Back at once.
        activity.mDownloadService.getDownloads().clear();
        MainActivity second = launch();
        back(second);
        assertTrue(second.isFinishing());
    }
}
