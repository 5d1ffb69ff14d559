package contentstore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;
import jp.pelrerex.hotplayer.utility.CryptoUtil;

/**
 * Stand-in for the content store's servers, which can't be had here: meta JSON (show, HLS, streaming,
 * recovery, by id), the content files as the store delivers them, HLS playlists with segments and keys,
 * streamed and proxy-streamed movies, the time check (real current time, yyyyMMddHHmmss),
 * check_expiration, leaf (bookmark) index/set kept in memory, review/has and the play check.
 * It listens on 127.0.0.1 and serves what a folder of test content holds: one descriptor per item,
 * a java.util.Properties file named *.item with the keys
 * content_id, file_id, user_id, title, type (movie|comic), format (mp4|hls, default mp4), key (the
 * decryption key), expiration_date (yyyy-MM-dd, default none), renewed_expiration_date (what
 * check_expiration answers, default expiration_date), sample (true|false), size (bytes of the plain
 * movie, default 300000), payload (a file in the folder holding the plain movie instead), pages (comic
 * pages, default 3), segments (HLS segments, default 3), play_check (ok|ng03..ng99, adds a
 * play_check_url), reviewed (true|false), vr (true|false, default false), vr_type (default mono),
 * proxy (true|false, default true: meta_streaming carries a proxy_streaming_url).
 * Movies (.dod): a 1 MiB header area (the owner's user id, then zeros), 256 KiB encrypted with
 * CryptoUtil.aesCrypt(..., key, "fileId.dod"), then the rest plain. Comics (.zip, comment = owner's user
 * id): PNG pages "001.dog"... whose first min(64 KiB, size/16*16) bytes are encrypted with the entry
 * name. Samples are not signed and a sample movie is the plain movie. HLS: the first segment clear, the
 * others AES-128 with the key file "k.key". Downloads (R1, R2) and meta (R6, R7) are checked the way the
 * app signs them; a wrong signature gets 403.
 * Paths: meta/USER/CONTENT_ID (show; a POST of movie=, comic= is the recovery), meta_hls/USER/CONTENT_ID,
 * meta_streaming/USER/CONTENT_ID, item/CONTENT_ID (meta by id), content/FILE_ID.dod, content/CONTENT_ID.zip,
 * content/FILE_ID/index.m3u8 (+ segN.ts, k.key), hls/FILE_ID/index.m3u8 (streamed HLS), stream/FILE_ID,
 * proxy/FILE_ID, cover/CONTENT_ID.png, bookviewer/time.php, hobbygallerybox/check_expiration/USER/CONTENT_ID,
 * leaf/index/ID, leaf/set, review/has/CONTENT_ID/USER, play_check/CONTENT_ID. ?resume=N and Range are answered.
 * Standalone: java -cp CLASSPATH contentstore.ContentStoreServer PORT FOLDER
 */
public final class ContentStoreServer extends NanoHTTPD {
    static final int HEADER = 1 << 20, ENCRYPTED = 1 << 18;
    final File folder;
    /** Bookmarks by content id, as leaf/set stored them (csv of seconds). */
    public final Map<String, String> leaves = new ConcurrentHashMap<>();
    /** "METHOD /path[?query]" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public ContentStoreServer(int port, File folder) throws IOException {
        super("127.0.0.1", port);
        this.folder = folder;
        start(SOCKET_READ_TIMEOUT, true);
    }

    public static void main(String[] args) throws Exception {
        ContentStoreServer server = new ContentStoreServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("content store stand-in on " + server.url() + " serving " + args[1]);
        Thread.currentThread().join();
    }

    /** http://127.0.0.1:port/ */
    public String url() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    /** Writes folder/name.item from key, value pairs. */
    public static File writeItem(File folder, String name, String... keyValues) throws IOException {
        Properties p = new Properties();
        for (int i = 0; i + 1 < keyValues.length; i += 2) p.setProperty(keyValues[i], keyValues[i + 1]);
        File f = new File(folder, name + ".item");
        try (FileOutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
        return f;
    }

    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        return false;
    }

    @Override
    public Response serve(IHTTPSession s) {
        String uri = s.getUri().replaceAll("/+", "/");
        String query = s.getQueryParameterString();
        requests.add(s.getMethod() + " " + uri + (query == null || query.isEmpty() ? "" : "?" + query));
        String[] p = uri.substring(1).split("/");
        Map<String, String> h = s.getHeaders();
        String base = "http://" + h.get("host") + "/";
        try {
            Map<String, String> body = new HashMap<>();
            if (Method.POST.equals(s.getMethod())) s.parseBody(body);
            Map<String, String> form = s.getParms();
            Properties it;
            switch (p[0]) {
                case "bookviewer": // R4
                    return text(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
                case "meta": case "meta_hls": case "meta_streaming": // R6, R7 and loaders 2, 3
                    String date = h.get("request-date");
                    if (!p[1].equals(h.get("id")) || date == null || !CryptoUtil.md5Hex(p[1] + "," + date).equals(h.get("key"))) return forbidden();
                    if (Method.POST.equals(s.getMethod())) return json(recovery(form, base));
                    it = find("content_id", p[2]);
                    if (it == null) break;
                    if (p[0].equals("meta")) return json(meta(it, base));
                    JSONObject play = new JSONObject().put("user_id", v(it, "user_id")).put("file_id", v(it, "file_id"))
                            .put("content_id", v(it, "content_id")).put("decryption_key", v(it, "key"))
                            .put("is_vr", isVr(it)).put("vr_type", it.getProperty("vr_type", "mono"));
                    if (p[0].equals("meta_hls")) return json(play.put("hls_url", base + "hls/" + v(it, "file_id") + "/index.m3u8"));
                    play.put("streaming_url", base + "stream/" + v(it, "file_id"));
                    if (Boolean.parseBoolean(it.getProperty("proxy", "true"))) play.put("proxy_streaming_url", base + "proxy/" + v(it, "file_id"));
                    return json(play);
                case "item": // R8
                    it = find("content_id", p[1]);
                    return it == null ? notFound() : json(meta(it, base));
                case "content": // R1, R2, R3
                case "hls":
                    return content(s, p, base);
                case "stream": // streamed movie: the .dod without its header area
                    it = find("file_id", p[1]);
                    if (it == null) break;
                    byte[] dod = dod(it);
                    return bytes(s, Arrays.copyOfRange(dod, HEADER, dod.length), "video/mp4");
                case "proxy":
                    it = find("file_id", p[1]);
                    return it == null ? notFound() : bytes(s, plain(it), "video/mp4");
                case "cover":
                    return bytes(s, png(0x336699), "image/png");
                case "hobbygallerybox": // R5
                    it = find("content_id", p[3]);
                    if (it == null) return json(new JSONObject().put("result", false));
                    return json(new JSONObject().put("result", true).put("expiration_date",
                            it.getProperty("renewed_expiration_date", v(it, "expiration_date"))));
                case "leaf": // R9, R10
                    if ("set".equals(p[1])) {
                        leaves.put(form.get("content_id"), form.get("leaf"));
                        return json(new JSONObject().put("result", true));
                    }
                    String leaf = leaves.get(p[2]);
                    return json(new JSONObject().put("leaf", leaf == null ? "" : leaf));
                case "review": // R11
                    it = find("content_id", p[2]);
                    return json(new JSONObject().put("result", it != null && Boolean.parseBoolean(v(it, "reviewed"))));
                case "play_check": // R12
                    it = find("content_id", p[1]);
                    return json(new JSONObject().put("ok", it == null ? "ng99" : it.getProperty("play_check", "ok")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
        return notFound();
    }

    /** content/... is signed (unless a sample), hls/... (streamed HLS) is not. */
    private Response content(IHTTPSession s, String[] p, String base) throws Exception {
        boolean signed = p[0].equals("content");
        String name = p[1];
        Properties it = find(name.endsWith(".zip") ? "content_id" : "file_id", name.replaceFirst("\\.(dod|zip)$", ""));
        if (it == null) return notFound();
        boolean sample = Boolean.parseBoolean(v(it, "sample"));
        String query = s.getQueryParameterString();
        String url = base + s.getUri().substring(1) + (query == null || query.isEmpty() ? "" : "?" + query);
        if (p.length == 2 || p[2].equals("index.m3u8")) {
            if (signed && !sample && !signed(s, url, v(it, "user_id"), v(it, "key"))) return forbidden();
            if (p.length == 3) return bytes(s, playlist(it), "application/vnd.apple.mpegurl");
            if (name.endsWith(".zip")) return bytes(s, zip(it), "application/zip");
            return bytes(s, sample ? plain(it) : dod(it), "application/octet-stream");
        }
        // R2: the app signs the playlist's url with its client id and key
        if (signed && !signed(s, base + "content/" + name + "/index.m3u8", "YOUR_CLIENT_ID", "YOUR_HMAC_KEY")) return forbidden();
        if (p[2].equals("k.key")) return bytes(s, hlsKey(it), "application/octet-stream");
        List<byte[]> segments = segments(it);
        int i = Integer.parseInt(p[2].replaceAll("\\D", ""));
        return i < segments.size() ? bytes(s, segments.get(i), "video/mp2t") : notFound();
    }

    private static boolean signed(IHTTPSession s, String url, String id, String key) {
        Map<String, String> h = s.getHeaders();
        String date = h.get("request-date");
        return id.equals(h.get("id")) && date != null
                && CryptoUtil.hmacSignWithKey(url + "," + id + "," + date, key).equals(h.get("hmac"));
    }

    /** The whole file, or its rest from ?resume=N or Range: bytes=N-[M] (206). */
    private static Response bytes(IHTTPSession s, byte[] data, String mime) {
        int start = 0, end = data.length - 1;
        String resume = s.getParms().get("resume"), range = s.getHeaders().get("range");
        if (resume != null) {
            start = Integer.parseInt(resume);
        } else if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            start = Integer.parseInt(r[0].trim());
            if (!r[1].trim().isEmpty()) end = Math.min(end, Integer.parseInt(r[1].trim()));
        }
        if (start > end) return newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
        boolean partial = start > 0 || end < data.length - 1;
        Response res = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK, mime,
                new ByteArrayInputStream(data, start, end - start + 1), end - start + 1);
        res.addHeader("Accept-Ranges", "bytes");
        if (partial) res.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        return res;
    }

    private static Response json(Object o) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", o.toString());
    }

    private static Response text(String t) {
        return newFixedLengthResponse(Response.Status.OK, "text/plain", t);
    }

    private static Response forbidden() {
        return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "forbidden");
    }

    private static Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    /** The item whose descriptor has key = value, or null. */
    Properties find(String key, String value) throws IOException {
        File[] files = folder.listFiles((d, n) -> n.endsWith(".item"));
        for (File f : files == null ? new File[0] : files) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(f)) {
                p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
            if (value.equals(p.getProperty(key))) return p;
        }
        return null;
    }

    private static String v(Properties it, String key) {
        return it.getProperty(key, "");
    }

    private static boolean isVr(Properties it) {
        return Boolean.parseBoolean(v(it, "vr"));
    }

    /** R6 reply: [{"content":{...}},{"user":{...}}]. */
    JSONArray meta(Properties it, String base) throws Exception {
        String cid = v(it, "content_id"), fid = v(it, "file_id");
        boolean comic = "comic".equals(v(it, "type")), hls = "hls".equals(v(it, "format"));
        JSONObject c = new JSONObject().put("user_id", v(it, "user_id")).put("content_id", cid).put("file_id", fid)
                .put("title", v(it, "title")).put("content_type", comic ? "comic" : "movie")
                .put("is_sample", Boolean.parseBoolean(v(it, "sample")) ? 1 : 0).put("decryption_key", v(it, "key"))
                .put("expiration_date", v(it, "expiration_date")).put("format", comic ? "" : hls ? "hls" : "mp4")
                .put("cover_url", base + "cover/" + cid + ".png").put("detail_page_url", base + "detail/" + cid)
                .put("label_name", "label").put("paid_datetime", "2024-01-01 00:00:00").put("is_vr", isVr(it)).put("vr_type", it.getProperty("vr_type", "mono"))
                .put("download_url", base + "content/" + (comic ? cid + ".zip" : hls ? fid + "/index.m3u8" : fid + ".dod"));
        if (hls) {
            long size = playlist(it).length + hlsKey(it).length;
            for (byte[] seg : segments(it)) size += seg.length;
            c.put("hls_file_size", size);
        }
        if (it.getProperty("play_check") != null) c.put("play_check_url", base + "play_check/" + cid);
        return new JSONArray().put(new JSONObject().put("content", c))
                .put(new JSONObject().put("user", new JSONObject().put("service_code", "hbox").put("site_code", "01_hbox")));
    }

    /** R7 reply for the form fields movie (file ids) and comic (content ids). */
    JSONObject recovery(Map<String, String> form, String base) throws Exception {
        JSONObject movie = new JSONObject(), comic = new JSONObject();
        for (String fid : form.getOrDefault("movie", "").split(",")) {
            Properties it = fid.isEmpty() ? null : find("file_id", fid);
            if (it != null) movie.put(fid, meta(it, base).toString());
        }
        for (String cid : form.getOrDefault("comic", "").split(",")) {
            Properties it = cid.isEmpty() ? null : find("content_id", cid);
            if (it != null) comic.put(cid, meta(it, base).toString());
        }
        return new JSONObject().put("nodata", movie.length() + comic.length() == 0 ? 1 : 0).put("movie", movie).put("comic", comic);
    }

    /** The plain movie: the payload file, or size generated bytes that start like an MP4 box; at least 256 KiB. */
    byte[] plain(Properties it) throws IOException {
        byte[] data;
        if (it.getProperty("payload") != null) {
            data = Files.readAllBytes(new File(folder, it.getProperty("payload")).toPath());
        } else {
            data = new byte[Integer.parseInt(it.getProperty("size", "300000"))];
            for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + 7);
            byte[] box = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'};
            System.arraycopy(box, 0, data, 0, Math.min(box.length, data.length));
        }
        return data.length < ENCRYPTED ? Arrays.copyOf(data, ENCRYPTED) : data;
    }

    /** The .dod as delivered: header area, encrypted 256 KiB, plain rest. */
    byte[] dod(Properties it) throws Exception {
        byte[] plain = plain(it);
        byte[] out = new byte[HEADER + plain.length];
        byte[] owner = v(it, "user_id").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(owner, 0, out, 0, owner.length);
        byte[] head = CryptoUtil.aesCrypt(Arrays.copyOf(plain, ENCRYPTED), Cipher.ENCRYPT_MODE, v(it, "key"), v(it, "file_id") + ".dod");
        System.arraycopy(head, 0, out, HEADER, ENCRYPTED);
        System.arraycopy(plain, ENCRYPTED, out, HEADER + ENCRYPTED, plain.length - ENCRYPTED);
        return out;
    }

    /** The comic zip: pages 001.dog.. with encrypted heads; comment = owner's user id. */
    byte[] zip(Properties it) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            int pages = Integer.parseInt(it.getProperty("pages", "3"));
            for (int i = 1; i <= pages; i++) {
                String name = String.format("%03d.dog", i);
                byte[] page = png(0x202020 * i);
                int head = Math.min(64 * 1024, page.length / 16 * 16);
                System.arraycopy(CryptoUtil.aesCrypt(Arrays.copyOf(page, head), Cipher.ENCRYPT_MODE, v(it, "key"), name), 0, page, 0, head);
                zip.putNextEntry(new ZipEntry(name));
                zip.write(page);
                zip.closeEntry();
            }
            zip.setComment(v(it, "user_id"));
        }
        return bytes.toByteArray();
    }

    /** A 64x96 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    byte[] playlist(Properties it) throws IOException {
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n");
        int n = segments(it).size();
        for (int i = 0; i < n; i++) {
            if (i == 1) m3u8.append("#EXT-X-KEY:METHOD=AES-128,URI=\"k.key\"\n");
            m3u8.append("#EXTINF:10.0,\nseg").append(i).append(".ts\n");
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    byte[] hlsKey(Properties it) throws Exception {
        return MessageDigest.getInstance("MD5").digest(v(it, "key").getBytes(StandardCharsets.UTF_8));
    }

    /** The plain movie cut in segments; all but the first AES-128-CBC with IV = sequence number. */
    List<byte[]> segments(Properties it) throws IOException {
        byte[] plain = plain(it);
        int n = Integer.parseInt(it.getProperty("segments", "3")), len = plain.length / n;
        List<byte[]> list = new ArrayList<>();
        try {
            for (int i = 0; i < n; i++) {
                byte[] seg = Arrays.copyOfRange(plain, i * len, i == n - 1 ? plain.length : (i + 1) * len);
                if (i > 0) {
                    Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    byte[] iv = new byte[16];
                    iv[15] = (byte) i;
                    iv[14] = (byte) (i >> 8);
                    aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hlsKey(it), "AES"), new IvParameterSpec(iv));
                    seg = aes.doFinal(seg);
                }
                list.add(seg);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        return list;
    }
}
