package b.a.a;

import java.net.URI;

/**
 * Adapter: the obfuscated name of the m3u8 parser's Element (one media segment), filled from
 * com.iheartradio.m3u8.data.TrackData (open-m3u8 0.2.4).
 */
public final class a_2 {
    private final String title;
    private final URI uri;
    private final f encryption;

    a_2(String title, URI uri, f encryption) {
        this.title = title;
        this.uri = uri;
        this.encryption = encryption;
    }

    /** getTitle(): the #EXTINF title, or null when the line has none */
    public String a() {
        return title;
    }

    /** getURI(): the segment URI as written in the playlist */
    public URI b() {
        return uri;
    }

    /** getEncryptionInfo(): the key in force for this segment, or null when it is not encrypted */
    public f c() {
        return encryption;
    }
}
