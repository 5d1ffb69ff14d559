package a.a.a;

import fi.iki.elonen.NanoHTTPD;

/**
 * Adapter: the obfuscated name under which the app names fi.iki.elonen.NanoHTTPD.Response.Status
 * (nanohttpd 2.3.1), with the statuses the app answers with.
 */
public enum q {
    OK(NanoHTTPD.Response.Status.OK),
    PARTIAL_CONTENT(NanoHTTPD.Response.Status.PARTIAL_CONTENT);

    final NanoHTTPD.Response.Status status;

    q(NanoHTTPD.Response.Status status) {
        this.status = status;
    }
}
