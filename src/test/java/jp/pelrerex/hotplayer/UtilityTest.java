/*
 * Exercises utility code as the screens use it. A PNG page with its first 64 KiB encrypted must
 * decode back to its pixels with the right key and give null with a wrong one. FileUtils' move,
 * copy and reset must touch only library entries, and FileSizeUtils must count sizes without appli
 * and cache. ComicGLSurfaceViewActivity must list zip pages in natural order, cap bookmarks newest
 * first, and save the resume page on pause. Files live in a TemporaryFolder that is fresh for each
 * test.
 */
package jp.pelrerex.hotplayer;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import jp.pelrerex.hotplayer.library2.ImageItem;
import jp.pelrerex.hotplayer.utility.BitmapLoader;
import jp.pelrerex.hotplayer.utility.BookmarkStore;
import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.FileSizeUtils;
import jp.pelrerex.hotplayer.utility.FileUtils;

/** Utility classes as the jobs use them: page decryption, library move/reset rules, comic bookmarks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilityTest {
    /**
     * Used to encrypt in the test and to decrypt in BitmapLoader, and passed as the comic intent's
     * key.
     */
    private static final String KEY = "util-key";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * PNG is lossless, so the quality of 100 has no effect on the bytes.
     */
    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File write(File file, byte[] data) throws Exception {
        // Creates parent folders so nested paths such as "book/001.dog" can be written directly.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** C1: a .dog page whose first 64 KiB the server encrypted decodes to the original image. */
    @Test
    public void dogPageDecryptsWithContentKey() throws Exception {
        // Random opaque pixels keep the PNG from compressing below 64 KiB + 16 bytes, which the
        // assertion below guards. Seed 7 gives the same bytes on each run.
        Bitmap source = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        int[] pixels = new int[160 * 160];
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is forced to 0xFF so the pixels compare exactly after the PNG round trip.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        source.setPixels(pixels, 0, 160, 0, 0, 160, 160);
        byte[] plain = png(source);
        assertTrue("the page must be longer than the encrypted head", plain.length > 65536 + 16);
        byte[] stored = plain.clone();
        // Only the first 65536 bytes are encrypted, with the key and the name "001.dog" as inputs.
        // The output keeps that length, so it replaces the head in place and the rest of the file
        // stays plain.
        byte[] head = CryptoUtil.aesCrypt(Arrays.copyOf(plain, 65536), Cipher.ENCRYPT_MODE, KEY, "001.dog");
        assertEquals(65536, head.length);
        System.arraycopy(head, 0, stored, 0, head.length);
        File page = write(new File(tmp.getRoot(), "book/001.dog"), stored);

        // The 1000 x 1000 bound exceeds the image, so no downsampling happens and the width stays
        // 160.
        Bitmap decoded = BitmapLoader.loadSampled(page, KEY, 1000, 1000);
        assertNotNull(decoded);
        assertEquals(160, decoded.getWidth());
        // Checks the first pixel, one inside at x=5, y=81, and the last.
        for (int p : new int[] {0, 81 * 160 + 5, 160 * 160 - 1}) {
            assertEquals(pixels[p], decoded.getPixel(p % 160, p / 160));
        }
        // A wrong key gives null rather than throwing.
        assertNull("another key gives no image", BitmapLoader.loadSampled(page, "other-key", 1000, 1000));
    }

    /** S2 move: only the library's entries move, cache goes, appli stays with a guide file; copy mode too. */
    @Test
    public void moveFilesMovesOnlyLibraryEntries() throws Exception {
        File from = tmp.newFolder("from");
        File to = tmp.newFolder("to");
        write(new File(from, "comic/c1/001.png"), new byte[] {1, 2, 3});
        write(new File(from, "a.zip"), new byte[10]);
        write(new File(from, "b.dod"), new byte[20]);
        write(new File(from, "c.dod.downloading"), new byte[5]);
        write(new File(from, "cache/x.jpg"), new byte[7]);
        write(new File(from, "appli/app.dat"), new byte[3]);
        write(new File(from, "notes.txt"), new byte[2]);

        ArrayList<File> moved = new ArrayList<>();
        // false selects move mode; moved collects the destination of each moved top-level entry.
        FileUtils.moveFiles(from.getPath(), to.getPath(), false, moved);

        // The zip, the .dod, the unfinished .downloading file and the comic folder move. cache is
        // in neither folder afterwards, and appli and notes.txt stay, with a guide file added next
        // to appli.
        assertEquals(Arrays.asList("a.zip", "b.dod", "c.dod.downloading", "comic"), sorted(to.list()));
        assertEquals(Arrays.asList("appli", "appliフォルダは消さないでください.txt", "notes.txt"), sorted(from.list()));
        // Four top-level entries moved; the comic folder counts once.
        assertEquals(4, moved.size());
        assertTrue(moved.contains(new File(to.getPath() + "/b.dod")));

        File copy = tmp.newFolder("copy");
        ArrayList<File> copied = new ArrayList<>();
        // Passing true still leaves the source empty, as the next assertion shows, and the nested
        // page bytes arrive intact.
        FileUtils.moveFiles(to.getPath(), copy.getPath(), true, copied);
        assertEquals(0, to.list().length);
        assertEquals(Arrays.asList("a.zip", "b.dod", "c.dod.downloading", "comic"), sorted(copy.list()));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(copy, "comic/c1/001.png").toPath()));
        assertEquals(4, copied.size());
    }

    /** S2 reset and move progress: size and delete rules keep appli (and size skips cache). */
    @Test
    public void resetDeletesLibraryEntriesAndSizeSkipsAppliAndCache() throws Exception {
        File root = tmp.newFolder("root");
        write(new File(root, "comic/c1/sub/001.png"), new byte[100]);
        write(new File(root, "a.zip"), new byte[10]);
        write(new File(root, "b.dod"), new byte[20]);
        write(new File(root, "b.dod.downloading"), new byte[1]);
        write(new File(root, "cache/x.jpg"), new byte[1000]);
        write(new File(root, "appli/app.dat"), new byte[500]);
        write(new File(root, "keep.txt"), new byte[4]);

        // 135 = 100 + 10 + 20 + 1 + 4. cache (1000) and appli (500) are left out, but keep.txt
        // counts.
        assertEquals(135, FileSizeUtils.calculateSize(root));
        // True only when the first argument is greater than the size: 136 exceeds 135, while 135
        // does not.
        assertTrue(FileSizeUtils.exceedsFileSize(136, root.getPath()));
        assertFalse(FileSizeUtils.exceedsFileSize(135, root.getPath()));

        // Removes the library entries and cache, keeping appli and unrelated files such as
        // keep.txt.
        FileUtils.deleteUnneededFiles(root.getPath());
        assertEquals(Arrays.asList("appli", "keep.txt"), sorted(root.list()));
        assertTrue(new File(root, "appli/app.dat").exists());
    }

    /** C1: a plain zip's pages open in natural reading order; other entries are left out. */
    @Test
    public void zipPagesOpenInReadingOrder() throws Exception {
        File zip = new File(tmp.getRoot(), "book.zip");
        byte[] page = png(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry, which must not become a page.
            out.putNextEntry(new ZipEntry("book/"));
            out.closeEntry();
            // Names out of natural order with mixed-case extensions; readme.txt and x.dog are
            // expected to be left out of a plain zip.
            for (String name : new String[] {"book/p10.png", "book/p9.PNG", "book/readme.txt", "book/p1.jpg", "book/x.dog"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(page);
                out.closeEntry();
            }
        }
        ComicGLSurfaceViewActivity activity = Robolectric.buildActivity(ComicGLSurfaceViewActivity.class,
                comicIntent(zip, "z1", null)).setup().get();

        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < activity.pages.size(); i++) {
            names.add(((ImageItem) activity.pages.get(i)).getImageUrl());
        }
        // Natural number order p1, p9, p10 rather than string order, with "PNG" accepted in any
        // case.
        assertEquals(Arrays.asList("book/p1.jpg", "book/p9.PNG", "book/p10.png"), names);
    }

    /** C4: the bookmark button keeps the newest 20 pages first, a second tap removes; pause saves the resume page. */
    @Test
    public void comicBookmarksNewestFirstCappedAndResume() throws Exception {
        File folder = tmp.newFolder("pages");
        byte[] page = png(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Pages named 1.png to 22.png.
        for (int i = 1; i <= 22; i++) {
            write(new File(folder, i + ".png"), page);
        }
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<ComicGLSurfaceViewActivity> controller =
                Robolectric.buildActivity(ComicGLSurfaceViewActivity.class, comicIntent(folder, "b1", KEY)).setup();
        ComicGLSurfaceViewActivity activity = controller.get();

        // Bookmarks pages 1 to 21. The cap of 20 drops page 1, the oldest, leaving 21 down to 2.
        for (int p = 1; p <= 21; p++) {
            activity.renderer.jumpTo(p);
            activity.bookmarkButton.performClick();
        }
        ArrayList<String> expected = new ArrayList<>();
        for (int p = 21; p >= 2; p--) {
            expected.add(String.valueOf(p));
        }
        assertEquals(expected, BookmarkStore.getBookmarks(context, "b1"));

        // Tapping an already bookmarked page removes it.
        activity.renderer.jumpTo(5);
        activity.bookmarkButton.performClick();
        expected.remove("5");
        assertEquals(expected, BookmarkStore.getBookmarks(context, "b1"));
        assertFalse(BookmarkStore.isBookmarked(context, "b1", 5));

        activity.renderer.jumpTo(7);
        // Pausing saves the current page, 7, as the resume page.
        controller.pause();
        assertEquals(7, BookmarkStore.getResumePage(context, "b1"));
    }

    /**
     * A null key is used for the plain zip; is_sample false opens it as a full book.
     */
    private static Intent comicIntent(File file, String contentId, String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComicGLSurfaceViewActivity.class);
        intent.putExtra("file_path", file.getAbsolutePath());
        intent.putExtra("content_id", contentId);
        intent.putExtra("user_id", "user1");
        intent.putExtra("decryption_key", key);
        intent.putExtra("is_sample", false);
        return intent;
    }

    /**
     * File.list gives no guaranteed order, so names are sorted before comparing.
     */
    private static ArrayList<String> sorted(String[] names) {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(names));
        java.util.Collections.sort(list);
        return list;
    }
}
