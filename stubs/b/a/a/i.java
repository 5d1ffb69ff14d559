package b.a.a;

/**
 * Adapter: the obfuscated name of the m3u8 parser's ParseException; it carries the failure
 * that com.iheartradio.m3u8 (open-m3u8 0.2.4) or reading the stream reported.
 */
public class i extends Exception {
    i(String message, Throwable cause) {
        super(message, cause);
    }
}
