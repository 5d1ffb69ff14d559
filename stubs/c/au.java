package c;

import okhttp3.Request;

/**
 * Adapter: the obfuscated name under which the app calls okhttp3.Request.Builder
 * (okhttp 3.14.9). Hands every call on to the real builder.
 */
public final class au {
    private final Request.Builder builder = new Request.Builder();

    /** url(String) */
    public au a(String url) {
        builder.url(url);
        return this;
    }

    /** method(String, RequestBody) */
    public au a(String method, av body) {
        builder.method(method, body == null ? null : body.body);
        return this;
    }

    /** addHeader(String, String) */
    public au b(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    /** post(RequestBody) */
    public au a(av body) {
        builder.post(body.body);
        return this;
    }

    /** build() */
    public Request a() {
        return builder.build();
    }
}
