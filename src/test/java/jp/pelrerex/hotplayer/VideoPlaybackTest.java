/*
 * Launches the video screen with the intents the app sends for downloaded files, downloaded HLS,
 * streams and HLS streams, then checks which URI the shadowed player was given and what a plain
 * HTTP GET on it returns. Downloaded and streamed movies go through the local server on port
 * 10081, whose answers, ranged reads included, must equal the plain bytes. HLS streams go straight
 * to the remote playlist. The last two tests cover resuming from a saved position and the error
 * dialog that closes the screen.
 */
package jp.pelrerex.hotplayer;

import static jp.pelrerex.hotplayer.VideoTestSupport.CONTENT_ID;
import static jp.pelrerex.hotplayer.VideoTestSupport.FILE_ID;
import static jp.pelrerex.hotplayer.VideoTestSupport.get;
import static jp.pelrerex.hotplayer.VideoTestSupport.plainMovie;
import static jp.pelrerex.hotplayer.VideoTestSupport.slice;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.pelrerex.hotplayer.VideoTestSupport.Reply;
import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * V1-V3: VideoActivity opened as the app opens it plays through the local server on 10081, which
 * answers with the decrypted movie; resume and the playback error path.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest extends VideoScreenTestBase {

    @Test
    public void downloadedFilePlaysDecryptedThroughTheLocalServer() throws Exception {
        byte[] plain = plainMovie(400000);
        File dod = VideoTestSupport.writeDod(saveDir, plain);
        launch(fileIntent(dod.getAbsolutePath()));

        // The local server is addressed by the encoded absolute path of the .dod; its body
        // matching the plain bytes shows it skips the 1 MiB header and decrypts the encrypted
        // head.
        String url = "http://localhost:10081" + UrlUtils.encode(dod.getAbsolutePath());
        assertEquals(Uri.parse(url), shadowOf(player).getSourceUri());
        assertTrue(player.isPlaying());
        assertArrayEquals(plain, get(url, null).body);
    }

    @Test
    public void downloadedHlsPlaysItsStoredPlaylistAndSegments() throws Exception {
        addLibraryRow("hls");
        // Downloaded HLS keeps the playlist as <fileId>.dod and each segment under its name
        // AES-encrypted with "<contentId>+<fileId>", plus .dod, both written unencrypted here.
        // Requests for the .m3u8 path and for seg0.ts beside it must map back to those two files.
        String fileKey = CONTENT_ID + "+" + FILE_ID;
        byte[] playlist = "#EXTM3U\n#EXTINF:10.0,\nseg0.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(saveDir, FILE_ID + ".dod").toPath(), playlist);
        byte[] segment = plainMovie(3000);
        Files.write(new File(saveDir, CryptoUtil.aesEncrypt("seg0.ts", fileKey) + ".dod").toPath(), segment);
        // MainActivity and the download notification name the playlist (ContentItem.getStreamPath).
        String path = saveDir.getAbsolutePath() + "/" + FILE_ID + ".m3u8";
        VideoActivity activity = launch(fileIntent(path));

        String url = "http://localhost:10081" + UrlUtils.encode(path);
        assertEquals(Uri.parse(url), shadowOf(player).getSourceUri());
        assertArrayEquals(playlist, get(url, null).body);
        assertArrayEquals(segment, get(url.replace(FILE_ID + ".m3u8", "seg0.ts"), null).body);

        // back from the background the same server answers again
        controllerOf(activity).pause().stop().restart().start().resume();
        assertArrayEquals(playlist, get(url, null).body);
    }

    @Test
    public void streamingPlaysTheDecryptedStreamWithRanges() throws Exception {
        byte[] plain = plainMovie(400000);
        // The player gets the local server's /<fileId> URL, not the store URL, and both a full
        // read and a ranged one return plain bytes.
        launch(streamingIntent(store.url() + "stream/" + FILE_ID, QualityLevels.STREAMING - 1));

        String url = "http://localhost:10081/" + FILE_ID;
        assertEquals(Uri.parse(url), shadowOf(player).getSourceUri());
        assertArrayEquals(plain, get(url, null).body);
        // An open-ended range from byte 350000 must answer 206 Partial Content with the last
        // 400000 - 350000 = 50000 plain bytes.
        Reply seek = get(url, "bytes=350000-");
        assertEquals(206, seek.status);
        assertArrayEquals(slice(plain, 350000, 400000), seek.body);
    }

    @Test
    public void hlsStreamingPlaysTheRemotePlaylist() {
        // HLS streaming bypasses the local server: the player's source is the store's playlist URL
        // itself.
        String url = store.url() + "hls/" + FILE_ID + "/index.m3u8";
        launch(streamingIntent(url, QualityLevels.HLS - 1));
        assertEquals(Uri.parse(url), shadowOf(player).getSourceUri());
        assertTrue(player.isPlaying());
    }

    @Test
    public void playbackResumesWhereItStopped() throws Exception {
        File dod = VideoTestSupport.writeDod(saveDir, plainMovie(400000));
        VideoActivity first = launch(fileIntent(dod.getAbsolutePath()));
        // Seeking to 50000 ms and destroying the screen stores the position; with "resume" set in
        // the intent, the next launch on the same file starts there.
        player.seekTo(50000);
        idle();
        controllerOf(first).pause().stop().destroy();

        launch(fileIntent(dod.getAbsolutePath()));
        assertEquals(50000, player.getCurrentPosition());
    }

    @Test
    public void playbackErrorShowsTheDialogOnTheScreenAndCloses() throws Exception {
        File dod = VideoTestSupport.writeDod(saveDir, plainMovie(400000));
        VideoActivity activity = launch(fileIntent(dod.getAbsolutePath()));
        // Fires the player's error listener as the framework would on a playback failure, with
        // what and extra codes 1 and 0.
        shadowOf(player).invokeErrorListener(1, 0);
        idle();

        Dialog shown = null;
        // Several dialogs may have been shown; the one kept is a showing dialog whose message view
        // starts with the screen's error text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.message);
            if (dialog.isShowing() && message != null && message.getText().toString().startsWith("予期せぬエラー")) {
                shown = dialog;
            }
        }
        assertNotNull("error dialog", shown);
        // built on the screen itself: a dialog on the application context has no window to show in
        Context context = shown.getContext();
        // Unwraps ContextWrapper layers, such as a themed wrapper, until an Activity or a plain
        // context is reached, so the comparison sees the dialog's real owner.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        assertSame(activity, context);
        assertFalse(activity.isFinishing());
        ((Button) shown.findViewById(R.id.positiveButton)).performClick();
        idle();
        // Only the positive button closes the screen.
        assertTrue(activity.isFinishing());
    }
}
