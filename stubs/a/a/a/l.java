package a.a.a;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Adapter: the obfuscated name under which the app reads fi.iki.elonen.NanoHTTPD.IHTTPSession
 * (nanohttpd 2.3.1). Hands every call on to the real session.
 */
public final class l {
    private final NanoHTTPD.IHTTPSession session;

    l(NanoHTTPD.IHTTPSession session) {
        this.session = session;
    }

    /** getHeaders(): request headers, names in lower case */
    public Map<String, String> b() {
        return session.getHeaders();
    }

    /** getUri(): the decoded path */
    public String f() {
        return session.getUri();
    }
}
