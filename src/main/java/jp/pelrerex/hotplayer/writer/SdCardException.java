/*
 * IOException subtype thrown when the download's temporary document cannot be created.
 */
package jp.pelrerex.hotplayer.writer;

import java.io.IOException;

public class SdCardException extends IOException {

    public SdCardException() {
    }

    public SdCardException(final String message) {
        super(message);
    }
}
