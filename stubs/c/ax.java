package c;

import okhttp3.Response;

/**
 * Adapter: the obfuscated name under which the app calls okhttp3.Response (okhttp 3.14.9).
 * Hands every call on to the real response.
 */
public final class ax {
    private final Response response;
    private az body;

    ax(Response response) {
        this.response = response;
    }

    /** code() */
    public int b() {
        return response.code();
    }

    /** isSuccessful() */
    public boolean c() {
        return response.isSuccessful();
    }

    /** body() */
    public synchronized az f() {
        if (body == null && response.body() != null) {
            body = new az(response.body());
        }
        return body;
    }

    /** close() */
    public void close() {
        response.close();
    }
}
