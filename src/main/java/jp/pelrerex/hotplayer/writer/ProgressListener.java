/*
 * Receives the item and the bytes written since the previous report.
 */
package jp.pelrerex.hotplayer.writer;

import jp.pelrerex.hotplayer.library2.ContentItem;

public interface ProgressListener {

    void onProgress(ContentItem item ,long readBytes);
}
