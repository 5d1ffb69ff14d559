package c;

import okhttp3.RequestBody;

/**
 * Adapter: the obfuscated name under which the app calls okhttp3.RequestBody (okhttp 3.14.9).
 * Hands every call on to the real body.
 */
public final class av {
    final RequestBody body;

    av(RequestBody body) {
        this.body = body;
    }

    /** create(MediaType, byte[]) */
    public static av a(am contentType, byte[] content) {
        return new av(RequestBody.create(contentType == null ? null : contentType.type, content));
    }
}
