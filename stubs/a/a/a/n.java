package a.a.a;

import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Adapter: the obfuscated name under which the app builds fi.iki.elonen.NanoHTTPD.Response
 * (nanohttpd 2.3.1); it is that Response.
 */
public final class n extends NanoHTTPD.Response {
    n(NanoHTTPD.Response.IStatus status, String mimeType, InputStream data, long totalBytes) {
        super(status, mimeType, data, totalBytes);
    }

    /** addHeader(String, String) */
    public void a(String name, String value) {
        addHeader(name, value);
    }
}
