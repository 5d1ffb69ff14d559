/*
 * IOException subtype for a created download document that cannot be opened for writing.
 */
package jp.pelrerex.hotplayer.writer;

import java.io.IOException;

public class NoSpaceException extends IOException {

    public NoSpaceException(final String message) {
        super(message);
    }
}
