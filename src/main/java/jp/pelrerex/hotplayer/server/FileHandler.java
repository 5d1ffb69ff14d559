/*
 * Serves a local file as video/mp4 over HTTP, taking the request URI as a filesystem path. It
 * opens the file, skips its first prefixSize bytes, and wraps the stream in a PrefetchStream that
 * decrypts the leading block with the key given to the constructor. Without a Range header it
 * answers 200 with the file length minus prefixSize. With a Range header it parses start and an
 * optional end and answers 206 with a Content-Range over that reduced size.
 */
package jp.pelrerex.hotplayer.server;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileHandler extends NanoHTTPD {

    // ===================================================
    // Fields
    // ===================================================

    static final String TAG = "jp.pelrerex.hotplayer.g.d";

    // 読み込み済ファイルのオフセット
    private final long prefixSize = 1024L * 1024;
    // ストリーミング配信に読み込むファイルのオフセットからの長さ
    private final int bufferSize = 256 * 1024;
    /**
     * Key string set once in the constructor and passed unchanged to every PrefetchStream this
     * handler creates.
     */
    private String key;

    // ===================================================
    // Constructor
    // ===================================================

    public FileHandler(String key) {
        super(10081); // the port the player's URLs name (http://localhost:10081/...)
        this.key = key;
    }

    // ===================================================
    // Methods
    // ===================================================
    @Override
    public Response serve(IHTTPSession session) {
        InputStream stream;
        File file;
        // resp stays null if opening or skipping the file throws an IOException, so serve returns
        // null in that case.
        Response resp = null;

        try {
            String  path = session.getUri();

            // ファイルサイズ取得
            file = new File(path);
            // File.length gives 0 for a missing file. The FileInputStream below then throws
            // FileNotFoundException, which the outer catch handles.
            long length = file.length();

            // 読み込み対象のストリーム
            stream = new FileInputStream(file);
            // 読み込み済をスキップ
            stream.skip(this.prefixSize);


            // NanoHTTPD stores header names in lower case, so the lookup uses "range".
            String range = (String) session.getHeaders().get("range");
            if (range == null) {
                PrefetchStream pStream = new PrefetchStream(this,
                        stream,
                        file.getName(),
                        0,
                        key
                );
                // The declared length leaves out the skipped prefix. A 5 MiB file yields 4194304
                // bytes.
                resp = NanoHTTPD.newFixedLengthResponse(Status.OK,
                        "video/mp4",
                        pStream,
                        length - this.prefixSize);
            } else {
                // Range があれば処理
                Pattern p = Pattern.compile("bytes=(\\d+)-(\\d*)");
                Matcher m = p.matcher(range);
                // If the header does not match, group() throws inside the try below, leaving start
                // at 0 and end at -1.
                m.find();

                long start = 0;
                long end = -1;

                try {
                    start = Long.parseLong(m.group(1));
                    // An open-ended range such as bytes=500- leaves group 2 empty. parseLong then
                    // throws after start is already set, so end keeps -1.
                    end = Long.parseLong(m.group(2));
                } catch (Exception e) {
                    // 解析できなかった値は初期値のまま
                }

                // Starts below bufferSize are not skipped on the file stream. PrefetchStream
                // serves them from its decrypted head block, beginning at position start.
                if (start >= this.bufferSize) stream.skip(start);

                PrefetchStream pStream = new PrefetchStream(this,
                        stream,
                        file.getName(),
                        start, key
                );

                // For bytes=0-1023 endMod is 1024. For bytes=100- on a 5 MiB file it is 4194304 -
                // 100 = 4194204.
                long endMod = end >= 0 ? end - start + 1 : length - this.prefixSize - start;
                resp = NanoHTTPD.newFixedLengthResponse(Status.PARTIAL_CONTENT,
                        "video/mp4",
                        pStream,
                        endMod);
                // For bytes=100- on a 5 MiB file this gives "bytes 100-4194303/4194304".
                resp.addHeader("Content-Range", "bytes " + start + "-" + (start + endMod - 1) + "/" + (length - this.prefixSize));
            }

            // accept ranges
            resp.addHeader("Accept-Ranges", "bytes");

        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return resp;
    }

}
