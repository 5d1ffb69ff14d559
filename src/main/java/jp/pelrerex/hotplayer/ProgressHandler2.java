/*
 * Applies progress messages from PlaybackServiceCallback to the player screen: the seek bar, the
 * elapsed and total time labels, and the saved position in stateCode.
 */
package jp.pelrerex.hotplayer;

import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

final class ProgressHandler2 extends Handler {

    // region 참조
    final MusicPlayerActivity activity;

    ProgressHandler2(MusicPlayerActivity musicPlayerActivity) {
        this.activity = musicPlayerActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        //Activity上の各表示を更新する
        int len = msg.getData().getInt("duration");
        int pos = msg.getData().getInt("progress");
        // Views are looked up on every message, and any view absent from the layout is skipped.
        SeekBar seek = (SeekBar) activity.findViewById(R.id.music_seek);
        if (seek != null) {
            seek.setMax(len);
            seek.setProgress(pos);
        }
        TextView nowTimeText = (TextView) activity.findViewById(R.id.now_time);
        TextView endTimeText = (TextView) activity.findViewById(R.id.end_time);
        if (nowTimeText != null && endTimeText != null) {
            nowTimeText.setText(activity.formatTime(pos));
            endTimeText.setText(activity.formatTime(len));
        }
        // Stored even when the views are missing.
        activity.stateCode = pos;//今のポイントを保存
    }
}
