package jp.pelrerex.hotplayer.download;

import jp.pelrerex.hotplayer.library2.ContentItem;

/**
 * ダウンロードメソッドに対するコールバックインターフェース
 * 
 */
public interface DownloadCallback {

    /** Error code: I/O */
    int FAILUR_IO = 3;
    
    /** Error code: No Space */
    int FAILUR_NO_SPACE = 2;
    
    /** Error code: Wi-Fi */
    int FAILUR_WIFI = 1;
    
    /** Error code: SD card */
    int FAILUR_SD = 6;
    
    /** Error code: Cancel */
    int FAILUR_CANCEL = 4;
    
    /** Error code: Unexpected */
    int FAILUR_UNEXPEXTED = 9;

    /**
     * ダウンロードタスクの進捗を処理します。
     * 
     * @param entry URLエントリ
     * @param downloadProgress 進捗
     */
    void onProgress(ContentItem entry, long downloadProgress);

    /**
     * ダウンロードタスクのエラーを処理します。
     * 
     * @param entry URLエントリ
     * @param errorCode エラーコード
     */
    void onFailure(ContentItem entry, int errorCode);

    /**
     * ダウンロードタスクのキャンセルされたステータスを確認します。
     * @return キャンセルならtrue
     */
    boolean isCancelled();

}
