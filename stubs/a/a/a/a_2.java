package a.a.a;

import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Adapter: the obfuscated name under which the app subclasses fi.iki.elonen.NanoHTTPD
 * (org.nanohttpd:nanohttpd:2.3.1). start() and stop() are NanoHTTPD's own; serve(IHTTPSession)
 * hands the request on to {@link #a(l)} and its answer back to NanoHTTPD.
 */
public abstract class a_2 extends NanoHTTPD {
    /** The port the player's URLs name (http://localhost:10081/...). */
    static final int PORT = 10081;

    public a_2() {
        super(PORT);
    }

    /** serve(IHTTPSession) */
    public abstract n a(l session);

    @Override
    public final Response serve(IHTTPSession session) {
        return a(new l(session));
    }

    /** newFixedLengthResponse(Response.Status, String, InputStream, long) */
    public static n a(q status, String mimeType, InputStream data, long totalBytes) {
        return new n(status.status, mimeType, data, totalBytes);
    }
}
