package b.a.a;

import java.net.URI;

/**
 * Adapter: the obfuscated name of the m3u8 parser's EncryptionInfo (a segment's #EXT-X-KEY),
 * filled from com.iheartradio.m3u8.data.EncryptionData (open-m3u8 0.2.4).
 */
public final class f {
    private final URI uri;
    private final String method;

    f(URI uri, String method) {
        this.uri = uri;
        this.method = method;
    }

    /** getURI(): the key URI, or null when the tag names none */
    public URI a() {
        return uri;
    }

    /** getMethod(): the METHOD attribute as written, e.g. "AES-128" */
    public String b() {
        return method;
    }
}
