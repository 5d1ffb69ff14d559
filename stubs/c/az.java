package c;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * Adapter: the obfuscated name under which the app calls okhttp3.ResponseBody (okhttp 3.14.9).
 * Hands every call on to the real body.
 */
public final class az {
    private final ResponseBody body;

    az(ResponseBody body) {
        this.body = body;
    }

    /** contentLength() */
    public long b() {
        return body.contentLength();
    }

    /** byteStream() */
    public InputStream c() {
        return body.byteStream();
    }

    /** string() */
    public String e() throws IOException {
        return body.string();
    }
}
