package c;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Adapter: the obfuscated name under which the app calls okhttp3.OkHttpClient
 * (com.squareup.okhttp3:okhttp:3.14.9). Hands every call on to the real client.
 */
public final class an {
    final OkHttpClient client;

    public an() {
        this(new OkHttpClient());
    }

    an(OkHttpClient client) {
        this.client = client;
    }

    /** newBuilder() */
    public ap t() {
        return new ap(client.newBuilder());
    }

    /** newCall(Request) */
    public Call a(Request request) {
        return new Call(client.newCall(request));
    }

    /** okhttp3.Call, as returned by {@link #a(Request)}. */
    public static final class Call {
        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        /** execute() */
        public ax a() throws IOException {
            return new ax(call.execute());
        }
    }
}
