/*
 * Holds one OkHttp client for the package, with 10-second connect, read and write timeouts and
 * cookies kept in SharedPreferences so they survive app restarts.
 */
package jp.pelrerex.hotplayer.utility;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * An enum constant gives a single instance whose initialization the JVM runs under class-init
 * locking, so concurrent first callers all see one client.
 */
enum HttpClientHolder {
    /**
     * Built once, on first use of INSTANCE; its cookie store takes the application's context.
     */
    INSTANCE;
    // タイムアウトと永続化クッキーを設定した共通クライアント
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
            .cookieJar(new PersistentCookieJar(new SetCookieCache(),
                    new SharedPrefsCookiePersistor(GoogleAnalyticsUtil.getAppContext())))
            .build();
}
