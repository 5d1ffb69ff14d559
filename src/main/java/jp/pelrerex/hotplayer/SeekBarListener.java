/*
 * Sends seek requests to MusicService when the user drags the progress bar. It uses an intent with
 * status seek, the target position, and the current file path and decryption key.
 */
package jp.pelrerex.hotplayer;

import android.content.Intent;
import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    // region 참조
    final MusicPlayerActivity activity;

    SeekBarListener(MusicPlayerActivity musicPlayerActivity) {
        this.activity = musicPlayerActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes are sent. setProgress calls from ProgressHandler2 arrive with fromUser
        // false, so progress updates are not sent back as seeks.
        if (fromUser) {
            //シークさせるサービスに連絡を取る
            Intent service = new Intent(activity, MusicService.class);
            service.putExtra("status", "seek");
            service.putExtra("seek", progress);
            service.putExtra("file_path", activity.filePath);
            service.putExtra("decryption_key", activity.decryptionKey);
            activity.startService(service);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) { }
}
