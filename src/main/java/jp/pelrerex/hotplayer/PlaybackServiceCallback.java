/*
 * Receives MusicService callbacks for the player screen and applies them to MusicPlayerActivity's
 * fields and views. Progress is forwarded as a Message to the activity's progressHandler instead
 * of touching views here. Track changes update the title, path and cover, and completion tears
 * down the binding and closes the screen. The register, unregister and isPlaying members are
 * no-ops here, and isPlaying always returns false.
 */
package jp.pelrerex.hotplayer;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.concurrent.RejectedExecutionException;

import jp.pelrerex.hotplayer.task.ImageLoader;
import jp.pelrerex.hotplayer.settings.AppConfig;

final class PlaybackServiceCallback extends MusicServiceCallbackStub {

    // region 참조
    final MusicPlayerActivity activity;

    PlaybackServiceCallback(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlayCompleted() {
        activity.stopUpdates();
        activity.isPlaying = false;
        // serviceBound is cleared before unregistering and unbinding, so a later teardown does not
        // unbind the same connection twice. Unbinding happens only while the activity still holds
        // a connection.
        if (activity.serviceBound && activity.serviceConnection != null) {
            activity.serviceBound = false;
            activity.unregisterCallback();
            activity.unbindService(activity.serviceConnection);
        }
        activity.finish();
    }

    @Override
    public final void onPlayProgress(int len, int pos) {
        // Sent as a bundle with duration and progress keys, the names ProgressHandler2 reads back.
        Bundle bundle = new Bundle();
        bundle.putInt("duration", len);
        bundle.putInt("progress", pos);
        Message msg = new Message();
        msg.setData(bundle);
        activity.progressHandler.sendMessage(msg);
    }

    @Override
    public final void onPlayPrepared() {
    }

    @Override
    public final void onTrackChanged(String filePath, String title, String coverUrl) {
        // title
        if (activity.titleView != null) {
            // A null title keeps the previous one, and no title is stored at all when titleView is
            // null.
            if (title != null) {
                activity.title = title;
                activity.titleView.setText(title);
            }
        }
        // path
        if (filePath != null) {
            activity.filePath = filePath;
        }
        // cover
        if (activity.coverView != null && coverUrl != null) {
            activity.coverUrl = coverUrl;
            if (activity.coverUrl != null) {
                activity.coverView.setVisibility(View.INVISIBLE);
                activity.coverView.setImageUrl(coverUrl);
                // maskFlg is the inverse of the hideEmpty setting, so masking is on unless
                // hideEmpty is set.
                boolean hideEmpty = AppConfig.getInstance().getHideEmpty();
                boolean maskFlg = !hideEmpty;
                // image downloader
                ImageLoader imageLoader = new ImageLoader(
                        activity.coverView,
                        1,
                        null,
                        maskFlg);

                // start
                try {
                    imageLoader.loadImage(coverUrl);
                } catch (RejectedExecutionException e) {
                    // A load refused by the executor is only logged; the cover view keeps the
                    // state set above.
                    e.printStackTrace();
                }
            } else {
                activity.coverView.setVisibility(View.VISIBLE);
                activity.coverView.setImageResource(R.drawable.onpu);
            }
        }
    }

    @Override
    public final void register(IMusicServiceCallback cb) { }

    @Override
    public final void unregister(IMusicServiceCallback cb) { }

    @Override
    public final boolean isPlaying() { return false; }
}
