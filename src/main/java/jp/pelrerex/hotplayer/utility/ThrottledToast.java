/*
 * A Runnable, posted to a handler, that shows a long custom toast unless the same text was shown
 * less than four seconds earlier.
 */
package jp.pelrerex.hotplayer.utility;

import android.widget.Toast;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.CustomToast;

final class ThrottledToast implements Runnable {
    ThrottledToast(final String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        final long cur = System.currentTimeMillis();
        // skip if the same message was shown within the last 4 seconds
        if (!message.equals(MemoryErrorNotifier.lastMessage)
                || cur - MemoryErrorNotifier.lastShownTime >= 4000) {
            // The time and text are stored before the toast is shown: a repeat at 3,999 ms is
            // skipped, one at 4,000 ms is shown, and a different message always shows at once.
            MemoryErrorNotifier.lastMessage = message;
            MemoryErrorNotifier.lastShownTime = System.currentTimeMillis();
            CustomToast.makeCustomToast(AppConfig.getInstance().context, message, Toast.LENGTH_LONG).show();
        }
    }

    final String message;
}
