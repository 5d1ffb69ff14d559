package c.a;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Adapter: the obfuscated name under which the app reads okhttp3.internal.Util's UTF-8 charset
 * (okhttp 3.14.9 itself takes it from StandardCharsets).
 */
public final class c_2 {
    /** UTF_8 */
    public static final Charset e = StandardCharsets.UTF_8;

    private c_2() {
    }
}
