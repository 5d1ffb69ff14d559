/*
 * Thrown when a download stops because the network no longer allows it.
 */
package jp.pelrerex.hotplayer.writer;

public class WifiConnectionException extends Exception {
    public WifiConnectionException(String message) {
        super(message);
    }
}
