/*
 * Parses an M3U8 stream with open-m3u8's lenient PlaylistParser into an unmodifiable list of a_2,
 * one per media track; parser and URI-syntax failures become i, and a playlist with no media
 * playlist gives an empty list.
 */
package b.a.a;

import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.ParseException;
import com.iheartradio.m3u8.ParsingMode;
import com.iheartradio.m3u8.PlaylistException;
import com.iheartradio.m3u8.PlaylistParser;
import com.iheartradio.m3u8.data.EncryptionData;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.TrackData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter: the obfuscated name of the m3u8 parser's PlayList. Parsing is handed on to
 * com.iheartradio.m3u8.PlaylistParser (open-m3u8 0.2.4, lenient mode); its media segments become
 * the elements.
 */
public final class j {
    private final List<a_2> elements;

    private j(List<a_2> elements) {
        this.elements = elements;
    }

    /** parse(InputStream) */
    public static j a(InputStream stream) throws i {
        Playlist playlist;
        try {
            playlist = new PlaylistParser(stream, Format.EXT_M3U, Encoding.UTF_8, ParsingMode.LENIENT).parse();
        } catch (IOException | ParseException | PlaylistException e) {
            throw new i(e.getMessage(), e);
        }
        List<a_2> elements = new ArrayList<>();
        if (playlist.hasMediaPlaylist()) {
            for (TrackData track : playlist.getMediaPlaylist().getTracks()) {
                f encryption = null;
                if (track.isEncrypted()) {
                    EncryptionData key = track.getEncryptionData();
                    encryption = new f(key.hasUri() ? toUri(key.getUri()) : null, key.getMethod().getValue());
                }
                String title = track.hasTrackInfo() ? track.getTrackInfo().title : null;
                elements.add(new a_2(title, toUri(track.getUri()), encryption));
            }
        }
        return new j(Collections.unmodifiableList(elements));
    }

    private static URI toUri(String uri) throws i {
        try {
            return new URI(uri);
        } catch (URISyntaxException e) {
            throw new i(e.getMessage(), e);
        }
    }

    /** getElements() */
    public List<a_2> a() {
        return elements;
    }
}
