/*
 * Runs DirectorySettingActivity over a temporary folder tree and checks, through the config file,
 * what AppConfig reads back. setUp keeps the real config file and AppConfig's two static directory
 * fields, builds a Library folder with app files, a cache folder and a foreign notes.txt next to
 * folders other and hotplayer, points AppConfig at them and starts the activity. tearDown restores
 * the kept values. Each test steps through the dialog chain with press, waits for background work
 * with awaitDialog or a polling loop, and ends by calling AppConfig.applySaveDirectory to confirm
 * that the choice was persisted.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.utility.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Job S2: DirectorySettingActivity as DirectorySettingOpener starts it. A folder is chosen or
 * created, the library moved there (MoveTask) or reset (FileResetTask), or a document tree granted;
 * the written config file is what AppConfig reads at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectorySettingTest {
    /**
     * A fresh root for each test that JUnit deletes afterwards, so only the config file and static
     * fields need restoring.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The real file AppConfig reads and the tests overwrite, which is why its bytes are kept in
     * savedConfig.
     */
    private final File config = new File(AppConfig.pathDataFile);
    private byte[] savedConfig;
    private String savedDir, savedDefault;
    private String root;
    private File lib;
    private DirectorySettingActivity activity;

    @Before
    public void setUp() throws Exception {
        // null records that no config file existed, so tearDown deletes the one the test wrote
        // instead of writing an empty file.
        savedConfig = config.exists() ? Files.readAllBytes(config.toPath()) : null;
        savedDir = AppConfig.saveDirectory;
        savedDefault = AppConfig.defaultSaveDirectory;
        // Canonical and slash-terminated, so that string comparisons with the folder the activity
        // shows and with AppConfig.saveDirectory agree.
        root = tmp.getRoot().getCanonicalPath() + "/";
        lib = new File(root, "Library");
        new File(lib, "comic/1").mkdirs();
        new File(lib, "cache").mkdirs();
        // notes.txt is the file the move and reset tests expect to be left behind, while a.dod and
        // comic/1/p.dog count as library files.
        Files.write(new File(lib, "a.dod").toPath(), new byte[300]);
        Files.write(new File(lib, "comic/1/p.dog").toPath(), new byte[300]);
        Files.write(new File(lib, "notes.txt").toPath(), new byte[300]);
        new File(root, "other").mkdirs();
        new File(root, "hotplayer").mkdirs();
        // Both fields are set before the activity is built, because the activity is expected to
        // show root, the parent of the save folder, as soon as setup() returns.
        AppConfig.saveDirectory = root + "Library/";
        AppConfig.defaultSaveDirectory = root + "hotplayer/";
        activity = Robolectric.buildActivity(DirectorySettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DirectorySettingActivity.class)).setup().get();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        AppConfig.saveDirectory = savedDir;
        AppConfig.defaultSaveDirectory = savedDefault;
        if (savedConfig == null) {
            config.delete();
        } else {
            Files.write(config.toPath(), savedConfig);
        }
    }

    @Test
    public void createdFolderIsChosenAndTheLibraryMovedThereIsFoundAtTheNextStart() throws Exception {
        ListView list = activity.findViewById(R.id.list);
        assertEquals(root, ((TextView) activity.findViewById(R.id.now_directory)).getText().toString());
        // The current folder is the first row and is pre-selected.
        assertEquals(Arrays.asList("Library", "hotplayer", "other"), activity.fileList);
        assertEquals(0, activity.selectedIndex);
        assertTrue(activity.findViewById(R.id.select).isEnabled());

        activity.findViewById(R.id.new_folder).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_folder_layout).getVisibility());
        EditText name = activity.findViewById(R.id.create_folder_name);
        name.setText("newlib");
        // Enter creates the folder once: the key up clicks, the key down is only consumed.
        assertTrue(name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertTrue(name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        idle();
        assertEquals("newlib を作成しました", ComicTestData.toast());
        assertTrue(new File(root, "newlib").isDirectory());
        // newlib takes its place in name order at index 2, which the row click below relies on.
        assertEquals(Arrays.asList("Library", "hotplayer", "newlib", "other"), activity.fileList);

        ((ViewGroup) list.getChildAt(2)).getChildAt(0).performClick();
        assertEquals(2, activity.selectedIndex);
        activity.findViewById(R.id.select).performClick();
        press(R.id.positiveButton); // change the folder?
        press(R.id.positiveButton); // move the files?
        press(R.id.positiveButton); // really?
        awaitDialog("設定が完了しました");
        press(R.id.positiveButton); // 終了
        // The final button asks MainActivity to end the app through the AppEnd extra.
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("AppEnd", false));

        String target = root + "newlib/";
        // Only library files moved: a.dod and the comic page arrived, notes.txt did not.
        assertTrue(new File(target, "a.dod").exists());
        assertTrue(new File(target, "comic/1/p.dog").exists());
        assertFalse(new File(target, "notes.txt").exists());
        // Rereads the config file as the next start would; saveDirectory must now be the new
        // folder with its trailing slash.
        AppConfig.applySaveDirectory(false, null);
        assertEquals(target, AppConfig.saveDirectory);
        // The progress poller ends with the move although progress never reached 99 %.
        Thread.sleep(300);
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                assertFalse(frame.getClassName().endsWith("ProgressPollTask"));
            }
        }
    }

    @Test
    public void defaultFolderResetWithoutMovingDeletesTheLibraryAndRestartsThroughErrorActivity()
            throws Exception {
        // "初期値" lists the default folder's parent with the default folder "hotplayer" selected.
        activity.findViewById(R.id.init).performClick();
        idle();
        // Index 1 is hotplayer in the list Library, hotplayer, other.
        assertEquals(1, activity.selectedIndex);
        activity.findViewById(R.id.select).performClick();
        press(R.id.positiveButton); // change the folder?
        // Declining the move leads to the reset path, which asks two more questions.
        press(R.id.negativeButton); // move the files? no
        press(R.id.positiveButton); // download again?
        press(R.id.positiveButton); // really?
        Intent restart = null;
        // The reset runs off the main thread, so this polls up to 200 times at 50 ms, about 10 s,
        // and drains the looper each time so a posted restart can be seen.
        for (int i = 0; i < 200 && restart == null; i++) {
            Thread.sleep(50);
            idle();
            restart = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(restart);
        assertEquals(ErrorActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("white", restart.getStringExtra("background"));
        assertTrue(activity.isFinishing());
        // The reset removed the library files and the comic folder but left notes.txt, the same
        // split the move test checks.
        assertFalse(new File(lib, "a.dod").exists());
        assertFalse(new File(lib, "comic").exists());
        assertTrue(new File(lib, "notes.txt").exists());
        AppConfig.applySaveDirectory(false, null);
        assertEquals(root + "hotplayer/", AppConfig.saveDirectory);
    }

    @Test
    public void grantedDocumentTreeBecomesTheSaveFolder() throws Exception {
        // A primary volume rooted at root is registered, so the tree primary:sd granted below can
        // stand for root + sd/, as the final assertion expects.
        StorageManager storage = activity.getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", new File(root), "internal",
                UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).build());
        // Registers an activity for OPEN_DOCUMENT_TREE so the package manager resolves the picker
        // intent the dialog sends.
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "Picker";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, picker);

        // Starts at the no-access dialog for root + sd/; its positive button sends the tree
        // request checked next.
        activity.showNoAccessDialog(activity, root + "sd/", 1);
        press(R.id.positiveButton);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:sd");
        // Feeds back the picker's answer as if the user chose the sd folder on the primary volume.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(tree));
        awaitDialog("設定が完了しました");

        // The grant ends up in three places: the tree URI in AppSettings, a persisted URI
        // permission, and the save folder in the config file.
        assertEquals(tree.toString(), AppSettings.getTreeUri(activity));
        assertEquals(tree, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        AppConfig.applySaveDirectory(false, null);
        assertEquals(root + "sd/", AppConfig.saveDirectory);
    }

    /**
     * Runs every task queued on the main looper. It follows each click because dialogs, list
     * updates and results are posted there, and the next step would otherwise see the old state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button in the most recent dialog, then drains the looper so the dialog that follows
     * has become the latest before the next press.
     */
    private static void press(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s, for the latest dialog to be showing
     * with a message that contains text. It drains the looper each round so results from worker
     * threads reach the UI, and fails the test if no such dialog appears. An earlier dialog
     * holding the text does not count.
     */
    private static void awaitDialog(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
            if (message != null && dialog.isShowing() && message.getText().toString().contains(text)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("no dialog saying " + text);
    }
}
