/*
 * Keeps a URL-to-file-size table for HLS content in private SharedPreferences, and parses HLS
 * playlists into MediaInfo lists. The table is stored as one string under the key hls_file_size.
 * Every read parses that string afresh into a HashMap, and every save rebuilds the whole string
 * from a map, so storing one size means read, modify and rewrite. A size of 0 both means "not
 * found" on read and is refused on save, so no stored entry is ever 0.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.pelrerex.hotplayer.settings.MediaInfo;

/**
 * HLSファイルサイズ記憶
 *
 */
public final class HlsFileSizeStore {
    /**
     * ファイルサイズ取得<br>
     *
     * @param context コンテキスト<br>
     * @param aURLPath URL<br>
     */
    public static long getHlsFileSize(Context context, String aURLPath) {
        DebugLog.logTrace("getHlsFileSize start key[" + aURLPath + "]");

        Map<String, Long> hlsFileSizeMap = getHlsFileSizeMap(context);
        // Reads the whole stored table on every call; a URL that was never saved, or was saved
        // before a clear, returns 0.
        if (hlsFileSizeMap.containsKey(aURLPath)) {
            // 共用内データ取得による値設定
            DebugLog.logTrace("getHlsFileSize share get key[" + aURLPath + "]");
            return hlsFileSizeMap.get(aURLPath);
        }
        return 0;
    }

    /** HLSファイル解析
     * @param file ファイル
     * @return List<MediaInfo> List<MediaInfo> - Medialist from the playlist
     * @exception b.a.a.i
     * @exception FileNotFoundException
     */
    public static List<MediaInfo> parseHlsFile(File file) throws b.a.a.i, FileNotFoundException {
        // The opened stream is closed by parseHlsStream, including when parsing throws.
        return parseHlsStream(new FileInputStream(file));
    }

    /** HLSファイル解析
     * @param stream ストリーム
     * @return List<MediaInfo> List<MediaInfo> - Medialist from the playlist
     * @exception b.a.a.i
     */
    public static List<MediaInfo> parseHlsStream(InputStream stream) throws b.a.a.i {
        List<MediaInfo> lplUrls = new ArrayList<>();
        try {
            // Parser exceptions propagate to the caller, but the finally block below closes the
            // stream first.
            b.a.a.j parser = b.a.a.j.a(stream);
            List<b.a.a.a_2> playlist = parser.a();
            if (playlist.isEmpty()) {
                // An empty playlist gives an empty list; returning here still runs the finally
                // block and closes the stream.
                return lplUrls;
            }
            for (b.a.a.a_2 trackInfo : playlist) {
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setPath(trackInfo.a());
                mediaInfo.setTitle(trackInfo.b().toString());
                b.a.a.f encrypt = trackInfo.c();
                // When c() returns null, the entry keeps MediaInfo's default thumbnail URL and
                // URI.
                if(encrypt != null){
                    mediaInfo.setThumbnailUrl(encrypt.b()); // encrypt method
                    mediaInfo.setUri(encrypt.a()); // encrypt key uri
                }
                DebugLog.logTrace("title==[" + mediaInfo.getPath() + "], tsName==[" + mediaInfo.getTitle() + "], encryptMethod==[" + mediaInfo.getThumbnailUrl() + "], encryptKeyUri==[" + mediaInfo.getUri() + "]");
                lplUrls.add(mediaInfo);
            }
        } finally {
            if (stream != null) {
                try {
                    // A failure to close is ignored, so the parsed list is still returned.
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return lplUrls;
    }

    /**
     * ファイルサイズクリア<br>
     *
     * @param context コンテキスト<br>
     */
    public static void clearHlsFileSize(Context context) {
        DebugLog.logTrace("clearHlsFileSize start");
        // Writes an empty table string rather than removing the key, so later reads find no pairs
        // and return an empty map.
        saveHlsFileSizeMap(context, null);
    }

    /**
     * ファイルサイズ登録<br>
     *
     * @param context コンテキスト<br>
     * @param aURLPath URL<br>
     * @param aHlsFileSize ファイルサイズ<br>
     */
    public static void saveHlsFileSize(Context context, String aURLPath, long aHlsFileSize) {
        DebugLog.logTrace("saveHlsFileSize start key[" + aURLPath + "], hlsFileSize[" + aHlsFileSize + "]");
        // A size of 0 is dropped, keeping 0 free to mean "unknown" in getHlsFileSize.
        if (aHlsFileSize == 0) {
            return;
        }

        Map<String, Long> hlsFileSizeMap = getHlsFileSizeMap(context);
        // An existing entry for the same URL is replaced by the new size.
        hlsFileSizeMap.put(aURLPath, aHlsFileSize);
        saveHlsFileSizeMap(context, hlsFileSizeMap);
    }

    /**
     * プリファレンス保存処理.<br>
     *
     * @param context コンテキスト<br>
     * @param aKey プリファレンスキー<br>
     * @param aValue プリファレンス値<br>
     */
    private static void savePreference(Context context, String aKey, String aValue) {
        SharedPreferences sharedpref = context.getSharedPreferences("hls_preferences_data",
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpref.edit();
        editor.putString(aKey, aValue);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after already sees the new value.
        editor.apply();
    }

    /**
     * HLSファイルマップ保存<br>
     *
     * @param context コンテキスト<br>
     * @param aMap マップ<br>
     */
    private static void saveHlsFileSizeMap(Context context, Map<String, Long> aMap) {
        // The stored format is "url=size;url=size"; a URL that contains ';' will not read
        // back as one entry.
        StringBuilder builder = new StringBuilder();
        if (aMap != null) {
            for (String key : aMap.keySet()) {
                if (builder.length() != 0) {
                    builder.append(";");
                }
                // For example, a map holding /v/a.m3u8 → 2048 and /v/b.m3u8 → 512 becomes
                // /v/a.m3u8=2048;/v/b.m3u8=512, with the pair order set by HashMap iteration.
                builder.append(key).append("=").append(aMap.get(key));
            }
        }
        savePreference(context, "hls_file_size", builder.toString());
    }

    /**
     * HLSファイルサイズMAP取得<br>
     *
     * @param context コンテキスト<br>
     * @return マップ<br>
     */
    private static Map<String, Long> getHlsFileSizeMap(Context context) {
        Map<String, Long> resultMap = new HashMap<String, Long>();

        SharedPreferences sharedpref = context.getSharedPreferences("hls_preferences_data",
                android.content.Context.MODE_PRIVATE);
        String saveHlsFileSize = sharedpref.getString("hls_file_size", null);
        if (saveHlsFileSize == null) {
            // 未保存の場合は空のマップを返す
            return resultMap;
        }
        DebugLog.logTrace("getHlsFileSizeMap saveHlsFileSize[" + saveHlsFileSize + "]");
        for (String pair : saveHlsFileSize.split(";")) {
            // Splits at the last '=' only, so a URL with '=' in its query survives: a/b?x=1=2048
            // gives the key a/b?x=1 and the value 2048.
            String[] splitData = pair.split("=(?=[^=]*$)");
            // Pieces that do not split in two, such as the empty piece left by a cleared table,
            // are skipped; a value that is not a decimal long throws NumberFormatException.
            if (splitData.length == 2) {
                resultMap.put(splitData[0], Long.parseLong(splitData[1]));
            }
        }
        return resultMap;
    }

}
