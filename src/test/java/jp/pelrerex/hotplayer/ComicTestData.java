package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.microedition.khronos.opengles.GL10;

import jp.pelrerex.hotplayer.utility.CryptoUtil;

/** Test content for the comic viewers: small PNG pages, zips of them, encrypted .dog pages. */
public final class ComicTestData {
    /** Page colours: page i is drawn in COLORS[i]. */
    public static final int[] COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF};
    public static final String KEY = "comic-test-key";

    public static byte[] png(int color, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The page as stored by the content server: the head encrypted with the key and its name. */
    public static byte[] dog(byte[] plain, String name) {
        int head = plain.length >= 65536 ? 65536 : plain.length / 16 * 16;
        byte[] data = plain.clone();
        byte[] h = new byte[head];
        System.arraycopy(plain, 0, h, 0, head);
        byte[] enc = CryptoUtil.aesCrypt(h, Cipher.ENCRYPT_MODE, KEY, name);
        System.arraycopy(enc, 0, data, 0, enc.length);
        return data;
    }

    /** A zip of the pages in COLORS order, as .dog (encrypted) or .png entries under "book/". */
    public static File zip(File dir, String name, int pages, boolean encrypted) throws Exception {
        File zip = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < pages; i++) {
                String entry = String.format("p%02d.%s", i + 1, encrypted ? "dog" : "png");
                byte[] data = png(COLORS[i], 40 + i, 60);
                out.putNextEntry(new ZipEntry("book/" + entry));
                out.write(encrypted ? dog(data, entry) : data);
                out.closeEntry();
            }
        }
        return zip;
    }

    /** A folder of PNG pages named 1.png .. n.png (natural order) in COLORS order. */
    public static File folder(File dir, String name, int pages) throws Exception {
        File folder = new File(dir, name);
        folder.mkdirs();
        for (int i = 0; i < pages; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, (i + 1) + ".png"))) {
                out.write(png(COLORS[i], 40 + i, 60));
            }
        }
        return folder;
    }

    /** The extras MainActivity.startComicActivity sends. */
    public static Intent open(Context context, Class<?> viewer, File file, String contentId, String key) {
        Intent intent = new Intent(context, viewer);
        intent.putExtra("file_path", file.getAbsolutePath());
        intent.putExtra("content_id", contentId);
        intent.putExtra("user_id", "user1");
        intent.putExtra("decryption_key", key);
        intent.putExtra("AppEnd", false);
        intent.putExtra("is_sample", false);
        return intent;
    }

    /** A GL10 that records the names of the calls made on it and hands out texture names. */
    public static GL10 gl(final List<String> calls) {
        final int[] next = {1};
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (method.getName().equals("glScalef") ? "(" + args[0] + ")" : ""));
                    if (method.getName().equals("glGenTextures")) {
                        int[] ids = (int[]) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            ids[(Integer) args[2] + i] = next[0]++;
                        }
                    }
                    return null;
                });
    }

    /** Text of the latest CustomToast shown. */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        return t == null ? null : ((android.widget.TextView) t.getView().findViewById(R.id.message)).getText().toString();
    }

    public static void back(android.app.Activity a) {
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static List<String> calls() {
        return new ArrayList<>();
    }
}
