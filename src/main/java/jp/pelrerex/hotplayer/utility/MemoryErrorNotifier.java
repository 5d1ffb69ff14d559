/*
 * Shows an out-of-memory image-load message as a toast by posting it to AppConfig's handler;
 * nothing happens while the handler or context is null.
 */
package jp.pelrerex.hotplayer.utility;

public final class MemoryErrorNotifier {
    /**
     * Shared with ThrottledToast, which reads and updates them to suppress repeats.
     */
    static long lastShownTime;
    static String lastMessage;

    public static void showImageLoadError() {
        if (jp.pelrerex.hotplayer.settings.AppConfig.getInstance().handler != null && jp.pelrerex.hotplayer.settings.AppConfig.getInstance().context != null) {
            String message = "メモリ不足のため、画像の読み込みに失敗しました。\n\nアプリの再起動、もしくは端末の再起動をお試し下さい。";

            ThrottledToast toast = new ThrottledToast(message);
            jp.pelrerex.hotplayer.settings.AppConfig.getInstance().handler.post(toast);
        }

    }
}
