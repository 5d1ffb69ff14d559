/*
 * Toggles playback from the player's button by starting MusicService with an intent. The intent's
 * status extra is pause or play, and it carries the current file path and decryption key.
 * isPlaying is flipped before the intent is sent. The button then changes to the icon for the next
 * action: play after pausing, pause after resuming.
 */
package jp.pelrerex.hotplayer;

import android.content.Intent;
import android.view.View;

final class PlayPauseListener implements View.OnClickListener {

    // region 참조
    final MusicPlayerActivity activity;

    PlayPauseListener(MusicPlayerActivity musicPlayerActivity) {
        this.activity = musicPlayerActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.isPlaying) {
            //サービスに「止めてー」と連絡
            activity.isPlaying = false;
            Intent service = new Intent(activity, MusicService.class);
            service.putExtra("status", "pause");
            service.putExtra("file_path", activity.filePath);
            service.putExtra("decryption_key", activity.decryptionKey);
            activity.startService(service);
            //ボタンを再生に変更
            activity.controlButton.setBackgroundResource(R.drawable.music_play);
        } else {
            //サービスに「再生してー」と連絡
            activity.isPlaying = true;
            Intent service = new Intent(activity, MusicService.class);
            service.putExtra("status", "play");
            service.putExtra("file_path", activity.filePath);
            service.putExtra("decryption_key", activity.decryptionKey);
            activity.startService(service);
            //ボタンをポーズに戻す
            activity.controlButton.setBackgroundResource(R.drawable.music_pause);
        }
    }
}
