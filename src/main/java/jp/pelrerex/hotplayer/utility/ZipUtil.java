/*
 * Finds a zip's page entries and orders them for reading. listEntries collects image entries, plus
 * ".dog" entries when a key is given, then sorts them with READING_ORDER. hasMatchingEntry and
 * loadBitmap both build on that list, and loadBitmap decodes its first name through
 * ZipBitmapLoader. Each method opens the zip anew and closes it before returning.
 */
package jp.pelrerex.hotplayer.utility;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import jp.pelrerex.hotplayer.library2.ZipBitmapLoader;

/**
 * zip ユーティリティ. A page entry is an image file (bmp/jpg/jpeg/png/gif) or, when a key is given,
 * an encrypted ".dog" page. Unreadable zips count as holding no entries.
 */
public final class ZipUtil {

    private static final Pattern NUMBER = Pattern.compile("\\d+");

    /**
     * Reading order: by folder, then the name's text before its first digit run (ignoring case),
     * then that number, so "page9.jpg" comes before "page10.jpg".
     */
    private static final Comparator<String> READING_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            int slashA = a.lastIndexOf('/');
            int slashB = b.lastIndexOf('/');
            // Compares the folder part including the trailing slash. A name with no slash has an
            // empty folder part, so it sorts before names inside folders.
            int result = a.substring(0, slashA + 1).compareToIgnoreCase(b.substring(0, slashB + 1));
            if (result != 0) {
                return result;
            }
            String nameA = a.substring(slashA + 1);
            String nameB = b.substring(slashB + 1);
            Matcher numberA = NUMBER.matcher(nameA);
            Matcher numberB = NUMBER.matcher(nameB);
            boolean hasA = numberA.find();
            boolean hasB = numberB.find();
            // A name without digits is compared whole against the other name's text before its
            // digits.
            result = (hasA ? nameA.substring(0, numberA.start()) : nameA)
                    .compareToIgnoreCase(hasB ? nameB.substring(0, numberB.start()) : nameB);
            if (result != 0) {
                return result;
            }
            // A name without digits gets -1, so it comes before numbered names with the same text
            // part. Example: "cover.jpg" and "cover1.jpg" have text parts "cover.jpg" and "cover",
            // so the text comparison decides first.
            long indexA = hasA ? parse(numberA.group()) : -1L;
            long indexB = hasB ? parse(numberB.group()) : -1L;
            if (indexA != indexB) {
                return indexA < indexB ? -1 : 1;
            }
            // Equal numbers such as "p07" and "p7" fall back to a case-sensitive comparison of the
            // full names, so distinct names never compare equal.
            return a.compareTo(b);
        }

        private long parse(String digits) {
            try {
                return Long.parseLong(digits);
            } catch (NumberFormatException e) {
                // A digit run too long for a long sorts after every parseable number.
                return Long.MAX_VALUE;
            }
        }
    };

    /**
     * 暗号化ページ (.dog) を含む zip か.
     */
    public static boolean hasDogEntry(String path) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Detects ".dog" entries whether or not a key will be supplied.
                if (!entry.isDirectory() && entry.getName().endsWith(".dog")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // not a readable zip
        } finally {
            // The finally block also closes the zip when the loop returns true early.
            close(zipFile);
        }
        return false;
    }

    /**
     * 表示できるページを含む zip か.
     */
    public static boolean hasMatchingEntry(String path, String key) {
        return !listEntries(path, key).isEmpty();
    }

    /**
     * ページのエントリ名を読む順に返す.
     */
    public static ArrayList<String> listEntries(String path, String key) {
        ArrayList<String> names = new ArrayList<String>();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                // The image check looks only at the file name after the last slash. ".dog" entries
                // count only when a key is given.
                if (FileUtils.isImagePath(name.substring(name.lastIndexOf('/') + 1))
                        || (key != null && name.endsWith(".dog"))) {
                    names.add(name);
                }
            }
        } catch (Exception e) {
            // not a readable zip
        } finally {
            close(zipFile);
        }
        // If reading stops partway, the entries collected so far are still sorted and returned.
        Collections.sort(names, READING_ORDER);
        return names;
    }

    /**
     * 最初のページを指定サイズに収まるよう縮小して読み込む. ページが無ければ null.
     */
    public static Bitmap loadBitmap(String path, String key, int width, int height) {
        // The first page in reading order is the one decoded.
        ArrayList<String> names = listEntries(path, key);
        if (names.isEmpty()) {
            return null;
        }
        try {
            return new ZipBitmapLoader(path, names.get(0), key).decodeSampled(width, height);
        } catch (Exception e) {
            return null;
        }
    }

    private static void close(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (Exception e) {
                // nop
            }
        }
    }
}
