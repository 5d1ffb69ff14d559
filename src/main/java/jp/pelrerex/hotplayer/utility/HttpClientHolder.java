package jp.pelrerex.hotplayer.utility;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.concurrent.TimeUnit;

import jp.pelrerex.hotplayer.MainActivity;

enum HttpClientHolder {
    /**
     * Built once, on first use of INSTANCE; its cookie store comes from
     * MainActivity.getInstance().getApplicationContext(), which must be available by then.
     */
    INSTANCE;
    // タイムアウトと永続化クッキーを設定した共通クライアント
    public final c.an client = new c.ap()
            .a(10L, TimeUnit.SECONDS)
            .b(10L, TimeUnit.SECONDS)
            .c(10L, TimeUnit.SECONDS)
            .a(new PersistentCookieJar(new SetCookieCache(),
                    new SharedPrefsCookiePersistor(MainActivity.getInstance().getApplicationContext())))
            .c();
}
