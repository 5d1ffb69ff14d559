/*
 * Formats the current device-local time as yyyyMMddHHmmss for the request-date header, using a new
 * formatter on each call.
 */
package jp.pelrerex.hotplayer.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日付ユーティリティ.
 */
public final class DateUtil {
    /**
     * request-date ヘッダの値: 現在時刻を時刻サーバと同じ yyyyMMddHHmmss 形式で返す.
     */
    public static String getRequestDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
