/*
 * Signals that a download write stopped because a cancel request matched the item.
 */
package jp.pelrerex.hotplayer.writer;

public class CancelException extends Exception {
    public CancelException(String message) {
        super(message);
    }
}
