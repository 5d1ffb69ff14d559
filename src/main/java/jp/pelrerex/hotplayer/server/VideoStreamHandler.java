/*
 * Serves local files over HTTP on port 10081 with NanoHTTPD, mapping each requested path to a
 * stored ".dod" file and honoring a single byte range. Playlist paths only swap their extension,
 * other names are encrypted with the key given to the constructor, and the file is streamed from
 * the requested offset with a matching Content-Range.
 */
package jp.pelrerex.hotplayer.server;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.pelrerex.hotplayer.utility.CryptoUtil;

public class VideoStreamHandler extends NanoHTTPD {

    private final static String TAG = "jp.pelrerex.hotplayer.g.a";

    private String key = null;

    public VideoStreamHandler(String emid) {
        super(10081); // the port the player's URLs name (http://localhost:10081/...)
        key = emid;
    }

    @Override
    public final Response serve(IHTTPSession session) {
        Response res = null;
        
        try {
            String url = session.getUri();
            
            
            File file;
            String mimeType = "application/octet-stream";
            String tmp = url;
            // For a playlist, replace changes every ".m3u8" in the path to ".dod", not only the
            // final extension.
            if (url.endsWith(".m3u8")) {
                mimeType = "application/x-mpegURL";
                tmp = url.replace(".m3u8", ".dod");
            } else {
                if (url.endsWith(".ts")) {
                    mimeType = "video/MP2T";
                }
                try {
                    File f = new File(url);
                    String name = f.getName();
                    // Other files are found by the AES-encrypted form of their base name under the
                    // same parent directory, with ".dod" appended.
                    name = CryptoUtil.aesEncrypt(name, key);
                    tmp = f.getParent() + "/" + name + ".dod";
                } catch (Exception ex) {
                    ex.printStackTrace();
                    tmp = null;
                }
            }

            file = new File(tmp);
            
            long fileLength = file.length();

            FileInputStream fis;
            fis = new FileInputStream(file);
            
            Status statuc = Status.OK;
            long length = fileLength;
            String contentRange = null;

            // bytes=59768832-
            Map headers = session.getHeaders();

            // NanoHTTPD stores header names in lower case, so the lookup key is range.
            String header = (String) headers.get("range");
            if (header == null) {
                statuc = Status.OK;
            }
            else {
                // Defaults apply when a part is missing or unparsable: start 0, and end -1 meaning
                // open-ended; if the header does not match at all, group throws, both defaults
                // stay, and the whole file is sent with status 206.
                long rangeStart_temp = 0;
                long rangeEndchk_temp = -1;
                Pattern p = Pattern.compile("bytes=(\\d+)-(\\d*)");
                Matcher matcher = p.matcher(header);
                matcher.find();
                try {
                    rangeStart_temp = Long.parseLong(matcher.group(1));
                } catch (Exception ex) {
                    // do none;
                }
                try {
                    rangeEndchk_temp = Long.parseLong(matcher.group(2));
                } catch (Exception ex) {
                    // do none;
                }

                
                statuc = Status.PARTIAL_CONTENT;
                
                fis.skip(rangeStart_temp);
                // For a 1000-byte file, bytes=100-199 gives length 100 and range bytes
                // 100-199/1000, while bytes=100- gives length 900 and range bytes 100-999/1000.
                length = rangeEndchk_temp >= 0 ? rangeEndchk_temp - rangeStart_temp + 1 : fileLength - rangeStart_temp;
                contentRange = "bytes " + rangeStart_temp + "-" + (rangeStart_temp + length - 1) + "/" + fileLength;
            }
            
            res = NanoHTTPD.newFixedLengthResponse(statuc, mimeType, fis, length);
            if (contentRange != null) {
                res.addHeader("Content-Range", contentRange);
            }
            
        } catch (IOException e) {
            // An IOException, such as a missing file, is printed and the method returns null as
            // the response.
            e.printStackTrace();
        }
        return res;

    }

}
