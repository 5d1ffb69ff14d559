/*
 * Carries out user actions on the main library screen for MainActivity: filtering shelves by a
 * search query, confirming cancel or delete of an item, and opening an item. Opening first checks
 * whether the item has an auth key. Items with one are played from their downloaded file, or
 * downloaded after network, Wi-Fi and expiry checks. Items without one are dispatched by the type
 * of their file path. Error dialogs go through a Handler created on the calling thread, and expiry
 * checks run on a separate thread through TimeCheckTask.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.library2.ShelfList;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.DialogHelper;
import jp.pelrerex.hotplayer.utility.FileUtils;
import jp.pelrerex.hotplayer.utility.NetworkUtils;
import jp.pelrerex.hotplayer.utility.ZipUtil;

public final class LibraryActions {

    private String searchText;

    // region 참조
    final MainActivity mainActivity;
    /**
     * The same object as mainActivity, kept as a Context for the dialogs, toasts and intents built
     * here and by the listener and task classes that reach it through their owner field.
     */
    Context context;

    public LibraryActions(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        this.context = mainActivity;
        searchText = "";
    }

    public final void searchLibrary(String query) {
        DebugLog.logTrace("searchText text=" + query);
        searchText = query;
        // createContentsData builds the filtered shelf list from the current view mode, columns
        // and show type. The query is passed as given, including null.
        ArrayList items = mainActivity.createContentsData(
                mainActivity.viewMode,
                BaseActivity.columns,
                mainActivity.showType,
                query);
        // マッチするアイテムだけリストに追加
        int count = mainActivity.shelves.size();
        for (int i = 0; i < count; i++) {
            mainActivity.shelves.remove(0);
        }
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            ShelfList ii = (ShelfList) it.next();
            mainActivity.shelves.add(ii);
        }

        // 行カウントを設定してリスト再表示
        mainActivity.adapter.setVisibleRows(mainActivity.shelves.size());
        mainActivity.adapter.notifyDataSetChanged();

        // Only non-empty queries are tracked; clearing the search with "" or null sends no event.
        if (query != null && query.length() > 0) {
            mainActivity.trackEvent("Search", "Search", query);
        }
    }

    public final void confirmCancelOrDelete(final ContentItem ii) {
        // Stays false if isCurrentDownload throws, and in that case the delete dialog is shown.
        boolean isDownloading = false;
        // ダウンロード中？
        try {
            isDownloading = MainActivity.isCurrentDownload(mainActivity, ii.getContentId(), ii.getFileId());
            // An item that is not the current download has its download entry removed before the
            // user is asked, so the removal happens even if the user then answers no.
            if (!isDownloading) {
                MainActivity.removeDownload(mainActivity, ii.getContentId(), ii.getFileId());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (isDownloading) {
            // ダウンロード全体処理をキャンセル
            new DialogEx.Builder(context)
                    .setTitle("確認")
                    .setMessage("ダウンロードを中断しますか？")
                    .setPositiveButton("はい", new CancelDownloadListener(this, ii))
                    .setNegativeButton("いいえ", null)
                    .show();
        } else {
            // ダウンロードしたファイルの削除を確認
            new DialogEx.Builder(context)
                    .setTitle("確認")
                    .setMessage("削除しますか？")
                    .setPositiveButton("はい", new DeleteConfirmListener(this, ii))
                    .setNegativeButton("いいえ", null)
                    .show();
        }
    }

    /**
     * Opens or downloads an item. A null item, or a null or empty contentId, returns after only a
     * trace log. autoPlay reaches the movie and comic starters only for downloaded items; the
     * path-based branch always passes false.
     */
    public final void startLibraryAction(ContentItem item, boolean autoPlay) {
        if (item == null) {
            DebugLog.logTrace("MainActivityStartLibraryAction action library==null");
            return;
        }
        if (item.getContentId() == null || "".equals(item.getContentId())) {
            DebugLog.logTrace("MainActivityStartLibraryAction action contentId==null");
            return;
        }
        DebugLog.logTrace("MainActivityStartLibraryAction action");
        // Created on the calling thread so that TimeCheckTask, running on its own thread, and the
        // catch block below can post dialogs back to it.
        Handler handler = new Handler();
        // Captured now and passed on to the download start, even when the expiry check delays that
        // start.
        boolean hasDownloadingFile = mainActivity.getItemCount() > 0;
        String erroeMsg = null;
        try {
            DebugLog.logTrace("StartLibraryAction:action::" + item.getContentId());
            if (item.getAuthKey() != null) {
                // A downloaded item that is neither a movie nor a comic opens nothing.
                if (item.hasFile()) {
                    // downloaded
                    if (item.isMovie()) {
                        MainActivity.startContent(
                                mainActivity, context, item, autoPlay, item.isSample());
                    } else if (item.isComic()) {
                        MainActivity.startComicActivity(
                                mainActivity, context, item, autoPlay, item.isSample());
                    }
                } else {
                    // not downloaded
                    // 他のファイル資料DL中?
                    if (mainActivity.mIsBounded &&
                            mainActivity.mDownloadService != null &&
                            MainActivity.isCurrentDownload(
                                    mainActivity,
                                    item.getContentId(),
                                    item.getFileId())
                            ) {
                        // The toast appears only when the service is bound and this exact content
                        // and file is the one downloading; any other download in progress does not
                        // block this one.
                        CustomToast.makeCustomToast(context, "ダウンロード完了待ちです", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        DialogHelper.showInternetRequired(context);
                        return;
                    }
                    // not using wifi
                    if (!NetworkUtils.isWifiConnected(context) && AppSettings.isWifiOnlyDownload(context)) {
                        // Wi-Fi is required only when the Wi-Fi-only setting is on; otherwise a
                        // mobile connection is enough.
                        DialogHelper.showWifiRequired(context);
                        return;
                    }
                    // 有効期限がある場合のチェック
                    if (!"".equals(item.getExpirationDate())) {
                        // Any expiration value other than the empty string, null included, goes
                        // through the server time check on a new thread. The return skips the
                        // error check below, because TimeCheckTask reports its own errors.
                        new Thread(new TimeCheckTask(this, item, hasDownloadingFile, handler)).start();
                        return;
                    } else {
                        mainActivity.startDownloadService(
                                context,
                                item,
                                hasDownloadingFile);
                    }
                }
            } else {
                // Items without an auth key are matched by path in this order, and the first test
                // that holds wins. So an audio path never reaches the archive test, and a path
                // that matches none gets the no-action dialog.
                if (FileUtils.isAudioPath(item.getFullPath())) {
                    String title;
                    try {
                        // The single-argument URLDecoder.decode uses the platform default charset.
                        // A title with a malformed percent sequence throws
                        // IllegalArgumentException and is shown as given.
                        title = URLDecoder.decode(item.getTitle());
                    } catch (IllegalArgumentException e) {
                        title = item.getTitle();
                    }
                    MainActivity.startMusicPlayer(
                            mainActivity,
                            context,
                            item.getFullPath(),
                            title);
                } else if (FileUtils.isGdcdFile(item.getFullPath())) {
                    // 何もしない
                } else if (FileUtils.isImagePath(item.getFullPath())) {
                    Intent intent = new Intent(context, ImageActivity.class);
                    intent.putExtra("file_path", item.getFullPath());
                    mainActivity.startActivity(intent);
                } else if (FileUtils.containsImagePath(item.getFullPath())) {
                    MainActivity.startComicActivity(
                            mainActivity, context, item, false, item.isSample());
                } else if (FileUtils.containsAudioPath(item.getFullPath())) {
                    MainActivity.startComicActivity(
                            mainActivity, context, item, false, item.isSample());
                } else if (ZipUtil.hasMatchingEntry(item.getFullPath(), item.getDecryptionKey())) {
                    // The archive is checked with the item's decryption key for a matching entry.
                    // A match opens it in the comic viewer, as the two contains checks above do.
                    MainActivity.startComicActivity(
                            mainActivity, context, item, false, item.isSample());
                } else if (FileUtils.isVideoPath(item.getFullPath())) {
                    MainActivity.startSamplePlayDown(mainActivity, context, item);
                } else {
                    new DialogEx.Builder(context)
                            .setTitle("確認")
                            .setMessage("動作がありません")
                            .setPositiveButton("閉じる", null)
                            .show();
                }
            }
        } catch (Exception e) {
            // Any exception in the branches above, including RemoteException from
            // isCurrentDownload, becomes the E0063 message.
            e.printStackTrace();
            erroeMsg = ResourceHelper.getStringResource(context, R.string.E0063);
        }
        if (erroeMsg != null) {
            // Posted rather than shown directly, so the dialog appears after this call returns, on
            // the handler's thread.
            handler.post(new ErrorDialogTask(this, erroeMsg));
        }
    }

    /**
     * Opens without autoplay, the same as startLibraryAction with autoPlay false.
     */
    public final void openItem(ContentItem item) {
        startLibraryAction(item, false);
    }
}
