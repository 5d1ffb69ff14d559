/*
 * Checks connectivity and sends HTTP requests through OkHttp. The GET and form-POST paths share
 * the client in HttpClientHolder and add the same User-Agent and Version headers from AppConfig
 * plus any headers from the caller. They hand back only responses with status 200 or 206, left
 * open for the caller. fetchBody and postFormBody wrap those calls, read the body as text and
 * close the response; postBody instead uses a fresh client and turns errors into an empty string.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.apache.http.NameValuePair;

import jp.pelrerex.hotplayer.settings.AppConfig;

public final class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {

        boolean netWorkCheck = true;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both branches overwrite the initial true, so the result depends only on the active
        // network, and null means false.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if(networkInfo != null) {
            // 接続状態を確認
            netWorkCheck = networkInfo.isConnected();
            DebugLog.logTrace("netWorkCheck " + netWorkCheck);
        } else {
            // ネットワーク接続なし
            netWorkCheck = false;
            DebugLog.logTrace("netWorkCheck " + netWorkCheck);
        }

        return netWorkCheck;
    }

    /**
     * Wifiの接続状況確認
     */
    public static boolean isWifiConnected(Context context) {
        // True only when the active network is Wi-Fi and connected; mobile data or no network
        // gives false.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return (info != null
                && info.getType() == ConnectivityManager.TYPE_WIFI
                && info.isConnected());
    }

    /**
     * タイムアウトを指定してGETリクエストを送信する
     *
     * @param timeout タイムアウト[ms]
     */
    public static Response requestWithTimeout(String getUrl, Map<String, String> headerMap,
                                          int timeout) {
        // Every Throwable, including the checked IOException below, is rethrown unchanged through
        // sneakyThrow, even though this method declares no checked exceptions.
        try {
            // A client derived with newBuilder shares the singleton's cookie jar and connection
            // pool but takes the caller's connect timeout in milliseconds; its read and write
            // timeouts stay at the shared client's values.
            OkHttpClient httpClient = HttpClientHolder.INSTANCE.client;

            // タイムアウト時間を設定する
            OkHttpClient newClient = httpClient.newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();

            Response resEntity = null;

            Request.Builder requestBuilder = new Request.Builder()
                    .url(getUrl)
                    .method("GET", null);


            // The value from getQuery is sent as User-Agent and the value from getReferer as a
            // Version header; each is left out when null.
            String Browser = AppConfig.getInstance().getQuery();
            if(Browser != null) {
                requestBuilder.addHeader("User-Agent", Browser);
            }

            String Version = AppConfig.getInstance().getReferer();
            if(Version != null) {
                requestBuilder.addHeader("Version", Version);
            }

            // ヘッダ（クッキー）を追加する
            if (headerMap != null && headerMap.size() > 0) {
                // Caller headers are added after these with addHeader, so a repeated name is sent
                // twice rather than replaced.
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // Client情報の設定、データの取得
            try {
                DebugLog.logTrace(getUrl);
                Response response = newClient.newCall(requestBuilder.build()).execute();
                int statusCode = response.code();
                // On 200 or 206 the open response is returned and the caller must close it. Any
                // other status, e.g. 404, closes the response and throws IOException("HTTP STATUS
                // 404").
                if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
                    resEntity = response;
                } else {
                    response.close();
                    throw new IOException("HTTP STATUS " + String.valueOf(statusCode));
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
            return resEntity;
        } catch (Throwable t) {
            // 検査例外を宣言せずにそのまま再スローする
            throw sneakyThrow(t);
        }
    }

    /**
     * A GET with no extra headers and a 10,000 ms connect timeout; the caller must close the
     * returned response.
     */
    public static Response requestGet(String getUrl) {
        return requestWithTimeout(getUrl, null, 10000);
    }

    public static Response requestPost(String postUrl, List<NameValuePair> params,
                                   Map<String, String> headerMap) throws IOException {

        // Uses the shared client as it is, so all three timeouts are its fixed 10 seconds.
        OkHttpClient httpClient = HttpClientHolder.INSTANCE.client;

        Request.Builder requestBuilder = new Request.Builder()
                .url(postUrl);

        String Browser = AppConfig.getInstance().getQuery();
        if(Browser != null) {
            requestBuilder.addHeader("User-Agent", Browser);
        }

        String Version = AppConfig.getInstance().getReferer();
        if(Version != null) {
            requestBuilder.addHeader("Version", Version);
        }
        // ヘッダ（クッキー）を追加する
        if (headerMap != null && headerMap.size() > 0) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Response resEntity = null;
        try {

            // POST送信パラメータを設定する
            FormBody.Builder formBuilder = new FormBody.Builder();
            // params must be non-null; each pair is added as a form field and encoded by FormBody
            // as application/x-www-form-urlencoded.
            for (final NameValuePair param :  params) {
                formBuilder.add(param.getName(),param.getValue());
            }
            requestBuilder.post(formBuilder.build());

            // Client情報の設定、データの取得
            Response response = httpClient.newCall(requestBuilder.build()).execute();
            int statusCode = response.code();
            // Same status rule as requestWithTimeout: only 200 and 206 are returned open, and
            // other codes close the response and throw.
            if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_PARTIAL) {
                resEntity = response;
            } else {
                response.close();
                throw new IOException("HTTP STATUS " + String.valueOf(statusCode));
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return resEntity;
    }

    public static String postBody(String postUrl, String postBody) {

        // 文字コード未指定の場合はUTF-8を付与する
        MediaType mediaType = MediaType.parse("text/plain");
        Charset charset = StandardCharsets.UTF_8;
        // text/plain carries no charset, so this branch appends charset=utf-8 and the body is
        // encoded as UTF-8.
        if(mediaType!=null) {
            charset = mediaType.charset((Charset) null);
            if(charset ==null) {
                charset = StandardCharsets.UTF_8;
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }

        // 送信データをリクエストボディに変換
        RequestBody body = RequestBody.create(mediaType, postBody.getBytes(charset));

        try {
            // A new client is built on each call, with OkHttp's default timeouts and no cookie
            // jar, so cookies held by the shared client are not sent.
            Response response = new OkHttpClient().newCall(new Request.Builder()
                    .url(postUrl)
                    .post(body)
                    .build()).execute();
            DebugLog.logTrace("doPostBody response.code[" + response.code() + "], isSuccessful[" + response.isSuccessful() + "]");
            if (response.isSuccessful()) {
                // A 2xx response is read into a string, which also closes it; a non-2xx status or
                // an IOException gives an empty string.
                return response.body().string();
            }
            response.close();
        } catch (IOException e) {
            DebugLog.logError("error :" +e.getMessage());
        }
        return "";
    }

    /**
     * URL指定でhttpGetし、レスポンスのBody文字列を返す
     *
     * @param urlStr 取得先のURL文字列
     * @return HttpGetで取得したレスポンス文字列
     */
    public static String fetchBody(String urlStr, final Map<String, String> cookieMap) throws IOException {
        // The response is always closed, even if reading the body throws; errors from
        // requestWithTimeout pass through.
        Response responseBody = requestWithTimeout(urlStr, cookieMap, 10000);
        try {
            return responseBody.body().string();
        } finally {
            responseBody.close();
        }
    }

    /**
     * url指定でhttpPostし、レスポンスのbody文字列を返す
     *
     * @return postで取得したレスポンス文字列
     */
    public static String postFormBody(String postUrl, List<NameValuePair> params,
                                      Map<String, String> headerMap) throws IOException {
        // Unlike in fetchBody, an IOException here comes through the declared throws clause; the
        // response is closed whether or not reading succeeds.
        Response responseBody = requestPost(postUrl, params, headerMap);
        try {
            return responseBody.body().string();
        } finally {
            responseBody.close();
        }
    }

    /**
     * The cast to T is unchecked and erased, so nothing is checked at run time and any Throwable
     * escapes unchanged. Returning RuntimeException lets callers write throw, so the compiler sees
     * that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
