/*
 * Returns the document-tree writer when the offline setting is on, and the plain-file writer
 * otherwise.
 */
package jp.pelrerex.hotplayer.writer;

import jp.pelrerex.hotplayer.settings.AppConfig;

public final class FileWriterFactory {

    public static FileWriter create() {
        AppConfig config = AppConfig.getInstance();
        if (config.getOffline()) {
            return new DocumentFileWriter();
        } else {
            return new LegacyFileWriter();
        }
    }

}
