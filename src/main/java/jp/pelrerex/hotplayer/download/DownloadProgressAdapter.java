/*
 * Forwards each progress notification from the file writer straight to the download callback, with
 * the same item and progress value, so the callback sees the writer's progress directly.
 */
package jp.pelrerex.hotplayer.download;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.writer.ProgressListener;

/**
 * {@link ProgressListener}の実装クラス。
 * 
 */
final class DownloadProgressAdapter implements ProgressListener {

    /** フィールド: ダウンロードタスク */
    final DownloadTask task;
    
    /** フィールド: ダウンロードコンテキスト */
    final DownloadCallback callback;

    /**
     * コンストラクタ。
     * 
     * @param task ダウンロードタスク
     * @param callback ダウンロードコンテキスト
     */
    DownloadProgressAdapter(DownloadTask task, DownloadCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onProgress(ContentItem item, long downloadProgress) {
        callback.onProgress(item, downloadProgress);
    }

}
