/*
 * Handles a loader's JSON result for the main activity, choosing the work by loader id. Ids 2 and
 * 3 carry playback details and start streaming. Id 4 matches the activity's recovery files against
 * the returned movie and comic tables and restores their library entries. Any other id describes a
 * single content item, which is typed, saved to the library and handed to the list. Toasts, error
 * dialogs and list updates are not shown here but posted to the handler as the sibling runnables,
 * which reach the activity through this object's fields.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.Loader;
import android.os.Handler;

import java.io.File;
import java.util.Iterator;

import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.FileUtils;
import jp.pelrerex.hotplayer.utility.FileUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LoadFinishedRunnable
  implements Runnable
{
  final MainActivity activity;
  /**
   * Raw loader result: ids 2 to 4 parse it as a JSON object, while other ids except 5 parse it as
   * a JSON array, and all ids outside 2 to 4 also hand it to ContentItem.parseJson.
   */
  final String json;
  final Loader loader;
  final Context context;
  /**
   * Receives every toast, error dialog and list update that run produces.
   */
  final Handler handler;

  LoadFinishedRunnable(MainActivity activity, String json, Loader loader, Context context, Handler handler)
  {
    this.activity = activity;
    this.json = json;
    this.loader = loader;
    this.context = context;
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    // Cleared first so the activity sees the loader as finished even when a branch below returns
    // early.
    this.activity.runLoader = false;
    String json = this.json;
    int id = this.loader.getId();
    if (id == 2)
    {
      // Loaders 1 to 4 are destroyed before parsing, so this cleanup still happens when the JSON
      // is malformed; loader 5 is left alone in this branch.
      this.activity.getLoaderManager().destroyLoader(1);
      this.activity.getLoaderManager().destroyLoader(2);
      this.activity.getLoaderManager().destroyLoader(3);
      this.activity.getLoaderManager().destroyLoader(4);
      try
      {
        // Each field is optional: an absent key leaves null, false or "mono" rather than throwing.
        JSONObject response = new JSONObject(json);
        String userId = null;
        if (response.has("user_id")) {
          userId = response.getString("user_id");
        }
        String hlsUrl = null;
        if (response.has("hls_url")) {
          hlsUrl = response.getString("hls_url");
        }
        String fileId = null;
        if (response.has("file_id")) {
          fileId = response.getString("file_id");
        }
        String contentId = null;
        if (response.has("content_id")) {
          contentId = response.getString("content_id");
        }
        String decryptionKey = null;
        if (response.has("decryption_key")) {
          decryptionKey = response.getString("decryption_key");
        }
        boolean isVr = false;
        if (response.has("is_vr")) {
          isVr = response.getBoolean("is_vr");
        }
        String vrType = "mono";
        if (response.has("vr_type")) {
          vrType = response.getString("vr_type");
        }
        // All five values are required. If any is missing, nothing plays, no error is shown, and
        // resumed keeps its value for the next attempt.
        if ((userId != null) && (hlsUrl != null) && (fileId != null) && (contentId != null) && (decryptionKey != null))
        {
          // Service info from the same response is applied before playback starts; the quality
          // passed is one less than the HLS constant.
          MainActivity.applyServiceInfo(this.activity, response);
          MainActivity.startStreamingVideo(this.activity, this.context, userId, hlsUrl, fileId, contentId, QualityLevels.HLS - 1, decryptionKey, isVr, vrType, this.activity.resumed);
          // resumed is consumed once: it is cleared only after a playback call has received it.
          this.activity.resumed = false;
        }
      }
      catch (JSONException e)
      {
        // A malformed response is only logged here; no error dialog is shown.
        e.printStackTrace();
      }
      return;
    }
    if (id == 3)
    {
      // Same cleanup as loader 2, before parsing.
      this.activity.getLoaderManager().destroyLoader(1);
      this.activity.getLoaderManager().destroyLoader(2);
      this.activity.getLoaderManager().destroyLoader(3);
      this.activity.getLoaderManager().destroyLoader(4);
      try
      {
        JSONObject response = new JSONObject(json);
        String userId = null;
        if (response.has("user_id")) {
          userId = response.getString("user_id");
        }
        String streamingUrl = null;
        if (response.has("streaming_url")) {
          streamingUrl = response.getString("streaming_url");
        }
        String proxyStreamingUrl = null;
        if (response.has("proxy_streaming_url")) {
          proxyStreamingUrl = response.getString("proxy_streaming_url");
        }
        String fileId = null;
        if (response.has("file_id")) {
          fileId = response.getString("file_id");
        }
        String contentId = null;
        if (response.has("content_id")) {
          contentId = response.getString("content_id");
        }
        String decryptionKey = null;
        if (response.has("decryption_key")) {
          decryptionKey = response.getString("decryption_key");
        }
        boolean isVr = false;
        if (response.has("is_vr")) {
          isVr = response.getBoolean("is_vr");
        }
        String vrType = "mono";
        if (response.has("vr_type")) {
          vrType = response.getString("vr_type");
        }
        // Requires the same five values as loader 2, with streaming_url in place of hls_url.
        if ((userId != null) && (streamingUrl != null) && (fileId != null) && (contentId != null) && (decryptionKey != null))
        {
          MainActivity.applyServiceInfo(this.activity, response);
          // The proxy URL is only used for non-VR content
          String playUrl = streamingUrl;
          int quality = QualityLevels.STREAMING - 1;
          // For example, with both URLs present and is_vr false the proxy URL plays at the proxy
          // level; with is_vr true, streaming_url plays at the streaming level.
          if ((proxyStreamingUrl != null) && (!isVr))
          {
            playUrl = proxyStreamingUrl;
            quality = QualityLevels.PROXY_STREAMING - 1;
          }
          MainActivity.startStreamingVideo(this.activity, this.context, userId, playUrl, fileId, contentId, quality, decryptionKey, isVr, vrType, this.activity.resumed);
          this.activity.resumed = false;
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      return;
    }
    if (id == 4)
    {
      this.activity.getLoaderManager().destroyLoader(1);
      this.activity.getLoaderManager().destroyLoader(2);
      this.activity.getLoaderManager().destroyLoader(3);
      this.activity.getLoaderManager().destroyLoader(4);
      try
      {
        JSONObject response = new JSONObject(json);
        // A missing table becomes an empty object, so every recovery file of that kind is then
        // treated as unknown and deleted.
        JSONObject comics;
        if (response.has("comic")) {
          comics = response.getJSONObject("comic");
        } else {
          comics = new JSONObject();
        }
        JSONObject movies;
        if (response.has("movie")) {
          movies = response.getJSONObject("movie");
        } else {
          movies = new JSONObject();
        }
        int successCount = 0;
        int failureCount = 0;
        String hboxKey = null;
        String gigicomiKey = null;
        // When nodata is 1 the loop is skipped, both counts stay zero and the nothing-to-restore
        // message is shown.
        if ((response.has("nodata") ? response.getInt("nodata") : 0) != 1)
        {
          Iterator iterator = this.activity.recoveryFiles.iterator();
          while (iterator.hasNext())
          {
            File file = (File)iterator.next();
            // Each file is looked up by the key derived from its name, in the movie table for .dod
            // and the comic table for .zip.
            String key = FileUtils.getBaseName(file.getName());
            String info;
            if (file.getName().endsWith(".dod"))
            {
              // A file whose key is absent is deleted and counts as neither success nor failure.
              if (!movies.has(key))
              {
                file.delete();
                continue;
              }
              info = movies.getString(key);
            }
            else if (file.getName().endsWith(".zip"))
            {
              if (!comics.has(key))
              {
                file.delete();
                continue;
              }
              info = comics.getString(key);
            }
            else
            {
              // Any other extension stays on disk but counts as a failure.
              failureCount++;
              continue;
            }
            ContentItem item = new ContentItem();
            item.parseJson(info);
            // The user id is read from the file itself, not from the response.
            item.setUserId(String.valueOf(FileUtils2.readUserId(file)));
            item.setFilePath(file.getName());
            // A failed save counts as a failure; only saved files take part in the key search
            // below.
            if (!item.saveToLibrary(this.context, false))
            {
              failureCount++;
              continue;
            }
            successCount++;
            // Once both keys are known, later files skip the search entirely.
            if ((hboxKey != null) && (gigicomiKey != null)) {
              continue;
            }
            JSONArray entries = new JSONArray(info);
            for (int index = 0; index < entries.length(); index++)
            {
              JSONObject entry = entries.getJSONObject(index);
              // Per file, only the first entry carrying a user object is examined; each key is set
              // at most once across all files.
              if (entry.has("user"))
              {
                JSONObject user = new JSONObject(entry.getString("user"));
                if ((user.has("site_code")) && (user.has("service_code")))
                {
                  String siteCode = user.getString("site_code");
                  String serviceCode = user.getString("service_code");
                  if (("hbox".equals(serviceCode)) && (hboxKey == null))
                  {
                    hboxKey = MainActivity.getSiteCode(siteCode, serviceCode);
                    break;
                  }
                  if (("gigicomi".equals(serviceCode)) && (gigicomiKey == null)) {
                    gigicomiKey = MainActivity.getSiteCode(siteCode, serviceCode);
                  }
                }
                break;
              }
            }
          }
        }
        // Each found key updates a user property, with 1 for hbox and 2 for gigicomi.
        if (hboxKey != null) {
          MainActivity.updateUserProperty(this.activity, hboxKey, 1);
        }
        if (gigicomiKey != null) {
          MainActivity.updateUserProperty(this.activity, gigicomiKey, 2);
        }
        String message = "";
        // The four cases cover every combination of counts, so a message is always posted; for
        // example, 3 successes and 1 failure give the partial message listing both counts.
        if ((successCount > 0) && (failureCount == 0)) {
          message = "コンテンツ情報を復元しました。";
        } else if ((successCount == 0) && (failureCount > 0)) {
          message = "コンテンツ情報の復元に失敗しました。\n失敗ファイル数：".concat(String.valueOf(failureCount));
        } else if ((successCount > 0) && (failureCount > 0)) {
          message = "一部のコンテンツ情報を復元出来ませんでした。" + "\n" + "成功ファイル数：" + successCount + "\n" + "失敗ファイル数：" + failureCount;
        } else if ((successCount == 0) && (failureCount == 0)) {
          message = "復元対象のファイルはありません";
        }
        this.handler.post(new ToastRunnable(this, message));
        return;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        // JSON errors and other failures show different error strings, each in a dialog that
        // finishes the activity when closed.
        this.handler.post(new ErrorDialogRunnable2(this, ResourceHelper.getStringResource(this.context, R.string.E0058)));
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.handler.post(new ErrorDialogRunnable2(this, ResourceHelper.getStringResource(this.context, R.string.E0063)));
        return;
      }
    }
    new LibraryDao(this.context).getAll().size();
    try
    {
      // Loader 5 skips the array parsing and user handling; other ids pass the whole array to
      // handleUserArray before the same text is parsed as an item.
      if (id != 5)
      {
        JSONArray contents = new JSONArray(json);
        MainActivity.handleUserArray(this.activity, contents);
        DebugLog.logTrace("onLoadFinished getJson[" + json + "]");
        DebugLog.logTrace(json);
      }
      ContentItem item = new ContentItem();
      item.parseJson(json);
      // An item with neither type is typed from its format: MP4 or HLS become movies and a zip
      // extension a comic; anything else stays untyped and returns below without a list update.
      if ((!item.isMovie()) && (!item.isComic()))
      {
        if (item.isMp4()) {
          item.setContentType("movie");
        } else if (item.isHls()) {
          item.setContentType("movie");
        } else if ("zip".equalsIgnoreCase(item.getExtension())) {
          item.setContentType("comic");
        }
      }
      // Only this branch also destroys loader 5, and only after the item parsed, so a parse
      // failure leaves the loaders in place.
      this.activity.getLoaderManager().destroyLoader(1);
      this.activity.getLoaderManager().destroyLoader(2);
      this.activity.getLoaderManager().destroyLoader(3);
      this.activity.getLoaderManager().destroyLoader(4);
      this.activity.getLoaderManager().destroyLoader(5);
      String path;
      String pathLog;
      // Movies use the item's file name and comics the content id plus .zip; this relative path is
      // joined to the save directory below.
      if (item.isMovie())
      {
        path = item.getFileName();
        item.setContentType("movie");
        pathLog = "isMovie path[" + path + "]";
      }
      else if (item.isComic())
      {
        path = item.getContentId() + ".zip";
        item.setContentType("comic");
        pathLog = "isComic path[" + path + "]";
      }
      else
      {
        DebugLog.logTrace("!isMovie !isComic return");
        return;
      }
      DebugLog.logTrace(pathLog);
      // Only the name part is kept as the file path; the user id is then read from a File built
      // from that path when one is set.
      item.setFilePath(new File(path).getName());
      String sourcePath = item.getFilePath();
      if (sourcePath != null) {
        item.setUserId(String.valueOf(FileUtils2.readUserId(new File(sourcePath))));
      }
      File savedFile = new File(AppConfig.saveDirectory + path);
      File downloadingFile = new File(AppConfig.saveDirectory + path + ".downloading");
      DebugLog.logTrace("[line]1048576262144");
      DebugLog.logTrace("[DLing.length]" + downloadingFile.length());
      // Saves with true unless a finished file exists or a partial download has reached 1310720
      // bytes; for example, a 2,000,000-byte .downloading file with no finished file saves with
      // false and swaps in the result of findMatchingItem over the shelves.
      if ((!savedFile.exists()) && ((!downloadingFile.exists()) || (downloadingFile.length() < 1310720L)))
      {
        item.saveToLibrary(this.context, true);
      }
      else
      {
        DebugLog.logTrace("[addContentLibraryDao][file_id]" + item.getFileId() + " [content_id]" + item.getContentId());
        item.saveToLibrary(this.context, false);
        item = MainActivity.findMatchingItem(this.activity.shelves, item);
      }
      // The list update and library action run on the handler with whichever item was chosen
      // above.
      this.handler.post(new UpdateListRunnable(this, item));
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      this.handler.post(new ErrorDialogRunnable2(this, ResourceHelper.getStringResource(this.context, R.string.E0058)));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.handler.post(new ErrorDialogRunnable2(this, ResourceHelper.getStringResource(this.context, R.string.E0063)));
    }
  }
}
