package jp.pelrerex.hotplayer.library2;

/**
 * ダウンロード状態. ContentItem.setStatus takes the constant minus one.
 */
public final class DownloadStatus {
    public static final int QUEUED = 1;
    public static final int DOWNLOADING = 2;
    public static final int DOWNLOADED = 3;
    public static final int ERROR = 4;
}
