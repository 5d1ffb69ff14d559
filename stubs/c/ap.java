package c;

import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * Adapter: the obfuscated name under which the app calls okhttp3.OkHttpClient.Builder
 * (okhttp 3.14.9). Hands every call on to the real builder.
 */
public final class ap {
    private final OkHttpClient.Builder builder;

    public ap() {
        this(new OkHttpClient.Builder());
    }

    ap(OkHttpClient.Builder builder) {
        this.builder = builder;
    }

    /** connectTimeout(long, TimeUnit) */
    public ap a(long timeout, TimeUnit unit) {
        builder.connectTimeout(timeout, unit);
        return this;
    }

    /** readTimeout(long, TimeUnit) */
    public ap b(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    /** writeTimeout(long, TimeUnit) */
    public ap c(long timeout, TimeUnit unit) {
        builder.writeTimeout(timeout, unit);
        return this;
    }

    /** cookieJar(CookieJar) */
    public ap a(CookieJar cookieJar) {
        builder.cookieJar(cookieJar);
        return this;
    }

    /** build() */
    public an c() {
        return new an(builder.build());
    }
}
