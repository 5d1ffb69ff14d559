/*
 * Sets the music stream volume from the volume bar, except while the player is muted.
 */
package jp.pelrerex.hotplayer;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    // region 참조
    final MusicPlayerActivity activity;
    final AudioManager audioManager;

    VolumeSeekListener(MusicPlayerActivity musicPlayerActivity, AudioManager audioManager) {
        this.activity = musicPlayerActivity;
        this.audioManager = audioManager;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (activity.muted) {
            // ミュート中は音量を変えない
        } else {
            // The bar's progress is used directly as the stream volume index, so the bar's range
            // must match the stream's. Flags 0 shows no system volume UI and plays no sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) { }
}
