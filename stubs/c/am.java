package c;

import java.nio.charset.Charset;

import okhttp3.MediaType;

/**
 * Adapter: the obfuscated name under which the app calls okhttp3.MediaType (okhttp 3.14.9).
 * Hands every call on to the real type.
 */
public final class am {
    final MediaType type;

    private am(MediaType type) {
        this.type = type;
    }

    /** parse(String): null when the string is no media type, as okhttp answers. */
    public static am a(String string) {
        MediaType parsed = MediaType.parse(string);
        return parsed == null ? null : new am(parsed);
    }

    /** charset(Charset defaultValue) */
    public Charset a(Charset defaultValue) {
        return type.charset(defaultValue);
    }

    @Override
    public String toString() {
        return type.toString();
    }
}
