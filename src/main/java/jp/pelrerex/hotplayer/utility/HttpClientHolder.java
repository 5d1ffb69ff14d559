package jp.pelrerex.hotplayer.utility;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.concurrent.TimeUnit;

enum HttpClientHolder {
    /**
     * Built once, on first use of INSTANCE; its cookie store takes the application's context.
     */
    INSTANCE;
    // タイムアウトと永続化クッキーを設定した共通クライアント
    public final c.an client = new c.ap()
            .a(10L, TimeUnit.SECONDS)
            .b(10L, TimeUnit.SECONDS)
            .c(10L, TimeUnit.SECONDS)
            .a(new PersistentCookieJar(new SetCookieCache(),
                    new SharedPrefsCookiePersistor(GoogleAnalyticsUtil.getAppContext())))
            .c();
}
