package c;

import okhttp3.FormBody;

/**
 * Adapter: the obfuscated name under which the app calls okhttp3.FormBody.Builder
 * (okhttp 3.14.9). Hands every call on to the real builder.
 */
public final class ad {
    private final FormBody.Builder builder = new FormBody.Builder();

    /** add(String, String) */
    public ad a(String name, String value) {
        builder.add(name, value);
        return this;
    }

    /** build(), as the RequestBody it is */
    public av a() {
        return new av(builder.build());
    }
}
