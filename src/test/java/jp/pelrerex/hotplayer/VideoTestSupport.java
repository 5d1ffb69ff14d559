package jp.pelrerex.hotplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;

import jp.pelrerex.hotplayer.utility.CryptoUtil;

/** Movie bytes in the app's formats and a plain HTTP client for the local server's answers. */
final class VideoTestSupport {
    static final int HEADER = 1 << 20;
    static final int HEAD = 1 << 18;
    static final String CONTENT_ID = "c100";
    static final String FILE_ID = "f200";
    static final String USER_ID = "u300";
    static final String KEY = "k-secret";

    private VideoTestSupport() {
    }

    /** A plain movie of size bytes that starts like an MP4 box (as the content-store stand-in makes it). */
    static byte[] plainMovie(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + 7);
        }
        byte[] box = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'};
        System.arraycopy(box, 0, data, 0, box.length);
        return data;
    }

    /** The .dod as downloaded: 1 MiB header, 256 KiB encrypted with "fileId.dod", the rest plain. */
    static File writeDod(File dir, byte[] plain) throws IOException {
        byte[] dod = new byte[HEADER + plain.length];
        byte[] head = CryptoUtil.aesCrypt(Arrays.copyOf(plain, HEAD), Cipher.ENCRYPT_MODE, KEY, FILE_ID + ".dod");
        System.arraycopy(head, 0, dod, HEADER, HEAD);
        System.arraycopy(plain, HEAD, dod, HEADER + HEAD, plain.length - HEAD);
        File file = new File(dir, FILE_ID + ".dod");
        Files.write(file.toPath(), dod);
        return file;
    }

    /** One answer of a server: status, Content-Range, Content-Type, body. */
    static final class Reply {
        int status;
        String contentRange;
        String contentType;
        byte[] body;
    }

    static Reply get(String url, String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        try {
            Reply reply = new Reply();
            reply.status = conn.getResponseCode();
            reply.contentRange = conn.getHeaderField("Content-Range");
            reply.contentType = conn.getHeaderField("Content-Type");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[65536];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            reply.body = out.toByteArray();
            return reply;
        } finally {
            conn.disconnect();
        }
    }

    static byte[] slice(byte[] data, int from, int toExclusive) {
        return Arrays.copyOfRange(data, from, toExclusive);
    }

    /** Waits up to 10 s for a condition that a background thread makes true. */
    static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
