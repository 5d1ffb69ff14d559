package jp.pelrerex.hotplayer.download;

/**
 * ダウンロードタスクのステータス
 * 
 */
public enum ResultStatus {

    /** キャンセル */
    CANCEL,
    
    /** 失敗 */
    FAILURE,
    
    /** 成功 */
    SUCCESS

}
