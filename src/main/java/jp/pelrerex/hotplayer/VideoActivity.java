/*
 * Plays one video in either a flat player view or a VR view, chosen by the launching intent, and
 * keeps resume points and bookmarks for it. onCreate reads the intent, builds the layout and picks
 * a playback source by mode: a local HTTP server for files or streamed content, or a remote URL
 * played directly. It then applies the saved resume time and starts playback. onPause saves the
 * position and tears down the player and the servers, and onRestart starts the servers again and
 * resumes. Bookmarks are second offsets stored as comma-separated text in the activity's
 * preferences and listed in a grid that replaces or overlays the player.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.server.FileHandler;
import jp.pelrerex.hotplayer.server.StreamServer;
import jp.pelrerex.hotplayer.server.VideoStreamHandler;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.ui.DougakanVideoView;
import jp.pelrerex.hotplayer.ui.MediaControllerEx;
import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.DateUtil;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.NetworkUtils;
import jp.pelrerex.hotplayer.utility.ReferrerStore;
import jp.pelrerex.hotplayer.utility.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the completion and error listener for the flat view only; the VR view reports through
 * the event listener wired in setupPlayerListeners.
 */
public class VideoActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    DougakanVideoView videoView = null;
    DougakanVrVideoView vrVideoView = null;
    String userId = null;
    private String decryptionKey = null;    //暗号化されている場合の鍵.
    private String filePath = null;         //ファイルのフルパス.
    String fileName = null;                 //ファイル名.
    private SharedPreferences prefs = null; //レジューム、ブックマークに使用する永続化領域へのアクセサ.
    /**
     * Used as the path on the local stream server in streaming mode.
     */
    private String contentId = null;
    /**
     * Read per video from the PostedFirstPlay preferences and handed to the flat player before it
     * starts.
     */
    private boolean firstPlayPosted = false;
    private boolean initialized2 = false;
    /**
     * Key for bookmarks, resume time and the first-play flag; also sent with bookmark uploads,
     * review URLs and tracking.
     */
    String videoId = null;

    /**
     * Last bookmarked position in whole seconds, set by onBookmarkAdd from the player's
     * millisecond position.
     */
    int currentIndex = -1;
    /**
     * 0 while playing and MENU_LIST_OPEN while the bookmark grid is shown; key handling, touch
     * handling and onPause depend on it.
     */
    private int menuState = 0;
    /**
     * Player position in milliseconds, captured when the bookmark list opens; back resumes from
     * it, and onPause stores it if the list is still open.
     */
    int savedPosition = 0;
    /**
     * Intent mode, compared with QualityLevels constants minus one to choose the playback source.
     */
    private int mode;

    /**
     * Future of the StreamServer task, cancelled in onPause.
     */
    Future loadTask = null;
    /**
     * Local servers that feed the player; only the one for the current mode and content type is
     * created.
     */
    StreamServer streamLoader = null;
    FileHandler fileStreamer = null;
    VideoStreamHandler altStreamer = null;
    ArrayList playList = null;
    /**
     * While true, showReviewIfNeeded returns false without opening a dialog.
     */
    boolean reviewMode = false;
    String statusText = "";

    /** 指定IDのブックマークをサーバーへ送信する. */
    private void uploadBookmarks(String id, String csv) {
        // Runs LeafSetTask on its own thread, so this returns as soon as the thread is started.
        new Thread(new LeafSetTask(this, id, csv)).start();
    }

    private void saveBookmarks(String id, ArrayList list) {
        // Saves locally and also uploads.
        saveBookmarks(id, list, true);
    }

    static String leafIdOf(String json) {
        return parseLeafId(json);
    }

    /** 現在の再生位置(秒)をブックマークに追加する. */
    static void onBookmarkAdd(VideoActivity activity) {
        // Reads the position from whichever view is active; the value is in milliseconds and is
        // turned into seconds below.
        if(activity.isVr) {
            activity.currentIndex = (int) activity.vrVideoView.getCurrentPosition();
        }
        else {
            activity.currentIndex = activity.videoView.getCurrentPosition();
        }
        // Integer division truncates to whole seconds, so 65432 ms becomes 65, and two adds within
        // the same second give one bookmark.
        activity.currentIndex /= 1000;
        String id = activity.videoId;
        int index = activity.currentIndex;
        DebugLog.logTrace("isBookmarked");
        // Nothing happens when this second is already stored; otherwise it goes to the front of
        // the list and is saved, uploaded and confirmed with a toast.
        if(!activity.loadBookmarks(id).contains(String.valueOf(index))) {
            String addId = activity.videoId;
            int addIndex = activity.currentIndex;
            DebugLog.logTrace("addBookmark id=" + addId + " index=" + addIndex);
            ArrayList list = activity.loadBookmarks(addId);
            list.remove(String.valueOf(addIndex));
            list.add(0, String.valueOf(addIndex));
            activity.saveBookmarks(addId, list);
            CustomToast.makeCustomToast(activity.getApplicationContext(),
                    ResourceHelper.getStringResource(activity, R.string.I0008), 0).show();
        }
    }

    static void playFrom(VideoActivity activity, int position) {
        // Used when a bookmark is picked: closes the list and resumes from the given position.
        activity.playIndex(position);
    }

    /** 現在の再生位置を保存してブックマーク一覧を表示する. */
    static void onBookmarkShow(VideoActivity activity) {
        DebugLog.logError("bookmarkShowListener");
        // The position is captured before the list opens because makeList pauses the player; back
        // and onPause use it later.
        if(activity.isVr) {
            activity.savedPosition = (int) activity.vrVideoView.getCurrentPosition();
        }
        else {
            activity.savedPosition = activity.videoView.getCurrentPosition();
        }
        // Passing true makes an empty list hand control back to the player controls instead of
        // opening an empty grid.
        activity.makeList(true);
    }

    /**
     * ブックマークをカンマ区切りの文字列から読み込む.
     * @param id 動画ID
     * @return ブックマーク位置のリスト
     */
    private ArrayList loadBookmarks(String id) {
        DebugLog.logTrace("loadBookmarks id=" + id);
        // Stored under the video id itself; a missing key reads as an empty string.
        String csv = prefs.getString(String.valueOf(id), "");
        DebugLog.logTrace("csv=" + csv);
        String[] items = csv.split(",");
        // Splitting an empty string yields one empty item, so that case returns a fresh empty list
        // instead of a list holding "".
        if(items.length != 0 && items[0].length() != 0) {
            return new ArrayList<String>(Arrays.asList(items));
        }
        return new ArrayList<String>(21);
    }

    protected final void deleteBookmark(String id, int index) {
        DebugLog.logTrace("deleteBookmark id=" + id + " index=" + index);
        ArrayList list = loadBookmarks(id);
        // Removes by text, so index 65 removes "65"; an absent value leaves the list unchanged,
        // but the list is still saved and uploaded.
        list.remove(String.valueOf(index));
        saveBookmarks(videoId, list);
    }

    protected final void saveBookmarks(String id, ArrayList list, boolean upload) {
        StringBuilder builder = new StringBuilder();
        // Joins the items with commas and then drops the trailing one: ["65","12"] gives "65,12",
        // and an empty list gives "", which loadBookmarks reads back as no bookmarks.
        for(String item : (ArrayList<String>) list) {
            builder.append(item);
            builder.append(",");
        }
        if(builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        // Created here as well, in case this runs before onCreate has set prefs.
        if(null == prefs) {
            prefs = super.getPreferences(MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(String.valueOf(id), builder.toString());
        // commit writes synchronously, so the new list is stored before the upload thread starts.
        editor.commit();
        DebugLog.logTrace("saveBookmarks id=" + id + " " + builder.toString());
        if(upload) {
            // The upload always uses videoId, whatever id was saved.
            uploadBookmarks(videoId, builder.toString());
        }
    }

    /**
     * ブックマーク一覧を表示する.
     * @param fromMenu ブックマークが無い場合にコントロールを戻して終了するならtrue.
     */
    protected final void makeList(boolean fromMenu) {
        DebugLog.logTrace("makeList");
        // Kept in a field; the grid is built from a sorted numeric copy.
        bookmarks = loadBookmarks(videoId);
        // With no bookmarks a toast is shown; from the menu the controls come back and nothing
        // else happens, otherwise an empty grid still opens.
        if(bookmarks.size() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(),
                    ResourceHelper.getStringResource(this, R.string.I0007), 0).show();
            if(fromMenu) {
                if(this.isVr) {
                    vrVideoView.showControlsBriefly();
                    return;
                }
                videoView.restoreControllerView();
                return;
            }
        }
        // The player stays paused while the grid is up; playIndex, reached by back or by picking
        // an item, restarts it.
        if(this.isVr) {
            vrVideoView.hideControls();
            vrVideoView.pauseVideo();
        }
        else {
            videoView.hideControllerView();
            videoView.pause();
        }
        ArrayList positions = new ArrayList();
        for(int i = 0; i < bookmarks.size(); i++) {
            try {
                positions.add(Integer.valueOf((String) bookmarks.get(i)));
            } catch (Exception e) {
                // 数値でない項目は無視する.
            }
        }
        // Sorting as integers orders positions by number, so 5, 30, 120 instead of the text order
        // 120, 30, 5.
        Collections.sort(positions);
        bookmarkAdapter = new BookmarkAdapter(this, this, positions);
        // From here on, back, menu and touch handling treat the list as open.
        menuState = MENU_LIST_OPEN;
        if(this.isVr) {
            vrVideoView.hideControls();
        }
        else {
            videoView.hideControllerView();
        }
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.rgb(77, 77, 77));
        GridView gridView = new GridView(getApplicationContext());
        gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        gridView.setNumColumns(3);
        gridView.setAdapter(bookmarkAdapter);
        layout.addView(gridView);
        // In VR the grid is laid over the player inside rootLayout, so the VR view stays attached;
        // the flat player is replaced as the content view, and playIndex puts rootLayout back.
        if(this.isVr) {
            menuLayout = layout;
            rootLayout.addView(menuLayout);
            return;
        }
        setContentView(layout);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; anything not consumed goes to the default
        // dispatch, where back normally finishes the activity.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if(MENU_LIST_OPEN == menuState){
                    //メニューリスト表示中の場合.
                    //メニューリストを閉じて再生を再開する.
                    playIndex(savedPosition);
                    return true;
                }
                else if(this.isVr? vrVideoView.isControlsVisible() : videoView.isControllerViewShowing()) {
                    //先にプレイヤーのコントロールを隠すようにする.
                    if(this.isVr) {
                        vrVideoView.hideControls();
                    }
                    else {
                        videoView.hideControllerView();
                    }
                    return true;
                }
                else if(showReviewIfNeeded()){
                    // Back with the controls already hidden opens the review dialog when its
                    // conditions hold, instead of leaving.
                    return true;
                }
            }
            else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
                //メニューを表示する.
                if(MENU_LIST_OPEN == menuState){
                    // The menu key does nothing while the list is open.
                    return true;
                }
                if(this.isVr) {
                    vrVideoView.showControls();
                }
                else {
                    videoView.showControllerView();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Set once in onCreate from the is_vr extra; almost every method branches on it.
     */
    boolean isVr = false;
    private ArrayList bookmarks;
    /**
     * Passed to the VR view; a missing vr_type extra falls back to mono.
     */
    private String vrType = "mono";
    private Context appContext = null;
    private FrameLayout rootLayout;
    /**
     * Set by dispatchTouchEvent when VR controls were visible, so that onTouchEvent does not also
     * pass the touch to the VR view.
     */
    private boolean touchHandled = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reset for each touch, so the flag only covers the current event.
        touchHandled = false;
        // While the list is open, touches go through normal dispatch to the grid.
        if(MENU_LIST_OPEN == menuState) {
            Log.e("test", "VideoActivity:dispatchTouch:MENU_LIST_OPEN");
        }
        else if(videoView != null && !videoView.isControllerViewShowing()) {
            // With the flat controls hidden, touches go straight to the player view, and returning
            // false skips normal dispatch to child views.
            videoView.onTouchEvent(event);
            return false;
        }
        else if(vrVideoView != null) {
            if(vrVideoView.isControlsVisible()) {
                touchHandled = true;
            }
            else if(!((rootLayout.getHeight() * 5  / 6) < event.getY())) {
                //画面下部以外のタッチはVRビューに渡す.
                return vrVideoView.onTouchEvent(event);
            }
        }
        // Also reached for the bottom sixth of the screen: with a height of 1200 the limit is
        // 1200*5/6 = 1000, so touches with y above 1000 go through normal dispatch and the rest go
        // to the VR view.
        return super.dispatchTouchEvent(event);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives touches that no child consumed; the flat view gets them when it exists, and the
        // VR view only when touchHandled is false.
        if(videoView != null) {
            return videoView.onTouchEvent(event);
        }
        else {
            if(!touchHandled) {
                if(vrVideoView != null) {
                    vrVideoView.onTouchEvent(event);
                }
            }
            return super.onTouchEvent(event);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.logTrace("onCreate");
        landscape = true;
        super.onCreate(savedInstanceState);

        screenName = "Video";

        decryptionKey = super.getIntent().getStringExtra("decryption_key");
        filePath = super.getIntent().getStringExtra("filepath");
        fileName = super.getIntent().getStringExtra("filename");
        contentId = super.getIntent().getStringExtra("content_id");
        videoId = super.getIntent().getStringExtra("id");
        // Per-video flag kept in a separate preferences file; false for a video not yet recorded
        // there.
        firstPlayPosted = getSharedPreferences("PostedFirstPlay", Context.MODE_PRIVATE).getBoolean(videoId, false);
        this.userId = super.getIntent().getStringExtra("user_id");
        this.isVr = super.getIntent().getBooleanExtra("is_vr", false);
        // Below Android 4.4 a VR request shows a dialog and returns early, leaving both player
        // views null, which onPause, onRestart, onResume and onDestroy check for.
        if(this.isVr && !AppConfig.atLeastKitKat) {
            new DialogEx.Builder(this)
                    .setTitle("バージョン確認")
                    .setMessage("VR動画対応のAndroidバージョンではありません。\r" +
                            "VR動画を再生するにはOSバージョン4.4以上が必要です。")
                    .setPositiveButton("OK", new VideoCloseListener(this))
                    .show();
            return;
        }
        this.vrType = super.getIntent().getStringExtra("vr_type");
        if(this.vrType == null) {
            this.vrType = "mono";
        }
        DebugLog.logTrace("isVr=" + this.isVr + " vrType=" + this.vrType);

        //コンテンツの再生をトラッキング.
        String title = "play";
        trackEvent("Video", title, videoId);

        // Without a mode extra, local file mode is used.
        mode = super.getIntent().getIntExtra("mode", QualityLevels.FILE - 1);

        // The key is masked as *** in the log.
        DebugLog.logTrace("authKey=" + (decryptionKey != null ? "***" : null)
                + " filePath=" + filePath
                + " filename=" + fileName
                + " contentId=" + contentId
                + " id=" + videoId
                + " mode=" + mode
        );

        // Library entry for this video; it supplies the HLS flag, the file key and a fallback user
        // id.
        this.config = new ContentItem();
        this.config.loadFromLibrary(this, this.videoId, this.contentId);
        if(this.userId == null) {
            this.userId = this.config.getUserId();
        }

        // rootLayout becomes the content view and holds videoContainer with one player view; the
        // VR bookmark grid is later added on top of it.
        this.appContext = this.getApplicationContext();
        this.rootLayout = new FrameLayout(appContext);
        super.setContentView(this.rootLayout);
        videoContainer = new LinearLayout(appContext);
        videoContainer.setOrientation(LinearLayout.VERTICAL);
        videoContainer.setGravity(Gravity.CENTER);
        if(this.isVr) {
            vrVideoView = new DougakanVrVideoView(this, rootLayout, vrType);
            videoContainer.addView(vrVideoView);
        } else {
            videoView = new DougakanVideoView(this, rootLayout, decryptionKey);
            // Only the flat view reports completion and errors through this activity's MediaPlayer
            // callbacks.
            videoView.setCompletionListener((MediaPlayer.OnCompletionListener)this);
            videoView.setErrorListener((MediaPlayer.OnErrorListener)this);
            videoContainer.addView(videoView);
        }
        this.rootLayout.addView(videoContainer);

        //通常再生または簡易ストリーミング再生.
        String playMode = "unknown";
        String url = super.getIntent().getStringExtra("url");   //Referer
        // File mode serves the local file through a local HTTP server: HLS content uses the
        // library's file key and VideoStreamHandler, other files use FileHandler.
        if(QualityLevels.FILE - 1 == mode) {
            playMode = "file";
            if(this.config.isHls()) {
                this.decryptionKey = this.config.getFileKey();
            }
            try {
                if(this.config.isHls()) {
                    this.altStreamer = new VideoStreamHandler(this.decryptionKey);
                    this.altStreamer.start();
                }
                else {
                    this.fileStreamer = new FileHandler(this.decryptionKey);
                    this.fileStreamer.start();
                }
                //起動待ちをかける.
                Thread.sleep(100);
            } catch (IOException e) {
                // A server start failure is only logged; the player is still pointed at the local
                // server.
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The player URL is the local server on port 10081 followed by the URL-encoded file
            // path.
            Uri uri = Uri.parse("http://localhost:10081"+ UrlUtils.encode(filePath));
            DebugLog.logTrace(filePath);
            if(!this.isVr) {
                videoView.setPlaybackUri(Uri.parse("http://localhost:10081"+ UrlUtils.encode(filePath)));
            }
            else {
                try {
                    vrVideoView.loadVideoUri(Uri.parse("http://localhost:10081"+ UrlUtils.encode(filePath)), this.config.isHls());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if(QualityLevels.STREAMING - 1 == mode) {
            // Streaming mode runs StreamServer on a cached thread pool, with the key as token and
            // the intent url as referer, and plays the content id from the local server.
            playMode = "streaming";
            streamLoader = new StreamServer((byte) 0);
            streamLoader.setToken(decryptionKey);
            streamLoader.setReferer(url);
            executor = Executors.newCachedThreadPool();
            // loadTask and executor are kept so that onPause can cancel them and shut them down.
            loadTask = executor.submit(streamLoader);
            // 起動待ち.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(!this.isVr) {
                videoView.setPlaybackUri(Uri.parse("http://localhost:10081/"+ contentId));
            }
            else {
                try {
                    vrVideoView.loadVideoUri(Uri.parse("http://localhost:10081/"+ contentId), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if(QualityLevels.RESEMBLANCE_STREAMING - 1 == mode) {
            // Here and in HLS mode the player reads the intent url directly; the flat view sends
            // the user id and a request date as headers when a user id is known, and the VR view
            // sends no headers.
            playMode = "resemblance_streaming";
            if(!this.isVr) {
                if (null != this.userId) {
                    Map<String, String> map2 = new HashMap<String, String>();
                    map2.put("id", this.userId);
                    map2.put("request-date", DateUtil.getRequestDate());
                    this.videoView.setRequestHeaders(map2);
                }
                videoView.setPlaybackUri(Uri.parse(super.getIntent().getStringExtra("url")));
            }
            else {
                try {
                    // The HLS flag comes from the library entry here, while HLS mode always passes
                    // true.
                    vrVideoView.loadVideoUri(Uri.parse(super.getIntent().getStringExtra("url")), this.config.isHls());
                } catch (Exception e) {
                    DebugLog.logTrace("videoVrView ex="+e.toString());
                    e.printStackTrace();
                }
            }
        }
        else if(QualityLevels.HLS - 1 == mode) {
            playMode = "hls";
            if(!this.isVr) {
                if (null != this.userId) {
                    Map<String, String> map2 = new HashMap<String, String>();
                    map2.put("id", this.userId);
                    map2.put("request-date", DateUtil.getRequestDate());
                    this.videoView.setRequestHeaders(map2);
                }
                DebugLog.logTrace(super.getIntent().getStringExtra("url"));
                videoView.setPlaybackUri(Uri.parse(super.getIntent().getStringExtra("url")));
            }
            else {
                try {
                    vrVideoView.loadVideoUri(Uri.parse(super.getIntent().getStringExtra("url")), true);
                } catch (Exception e) {
                    DebugLog.logTrace("videoVrView ex="+e.toString());
                    e.printStackTrace();
                }
            }
        }
        else if(QualityLevels.OLD_FILE - 1 == mode) {
            // Plays the encoded file path directly through the flat view, with no local server.
            playMode = "old_file";
            videoView.setPlaybackUri(Uri.parse(UrlUtils.encode(filePath)));
        }

        DebugLog.logTrace("playMode="+playMode);

        // Bookmarks and resume times share this activity-private preferences file.
        if(null == prefs){
            prefs = super.getPreferences(MODE_PRIVATE);
        }

        // Resume is on unless the intent turns it off; the VR view seeks at once, and the flat
        // view is handed the time through setResumeTime for each of the five known modes.
        if(super.getIntent().getBooleanExtra("resume", true)){
            int resumeTime = loadResumeTime();
            if(this.isVr) {
                vrVideoView.seekTo(resumeTime);
            }
            else if((QualityLevels.OLD_FILE - 1) == mode
                    || (QualityLevels.FILE - 1) == mode
                    || (QualityLevels.STREAMING - 1) == mode
                    || (QualityLevels.HLS - 1) == mode
                    || (QualityLevels.RESEMBLANCE_STREAMING - 1) == mode
                    ) {
                videoView.setResumeTime(resumeTime);
            }
        }

        // The leaf fetch and the review check start only when the network is connected, each on
        // its own thread; the review check also needs a base URL.
        if(NetworkUtils.isNetworkConnected(this)) {
            new Thread(new LeafFetchTask(this, this.videoId)).start();

            String videoId = this.videoId;
            String userId = this.userId;
            String baseUrl = ReferrerStore.getBaseUrl(this);
            DebugLog.logTrace(baseUrl);
            if(baseUrl != null) {
                new Thread(new ReviewCheckTask(this, baseUrl, videoId, userId)).start();
            }
        }

        // In both branches, listeners are attached before play starts.
        if(this.isVr) {
            setupPlayerListeners();
            vrVideoView.playVideo();
            CustomToast.makeCustomToast(getApplicationContext(), "ゴーグルモードを使用する場合は右下のゴーグルボタンを押してください。", 1).show();
        }
        else {
            // The first-play flag and the video id are passed before start.
            videoView.setFirstPlayPosted(firstPlayPosted);
            videoView.setVideoId(this.videoId);
            setupPlayerListeners();
            videoView.requestFocus();
            videoView.start();
        }
        DebugLog.logTrace("video start");
    }

    @Override
    protected void onDestroy() {
        // vrVideoView is null for flat playback, or when onCreate returned early on an older OS.
        if(vrVideoView != null) {
            vrVideoView.shutdown();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A control mode of 5 is treated as playback ended, so the next launch starts from the
        // beginning.
        final int STOP = 5;
        super.onPause();
        if(this.vrVideoView != null) {
            if(STOP == vrVideoView.getControlMode()) {
                //終了した状態でpauseした場合は次に再生するときは先頭から.
                saveResumeTime(0);
            }
            else {
                // With the list open the player was paused for it, so savedPosition is stored
                // instead of the current position.
                saveResumeTime(MENU_LIST_OPEN == menuState? savedPosition : (int)vrVideoView.getCurrentPosition());
            }
        }
        if(this.videoView != null) {
            if(STOP == videoView.getControlMode()) {
                //終了した状態でpauseした場合は次に再生するときは先頭から.
                saveResumeTime(0);
            }
            else {
                saveResumeTime(MENU_LIST_OPEN == menuState? savedPosition : videoView.getCurrentPosition());
            }
        }
        // Teardown runs in one try block, so an exception in any step skips the steps after it and
        // is only logged.
        try {
            if(videoView != null) {
                videoView.closePlayback();
                videoView.releasePlayer(true);
                // Each player is given 500 ms after release before the servers are stopped.
                Thread.sleep(500);
            }
            if(vrVideoView != null) {
                vrVideoView.pauseRendering();
                Thread.sleep(500);
            }
            if(streamLoader != null) {
                // The stream server is cancelled, its task is cancelled without interrupting, and
                // the pool is shut down with interruption.
                streamLoader.cancelAll();
            }
            if(loadTask != null) {
                loadTask.cancel(false);
            }
            if(executor != null){
                executor.shutdownNow();
            }
            if(null != fileStreamer) {
                fileStreamer.stop();
            }
            if(null != altStreamer) {
                altStreamer.stop();
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.logTrace("onRestart");
        // Nothing to restart when the VR launch was refused in onCreate.
        if(this.isVr && vrVideoView == null) {
            return;
        }
        if(this.isVr) {
            vrVideoView.resumeRendering();
        }
        // onPause stopped the local server, for the VR view as well.
        try {
            // Servers are created again for the modes that need one, with the same 100 ms wait as
            // in onCreate.
            if((QualityLevels.FILE - 1) == mode){
                if(this.config.isHls()) {
                    altStreamer = new VideoStreamHandler(this.decryptionKey);
                    altStreamer.start();
                }
                else {
                    fileStreamer = new FileHandler(this.decryptionKey);
                    fileStreamer.start();
                }
                //起動待ちをかける.
                Thread.sleep(100);
            }
            else if((QualityLevels.STREAMING - 1) == mode){
                executor =  Executors.newCachedThreadPool();
                // The StreamServer instance that onPause cancelled is submitted again, to a new
                // pool.
                loadTask = executor.submit(streamLoader);
                // 起動待ち.
                Thread.sleep(100);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(!this.isVr) {
            // Only the flat view is restarted here, from the saved resume time; the VR view
            // resumes rendering above and again in onResume.
            if((QualityLevels.OLD_FILE - 1) == mode
                    || (QualityLevels.FILE - 1) == mode
                    || (QualityLevels.STREAMING - 1) == mode
                    || (QualityLevels.HLS - 1) == mode
                    || (QualityLevels.RESEMBLANCE_STREAMING - 1) == mode
                    ) {
                videoView.setResumeTime(loadResumeTime());
            }
            videoView.requestFocus();
            videoView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on for this window.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DebugLog.logTrace("onResume");
        if(vrVideoView != null) {
            this.vrVideoView.resumeRendering();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Value of menuState while the bookmark grid is shown.
     */
    static final int MENU_LIST_OPEN = 1;

    /**
     * 指定のindexからファイルを再生開始する.
     * @param index 再生位置.
     */
    private void playIndex(int index){
        DebugLog.logTrace("VideoActivity:play("+index+")");
        // Clearing the state first lets key and touch handling return to the player.
        this.menuState = 0;
        if(this.isVr) {
            this.rootLayout.removeView(this.menuLayout);
        }
        else {
            // Restores the player layout that makeList replaced in flat mode.
            setContentView(rootLayout);
        }
        // Pause, then seek, then play, so playback restarts from index; for back this is the
        // millisecond savedPosition.
        pausePlayback();
        if(this.isVr) {
            vrVideoView.seekTo(index);
        }
        else {
            videoView.seekTo(index);
        }
        if(isVr) {
            vrVideoView.playVideo();
        }
        else{
            videoView.start();
        }
    }

    private void pausePlayback(){
        if(this.isVr) {
            vrVideoView.pauseVideo();
        }
        else {
            videoView.pause();
        }
    }

    /**
     * Flat view only; both methods require videoView to be non-null.
     */
    final void hideControls() {
        videoView.hideControllerView();
    }

    final void toggleControls() {
        if(videoView.isControllerViewShowing()) {
            videoView.hideControllerView();
        }
        else {
            videoView.showControllerView();
        }
    }

    /**
     * Created for streaming mode in onCreate and again in onRestart, and shut down in onPause.
     */
    ExecutorService executor = null;
    private LinearLayout videoContainer;
    /**
     * Made in makeList; null until the list is first opened.
     */
    private BookmarkAdapter bookmarkAdapter = null;
    private LinearLayout menuLayout;
    private MediaControllerEx mediaController = null;
    private ContentItem config;

    /**
     * leaf-idの取得に使用.
     * @param json
     * @return leaf-id
     */
    private static String parseLeafId(String json){
        // Returns null when the JSON has no leaf key or cannot be parsed; {"leaf":"abc"} gives
        // abc.
        String leaf = null;
        try {
            DebugLog.logTrace(json);
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("leaf")) {
                leaf = jsonObject.getString("leaf");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return leaf;
    }

    /**
     * Called in onCreate once the player view exists and its source is set.
     */
    private void setupPlayerListeners() {
        if(videoView != null) {
            // The flat view gets a new MediaControllerEx with bookmark add, bookmark list and back
            // actions.
            mediaController = new MediaControllerEx(this);
            mediaController.setBookmarkAddListener(new BookmarkAddClickListener(this));
            mediaController.setBookmarkShowListener(new BookmarkShowClickListener(this));
            mediaController.setBackListener(new VideoBackListener(this));
            videoView.setMediaControllerEx(mediaController);
        }
        if(vrVideoView != null) {
            // The VR view reports through an event listener backed by an ErrorMessageHandler, and
            // its listeners are attached before initControls and showControls.
            ErrorMessageHandler messageHandler = new ErrorMessageHandler(this);
            vrVideoView.setEventListener(new VideoVrEventListener(this, messageHandler));
            vrVideoView.setBookmarkAddListener(new BookmarkAddClickListener(this));
            vrVideoView.setBookmarkShowListener(new BookmarkShowClickListener(this));
            vrVideoView.addCloseClickListener(new CloseClickListener2(this));
            vrVideoView.initControls();
            vrVideoView.showControls();
        }
    }

    /**
     * Stored as text under videoId plus resume_time, in milliseconds from getCurrentPosition, or 0
     * after playback ended; prefs must already be set.
     */
    private void saveResumeTime(int time){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(videoId+"resume_time", String.valueOf(time));
        editor.commit();
    }

    private int loadResumeTime(){
        // A missing entry reads as the default empty string and yields 0.
        String time = prefs.getString(videoId+"resume_time", "");
        if(time != null && time != ""){
            return Integer.valueOf(time);
        }
        return 0;
    }

    /**
     * レビュー表示条件を満たしていればレビューを表示する.
     * 条件を満たしていればtrue.
     * @return
     */
    final boolean showReviewIfNeeded(){
        DebugLog.logTrace("isReview="+reviewMode+" key="+(decryptionKey != null ? "***" : null));
        // Shows nothing while reviewMode is set; it needs a key or a user id, a connection and a
        // base URL, and otherwise returns false so the caller carries on.
        if(!reviewMode && (decryptionKey != null || this.userId != null)){
            if(NetworkUtils.isNetworkConnected(this)){
                String url = ReferrerStore.getBaseUrl(this);
                if(url != null){
                    pausePlayback();
                    // The review URL appends videoId, userId and an HMAC signature of the
                    // decryption key to the base URL.
                    url += "wv/recommend/" + videoId + "/" + userId + "/" + CryptoUtil.hmacSign(decryptionKey);

                    // Analytics data for the dialog: content id, application, category and action.
                    Map ga = new HashMap();
                    ga.put("contentId", videoId);
                    ga.put("application", getApplication());
                    ga.put("category", "Video");
                    ga.put("action", "Review");

                    DialogEx.Builder dialog = new DialogEx.Builder(this);
                    dialog.setUrl(url, true).setGaObject(ga)
                            .setOnDismisListener(new VideoDismissListener(this))
                            .show();
                    // True tells callers the dialog took over, so back is consumed and completion
                    // does not finish the activity.
                    return true;
                }
            }
        }
        return false;
    }

    final void onPlaybackCompleted() {
        DebugLog.logTrace("onCompletion");

        // In VR the view's control mode is updated; in flat mode a control mode of -1 sets result
        // 0, RESULT_CANCELED, before leaving.
        if(this.isVr) {
            vrVideoView.setControlMode();
        }
        else if(-1 == videoView.getControlMode()){
            setResult(0, new Intent());
        }
        // The activity finishes only when no review dialog was opened.
        if(!showReviewIfNeeded()){
            finish();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Flat player callback, routed to the completion logic shared with the VR event path.
        this.onPlaybackCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        DebugLog.logError("onError what="+what+" extra="+extra);
        // The dialog's button runs VideoCloseListener2.
        new DialogEx.Builder(this)
                .setTitle("確認")
                .setMessage("予期せぬエラーが発生しました。プレイヤーを終了します。")
                .setPositiveButton("終了", new VideoCloseListener2(this))
                .show();
        // Returning false marks the error as unhandled; an Android MediaPlayer then also calls its
        // completion listener, which here leads to onPlaybackCompleted.
        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change the controller is detached, and once the list has been opened
        // the grid's thumbnail height follows the new orientation.
        if(mediaController != null) {
            mediaController.detach();
        }
        if(null != this.bookmarkAdapter) {
            this.bookmarkAdapter.updateThumbnailHeight(newConfig.orientation);
        }
    }

}
