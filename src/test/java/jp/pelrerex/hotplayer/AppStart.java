package jp.pelrerex.hotplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.ImageViewEx;
import jp.pelrerex.hotplayer.utility.FileUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app on its host, Robolectric: the Application from the manifest, then the activity
 * the launcher intent (or the hotplayer: link in -Dlink=...) resolves to, with the save folder on
 * the emulated SD card (files from -Dfiles=DIR are copied there first). It waits for the app's
 * background threads, prints what the screen shows and writes app-start.png into the build folder
 * (target/).
 * Not a test (surefire's default includes skip it): run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the device gives the app: a mounted SD card with free space (4 GB), the storage
        // permission, and the download service bound through its IDownloadService action.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(new Intent(IDownloadService.class.getName())));

        new File(AppConfig.saveDirectory).mkdirs();
        String files = System.getProperty("files");
        if (files != null) {
            for (File f : new File(files).listFiles()) {
                FileUtils2.copy(f, new File(AppConfig.saveDirectory, f.getName()));
            }
        }

        String link = System.getProperty("link");
        Intent intent = link == null || link.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, target.activityInfo.name);

        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Activity activity = Robolectric.buildActivity(
                Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        settle(app, service, before);

        System.out.println("== " + activity.getClass().getSimpleName() + " (" + intent + ")");
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("== started: " + next + " " + next.getExtras());
        }

        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File testClasses = new File(ClassLoader.getSystemResource("jp/pelrerex/hotplayer/AppStart.class").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile();
        File png = new File(testClasses.getParentFile(), "app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window: " + png.getAbsolutePath());
    }

    /** Runs the main looper and its clock until the threads the app started are done (at most a minute). */
    private static void settle(Application app, DownloadService service, Set<Thread> before)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean busy = false;
            // The system hands startService intents to the running download service.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; busy = true) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(DownloadService.class.getName())) {
                    System.out.println("== service: " + i + " " + i.getExtras());
                    service.onStartCommand(i, 0, 1);
                }
            }
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                busy |= !before.contains(t.getKey()) && !t.getKey().isDaemon() && !waiting(t.getValue());
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pool thread waiting for a task, or a looper thread waiting for a message. */
    private static boolean waiting(StackTraceElement[] stack) {
        for (StackTraceElement e : stack) {
            if (e.getMethodName().equals("getTask") || e.getClassName().equals("android.os.MessageQueue")) {
                return true;
            }
        }
        return false;
    }

    /** Visible texts, and each row of a list on its own line. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
            } else if (hint != null) {
                System.out.println(indent + view.getClass().getSimpleName() + ": (" + hint + ")");
            }
        }
        if (view instanceof ImageViewEx) {
            String url = ((ImageViewEx) view).getImagePath();
            System.out.println(indent + "[cover" + (url == null ? "" : " " + url) + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean list = view instanceof ListView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (list) {
                    System.out.println(indent + "row " + i + ":");
                }
                print(group.getChildAt(i), list ? indent + "  " : indent);
            }
        }
    }
}
