package jp.pelrerex.hotplayer.download;

/**
 * ダウンロードタスクの終了コンテキスト。
 * 
 */
public final class TaskResult {
          
    /** ダウンロードタスクのステータス */
    private ResultStatus status;
    
    /** ダウンロードの長さ */
    private long bytes;

    /**
     * コンストラクタ。
     * 
     * @param status ダウンロードタスクのステータス
     */
    public TaskResult(ResultStatus status) {
        this(status, 0L);
    }

    /**
     * コンストラクタ。
     * 
     * @param status ダウンロードタスクのステータス
     * @param bytes ダウンロードの長さ
     */
    public TaskResult(ResultStatus status, long bytes) {
        this.status = status;
        this.bytes = bytes;
    }

    /**
     * フィールド {@link #status} を取得します。
     * 
     * @return フィールド {@link #status}
     */
    public final ResultStatus getStatus() {
        return status;
    }

    /**
     * フィールド {@link #bytes} を取得します。
     * 
     * @return フィールド {@link #bytes}
     */
    public final long getBytes() {
        return bytes;
    }

}
