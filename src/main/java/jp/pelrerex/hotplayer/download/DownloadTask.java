/*
 * Runs one content download as a Callable and reports problems through a DownloadCallback. call
 * checks cancellation and the Wi-Fi-only setting, then builds the URL, sends a signed request,
 * compares the reported size with available space, and hands the body to a FileWriter that reports
 * progress through a DownloadProgressAdapter. Any exception is logged, mapped to a code with
 * lookupCode, passed to onFailure, and turned into a CANCEL or FAILURE result.
 */
package jp.pelrerex.hotplayer.download;

import android.content.Context;

import okhttp3.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.writer.CancelException;
import jp.pelrerex.hotplayer.writer.FileWriter;
import jp.pelrerex.hotplayer.writer.FileWriterFactory;
import jp.pelrerex.hotplayer.writer.NoSpaceException;
import jp.pelrerex.hotplayer.writer.SdCardException;
import jp.pelrerex.hotplayer.writer.WifiConnectionException;
import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DateUtil;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.FileSizeUtils;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

/**
 * ダウンロードタスク
 * 
 */
public final class DownloadTask implements Callable<TaskResult> {

    /**
     * Maps exception classes to the codes passed to onFailure; Exception.class is the broadest
     * entry, so every Exception subclass resolves to some code.
     */
    private static final Map<Class<? extends Exception>, Integer> CODES =  new HashMap<Class<? extends Exception>, Integer>();
    
    static {
        CODES.put(FileNotFoundException.class, 5);
        CODES.put(SdCardException.class, DownloadCallback.FAILUR_SD);
        CODES.put(NoSpaceException.class, DownloadCallback.FAILUR_NO_SPACE);
        CODES.put(IOException.class, DownloadCallback.FAILUR_IO);
        CODES.put(WifiConnectionException.class, DownloadCallback.FAILUR_WIFI);
        CODES.put(CancelException.class, DownloadCallback.FAILUR_CANCEL);
        CODES.put(Exception.class, DownloadCallback.FAILUR_UNEXPEXTED);
    }

    /**
     * Climbs from the given class through its superclasses and returns the first mapped code, so
     * the most specific listed class wins: FileNotFoundException gives 5 rather than IOException's
     * 3, an unlisted IOException subclass gives 3, and IllegalStateException falls through to
     * Exception and gives 9; null only if nothing up to Object is listed.
     */
    private static Integer lookupCode(Class<?> c) {
        while (c != null) {
            Integer i = CODES.get(c);
            if (i != null) {
                return i;
            }
            c = c.getSuperclass();
        }
        return null;
    }
    
    /** ダウンロードのロケーション */
    private String path;
    
    /** コンテントID */
    private String id;
    
    /** URLエントリ */
    private ContentItem item;
    
    /** ベースURL */
    private String baseUrl;
    
    /** ダウンロードコンテキスト */
    private DownloadCallback callback;
    
    /** コンテキスト */
    private Context context;
    
    /**
     * コンストラクタ。
     * 
     * @param id コンテント id
     * @param context コンテキスト
     * @param item URLエントリ
     * @param baseUrl ベースURL
     * @param path ダウンロードのロケーション
     * @param callback ダウンロードコンテキスト
     */
    public DownloadTask(String id, Context context, ContentItem item, String baseUrl, String path, DownloadCallback callback) {
        this.id = id;
        this.context = context;
        this.item = item;
        this.baseUrl = baseUrl;
        this.path = path;
        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final TaskResult call() {
        DebugLog.logTrace("download start.task==[" + this.id + "]");

        // A task cancelled before it starts returns CANCEL without calling onFailure.
        if (callback.isCancelled()) {
            return new TaskResult(ResultStatus.CANCEL);
        }

        // Wi-Fi onlyの時にWifi接続が無ければCALLBACK:エラーとする
        boolean noWifi = !NetworkUtils.isWifiConnected(context);
        // The download is blocked only when Wi-Fi is down and the Wi-Fi-only setting is on;
        // otherwise it proceeds on any network.
        boolean canDownload = (noWifi && AppSettings.isWifiOnlyDownload(context)) ? false : true;
        if (canDownload == false) {
            callback.onFailure(item, DownloadCallback.FAILUR_WIFI);
            return new TaskResult(ResultStatus.FAILURE);
        }

        try {

            String url;
            // A path that already has an http or https scheme is the full URL; otherwise it is
            // appended to baseUrl with no separator added, so any slash must already be on one
            // side.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                url = path;
            } else {
                url = baseUrl + path;
            }

            Response resource;
                Map headerMap = new HashMap();
                
                String date = DateUtil.getRequestDate();
                headerMap.put("id", "YOUR_CLIENT_ID");
                headerMap.put("request-date", date);
                
                // The signed string joins the item's download URL, the client id and the same date
                // sent in the request-date header with commas; it uses getDownloadUrl, not the url
                // built above.
                String str = item.getDownloadUrl()+",YOUR_CLIENT_ID,"+date;
                String hmacstr = CryptoUtil.hmacSignWithKey(str, "YOUR_HMAC_KEY");
                headerMap.put("hmac", hmacstr);
                
                resource = NetworkUtils.requestWithTimeout(url, headerMap, 120 * 1000);

            // 必要容量チェック
            long dataSize = resource.body().contentLength();
            long aryDataSize = FileSizeUtils.getDataSize();

            // OkHttp reports -1 when the server sends no length, which passes this check;
            // otherwise a body at least as large as FileSizeUtils.getDataSize() fails with
            // FAILUR_NO_SPACE before any file is written.
            if (dataSize >= aryDataSize) {
                callback.onFailure(item, DownloadCallback.FAILUR_NO_SPACE);
                return new TaskResult(ResultStatus.FAILURE);
            }
            
            // The writer receives both the in-progress file and the final file for this path; the
            // result size is read from the final file after write returns.
            File downloadfile = item.getDownloadingFile(path);
            File tofile = item.getFile(path);

            FileWriter writer = FileWriterFactory.create();
            writer.write(context, item, resource.body(), downloadfile, tofile, new DownloadProgressAdapter(this, callback));

            return new TaskResult(ResultStatus.SUCCESS, tofile.length());
            
        } catch (Exception ex) {
            DebugLog.logError("happened Exception.task==[" + this.id + "]"
                    + ", message==[" + ex.getMessage() + "]", ex);
            
            // For example, a CancelException from the writer maps to FAILUR_CANCEL, is still
            // reported through onFailure, and then yields a CANCEL result instead of FAILURE.
            Integer i = lookupCode(ex.getClass());
            if( null == i) {
	            callback.onFailure(item, DownloadCallback.FAILUR_UNEXPEXTED);
            } else {
	            callback.onFailure(item, i);
            }
            
            i = lookupCode(ex.getClass());
            if( null != i && DownloadCallback.FAILUR_CANCEL == i){
                return new TaskResult(ResultStatus.CANCEL);
            }
            return new TaskResult(ResultStatus.FAILURE);
        }
    }

}
