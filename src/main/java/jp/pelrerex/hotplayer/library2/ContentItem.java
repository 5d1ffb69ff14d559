/*
 * Holds one library entry: ids, user, decryption key, titles, people, labels, URLs, format and
 * sizes. It is filled from a server JSON reply through parseJson, or from a library database row
 * through loadFromLibrary. saveToLibrary writes it back as an insert or an update. Path helpers
 * build names under AppConfig.saveDirectory from fileId or contentId; getFilePath and
 * getDownloadingFilePath return a path only when that file exists, and hasFile and deleteFile rely
 * on this. checkPlay posts the user and content ids to the play-check URL and turns the reply into
 * a message. matchesSearch tests a query against the joined text fields.
 */
package jp.pelrerex.hotplayer.library2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;

import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.collections.GroupList;
import jp.pelrerex.hotplayer.collections.KanaItemList;
import jp.pelrerex.hotplayer.collections.KanaMovieList;
import jp.pelrerex.hotplayer.collections.LabelList;
import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.deleter.HlsDeleter;
import jp.pelrerex.hotplayer.deleter.HlsDeleterFactory;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.DocumentTreeHelper;
import jp.pelrerex.hotplayer.utility.FileUtils;
import jp.pelrerex.hotplayer.utility.HlsFileSizeStore;
import jp.pelrerex.hotplayer.utility.NetworkUtils;
import jp.pelrerex.hotplayer.utility.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are set in place and can be filled by parseJson, loadFromLibrary and the setters in any
 * mix. A later fill overwrites earlier values field by field. The exceptions are the cast, label,
 * tag and director strings built from JSON, which are appended to whatever they already held. Most
 * String fields start as "". title, decryptionKey, downloadUrl, detailPageUrl, playUrl, format,
 * playCheckUrl and coverUrl start null.
 */
public final class ContentItem {
    private String alternateTitle = null;
    private String checkFileSizeUrl = "";
    private String categoryName = "";
    private int status;
    private boolean paused;
    /**
     * Second half of getFileKey and the base name of the .dod and .m3u8 files that the path
     * helpers build.
     */
    private String fileId = "";
    private String peopleName = "";
    private String peopleKana = "";
    private String makerName = "";
    private String makerKana = "";
    private String labelName = "";
    private String labelKana = "";
    private String keyWords = "";
    private String searchWords = "";
    private String extraInfo = "";
    private String contentType = "";
    private String userId = "";
    /**
     * Stored in the database column auth_key. Together with userId, whether it is null decides if
     * getFilePath uses filePath or the fileId-based name.
     */
    private String decryptionKey;
    private String title;
    private String tags = "";
    /**
     * Relative to AppConfig.saveDirectory, which getFullPath prefixes. getExtension falls back to
     * it when downloadUrl is null.
     */
    private String filePath = "";
    private String contentId = "";
    private String directorName = "";
    private String directorKana = "";
    private String fileSize = "";
    private boolean sample;
    private String downloadUrl;
    private String detailPageUrl;
    private String expirationDate = "";
    /**
     * Byte count from the hls_file_size reply key or from saveHlsFileSize. Zero means unknown, and
     * then getHLSFileSize, and getEstimatedSize for HLS items, look the size up in
     * HlsFileSizeStore instead.
     */
    private long hlsFileSize;
    private String playUrl;

    /**
     * Compared case-insensitively with "hls" and "mp4". A null or any other value makes both isHls
     * and isMp4 false, and getStreamPath then picks the .dod file.
     */
    private String format;

    private String seriesName = "";

    private boolean ready;

    /**
     * Always kept with '-', ' ' and ':' removed, because both writers go through setPaidDatetime.
     */
    private String paidDatetime = "";

    private String subcategoryCode = "";
    private String subcategoryName = "";
    private boolean isVr;

    private String playCheckUrl;
    /**
     * Stays "mono" until a reply's vr_type key or the vr_type column sets another value.
     */
    private String vrType = "mono";

    /**
     * jsonを解析して全ての項目をSetする
     *
     * @param jsonObject
     * @throws JSONException
     */
    private void parseFields(JSONObject jsonObject) throws JSONException {
        // user_id is read after id, so when a reply carries both keys the user_id value wins.
        if (jsonObject.has("id")) {
            userId = jsonObject.getString("id");
        }

        if (jsonObject.has("user_id")) {
            userId = jsonObject.getString("user_id");
        }

        if (jsonObject.has("content_id")) {
            contentId = jsonObject.getString("content_id");
        }

        // Any positive integer counts as a sample. A value that cannot be read as a number throws
        // JSONException out of parseFields, and the keys below it are then left unread.
        if (jsonObject.has("is_sample")) {
            DebugLog.logTrace("is_sample ok!");
            sample = jsonObject.getInt("is_sample") > 0;
        }

        if (jsonObject.has("file_id")) {
            fileId = jsonObject.getString("file_id");
        }

        if (jsonObject.has("title")) {
            title = jsonObject.getString("title");
        }

        // The reply key category_code is kept in categoryName, which saveToLibrary writes to the
        // category_name column.
        if (jsonObject.has("category_code")) {
            categoryName = jsonObject.getString("category_code");
        }

        if (jsonObject.has("content_type")) {
            contentType = jsonObject.getString("content_type");
        }

        if (jsonObject.has("cover_url")) {
            coverUrl = jsonObject.getString("cover_url");
        }

        if (jsonObject.has("download_url")) {
            downloadUrl = jsonObject.getString("download_url");
        }

        if (jsonObject.has("detail_page_url")) {
            detailPageUrl = jsonObject.getString("detail_page_url");
        }

        if (jsonObject.has("download_page_url")) {
            downloadPageUrl = jsonObject.getString("download_page_url");
        }

        if (jsonObject.has("decryption_key")) {
            decryptionKey = jsonObject.getString("decryption_key");
        }

        // Each cast whose name is neither null nor the text "null" (any case) adds that name plus
        // a comma, so casts A and B give "A,B,". Kana is gathered by a separate test, so the two
        // strings need not line up when some casts lack kana.
        if (jsonObject.has("casts")) {
            KanaItemList castList = new KanaItemList();
            castList.parseJson(jsonObject.getString("casts"));
            for (CastInfo cast : castList) {
                peopleName += cast.getName() != null && !"null".equalsIgnoreCase(cast.getName()) ?
                        cast.getName() + "," : "";
                peopleKana += cast.getKana() != null && !"null".equalsIgnoreCase(cast.getKana()) ?
                        cast.getKana() + "," : "";
            }
            DebugLog.logTrace(peopleName + " " + peopleKana);
        }

        if (jsonObject.has("label")) {
            LabelList labelList = new LabelList();
            labelList.parseJson(jsonObject.getString("label"));
            // Built the same way as the cast strings: each valid name or kana is followed by a
            // comma.
            for (Label label : labelList) {
                labelName += label.getName() != null && !"null".equalsIgnoreCase(label.getName()) ?
                        label.getName() + "," : "";
                labelKana += label.getKana() != null && !"null".equalsIgnoreCase(label.getKana()) ?
                        label.getKana() + "," : "";
            }
            DebugLog.logTrace(labelName + " " + labelKana);
        }

        // Tags have no kana; each valid name adds "name," to whatever tags already held.
        if (jsonObject.has("tags")) {
            GroupList tagsList = new GroupList();
            tagsList.parseJson(jsonObject.getString("tags"));
            for (TagInfo tag : tagsList) {
                tags += tag.getName() != null && !"null".equalsIgnoreCase(tag.getName()) ?
                        tag.getName() + "," : "";
            }
            DebugLog.logTrace(tags);
        }

        if (jsonObject.has("directors")) {
            KanaMovieList directorsList = new KanaMovieList();
            directorsList.parseJson(jsonObject.getString("directors"));
            // Unlike the lists above, director names and kana are joined with no separator, so
            // directors A and B give "AB".
            for (Director director : directorsList) {
                directorName += director.getName() != null && !"null".equalsIgnoreCase(director.getName()) ?
                        director.getName() : "";
                directorKana += director.getKana() != null && !"null".equalsIgnoreCase(director.getKana()) ? director.getKana() : "";
            }
            DebugLog.logTrace(directorName + " " + directorKana);
        }

        // The literal text "null", in any case, is skipped, so seriesName keeps its earlier value.
        if (jsonObject.has("series_name")) {
            String series = jsonObject.getString("series_name");
            if (!"null".equalsIgnoreCase(series)) {
                this.seriesName = series;
            }
        }

        if (jsonObject.has("expiration_date")) {
            DebugLog.logTrace(jsonObject.getString("expiration_date"));
            expirationDate = jsonObject.getString("expiration_date");
        }

        // Runs after the label list, so when a reply has both keys this plain value replaces the
        // comma-joined labelName; labelKana keeps what the list produced.
        if (jsonObject.has("label_name")) {
            labelName = jsonObject.getString("label_name");
        }

        // Routed through setPaidDatetime so a value in the form YYYY-MM-DD hh:mm:ss is stored as
        // YYYYMMDDhhmmss.
        if(jsonObject.has("paid_datetime")) {
            setPaidDatetime(jsonObject.getString("paid_datetime"));
        }

        if (jsonObject.has("subcategory_code")) {
            subcategoryCode = jsonObject.getString("subcategory_code");
        }

        if (jsonObject.has("subcategory_name")) {
            subcategoryName = jsonObject.getString("subcategory_name");
        }

        if (jsonObject.has("download_type")) {
            downloadType = jsonObject.getInt("download_type");
        }

        // getBoolean accepts a JSON boolean or the text "true"/"false". A numeric 1 throws
        // JSONException here, unlike is_sample, which is read as a number.
        if (jsonObject.has("is_vr")) {
            isVr = jsonObject.getBoolean("is_vr");
        }

        if (jsonObject.has("vr_type")) {
            vrType = jsonObject.getString("vr_type");
        }

        if (jsonObject.has("play_check_url")) {
            playCheckUrl = jsonObject.getString("play_check_url");
        }

        if (jsonObject.has("play_url")) {
            playUrl = jsonObject.getString("play_url");
        }

        if (jsonObject.has("format")) {
            format = jsonObject.getString("format");
            DebugLog.logTrace("j2d format exists [" + format + "]");
        }

        if (jsonObject.has("hls_file_size")) {
            hlsFileSize = jsonObject.getLong("hls_file_size");
            DebugLog.logTrace("j2d hls_file_size exists [" + hlsFileSize + "]");
        }
    }

    // 区切り文字を除いて保存する
    private void setPaidDatetime(String paidDatetime) {
        // replaceAll takes a regular expression, but '-', ' ' and ':' have no special meaning in
        // one, so each is removed literally. A null argument throws NullPointerException; in
        // loadFromLibrary that lands in its catch block, and the columns after paid_datetime are
        // not read.
        this.paidDatetime = paidDatetime.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
    }

    /**
     * Chooses the .m3u8 path in getStreamPath, the size source in getEstimatedSize and the delete
     * route in deleteFile.
     */
    public boolean isHls() {
        return format != null && "hls".equalsIgnoreCase(format);
    }


    public boolean isMp4() {
        return format != null && "mp4".equalsIgnoreCase(format);
    }

    public String getFormat() {
        return format;
    }

    /**
     * True only when getFilePath finds an existing finished file. An item with only its
     * .downloading file on disk reports false.
     */
    public boolean hasFile() {
        DebugLog.logTrace("hasFile start");
        return getFilePath() != null;
    }

    /**
     * If userId or decryptionKey is null, the path is filePath under the save folder. Otherwise
     * movies use fileId + ".dod" and comics use contentId + ".zip". With contentType "movie" and
     * fileId "f1" the result is saveDirectory + "f1.dod". Any other contentType leaves the path
     * null; that is logged and returned, the same result a missing file gives.
     */
    public String getFilePath() {
        DebugLog.logTrace("getFilePath start decryptionKey[" + decryptionKey + "]");

        String path = null;

        if(userId == null || decryptionKey == null) {
            path = getFullPath();
        }
        else {
            if (isMovie()) {
                path = getFullFilePath();

            }
            else if (isComic()) {
                path = AppConfig.saveDirectory + contentId + ".zip";
            }
        }

        String temp;
        if(path == null) {
            temp = "getFilePath contentType Error path[null]";
        }
        else {
            // Checked on disk so callers get null rather than a path to a file that is not there.
            File file = new File(path);
            if (!file.exists()) {
                DebugLog.logTrace("getFilePath not exists path[" + path + "]");
                return null;
            }

            temp = "getFilePath path[" + path + "]";
        }

        DebugLog.logTrace(temp);

        return path;
    }

    /**
     * Mirrors getFilePath with a ".downloading" suffix. When userId or decryptionKey is null it
     * returns null instead of falling back to filePath, so such items never report a partial file
     * here.
     */
    public String getDownloadingFilePath() {
        String path = null;

        if(userId == null || decryptionKey == null) {
            path = null;
        }
        else {
            if (isMovie()) {
                path = AppConfig.saveDirectory + getDownloadingFileName();
            }
            else if (isComic()) {
                path = AppConfig.saveDirectory + contentId + ".zip" + ".downloading";
            }
        }

        String temp;
        if(path == null) {
            temp = "getDownloadingFilePath contentType Error path[null]";
        }
        else {
            File file = new File(path);
            if (!file.exists()) {
                DebugLog.logTrace("getDownloadingFilePath not exists path[" + path + "]");
                return null;
            }

            temp = "getDownloadingFilePath path[" + path + "]";
        }

        DebugLog.logTrace(temp);

        return path;
    }

    /**
     * Joins the two ids with '+': "c1" and "f1" give "c1+f1". It is the key for HlsFileSizeStore
     * and the input to buildDodName.
     */
    public String getFileKey() {
        return contentId + "+" + fileId;
    }

    public String getFileName() {
        return fileId + ".dod";
    }

    public String getDownloadingFileName() {
        return getFileName() + ".downloading";
    }

    public String getFullFilePath() {
        return AppConfig.saveDirectory + getFileName();
    }

    /**
     * HLS items point at fileId + ".m3u8" in the save folder. Every other format, including null,
     * points at the .dod file.
     */
    public String getStreamPath() {
        return isHls() ? AppConfig.saveDirectory + fileId + ".m3u8" : getFullFilePath();
    }

    public boolean isMovie() {
        return "movie".equalsIgnoreCase(contentType);
    }

    public boolean isComic() {
        return "comic".equalsIgnoreCase(contentType);
    }

    /**
     * Adds a 4% margin to the known size, so 1000000 bytes gives 1040000. A non-HLS item always
     * scales hlsFileSize, so a zero size gives zero.
     */
    public long getEstimatedSize(Context appContext) {
        if (!this.isHls()) {
            return (long) ((double) this.hlsFileSize * 1.04D);
        } else {
            if (this.hlsFileSize <= 0L) {
                // The stored value is returned as is, without the 4% margin.
                return HlsFileSizeStore.getHlsFileSize(appContext, this.getFileKey());
            }
            return (long) ((double) this.hlsFileSize * 1.04D);
        }
    }

    public String getAlternateTitle() {
        return alternateTitle;

    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Writes both the field and the store under getFileKey, the same key that getHLSFileSize and
     * getEstimatedSize look up when their own size is zero.
     */
    public void saveHlsFileSize(Context context, long size) {
        this.hlsFileSize = size;
        HlsFileSizeStore.saveHlsFileSize(context, getFileKey(), size);
    }

    // DBからcontentId,fileIdで該当するアイテムをセットする
    public void loadFromLibrary(Context context, String contentId, String fileId) {

        // A null cursor leaves every field as it was and returns quietly, so the caller cannot
        // tell a missing row from a loaded one.
        DebugLog.logTrace("getLibraryDao start fileId["+fileId+"] contentId["+contentId+"]");

        LibraryDao dao = new LibraryDao(context);

        Cursor cursor = dao.findCursor(contentId, fileId);
        if (cursor == null) {
            DebugLog.logWarning("getLibraryDao cursor==null return");
            return;
        }

        try {
            // Only the first row is read. An empty cursor makes moveToFirst false and the first
            // read throw. A missing column gives index -1 and its read fails. Either failure goes
            // to the catch block; fields assigned before the failing read keep their new values,
            // and the rest keep their old ones.
            cursor.moveToFirst();
            this.contentId = cursor.getString(cursor.getColumnIndex("content_id"));
            this.sample = (cursor.getInt(cursor.getColumnIndex("is_sample")) > 0);
            this.userId = cursor.getString(cursor.getColumnIndex("user_id"));
            // The auth_key column holds the decryption key; saveToLibrary writes it back under the
            // same column name.
            this.decryptionKey = cursor.getString(cursor.getColumnIndex("auth_key"));
            this.fileId = cursor.getString(cursor.getColumnIndex("file_id"));
            this.title = cursor.getString(cursor.getColumnIndex("title"));
            this.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
            this.contentType = cursor.getString(cursor.getColumnIndex("content_type"));
            this.peopleName = cursor.getString(cursor.getColumnIndex("people_name"));
            this.peopleKana = cursor.getString(cursor.getColumnIndex("people_kana"));
            this.makerName = cursor.getString(cursor.getColumnIndex("maker_name"));
            this.makerKana = cursor.getString(cursor.getColumnIndex("maker_kana"));
            this.labelName = cursor.getString(cursor.getColumnIndex("label_name"));
            this.labelKana = cursor.getString(cursor.getColumnIndex("label_kana"));
            this.seriesName = cursor.getString(cursor.getColumnIndex("series_name"));
            this.directorName = cursor.getString(cursor.getColumnIndex("director_name"));
            this.directorKana = cursor.getString(cursor.getColumnIndex("director_kana"));
            this.tags = cursor.getString(cursor.getColumnIndex("tags"));
            this.coverPath = cursor.getString(cursor.getColumnIndex("cover_path"));
            this.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
            // The cover URL is stored under image_url, while the JSON reply calls it cover_url.
            this.coverUrl = cursor.getString(cursor.getColumnIndex("image_url"));
            this.downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
            this.detailPageUrl = cursor.getString(cursor.getColumnIndex("detail_page_url"));
            this.expirationDate = cursor.getString(cursor.getColumnIndex("expiration_date"));
            this.fileSize = cursor.getString(cursor.getColumnIndex("file_size"));
            setPaidDatetime(cursor.getString(cursor.getColumnIndex("paid_datetime")));
            this.subcategoryCode = cursor.getString(cursor.getColumnIndex("subcategory_code"));
            this.subcategoryName = cursor.getString(cursor.getColumnIndex("subcategory_name"));
            // Booleans come back as integers, so any positive value counts as true, matching how
            // saveToLibrary stores them.
            this.isVr = cursor.getInt(cursor.getColumnIndex("is_vr")) > 0;
            this.vrType = cursor.getString(cursor.getColumnIndex("vr_type"));
            this.playCheckUrl = cursor.getString(cursor.getColumnIndex("play_check_url"));
            this.format = cursor.getString(cursor.getColumnIndex("format"));

            if (!cursor.isClosed()) cursor.close();

            DebugLog.logTrace("getLibraryDao toString. " + this.toString());

        } catch (Exception e) {
            DebugLog.logError("getLibraryDao execute error message[" + e.getMessage() + "]", e);
        }
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Returns false without writing when the row already exists and addPlayList is false. With
     * addPlayList true, an existing row is updated; a row that does not exist is inserted whatever
     * addPlayList is. An exception while building or writing the values gives false, otherwise
     * true.
     */
    public boolean saveToLibrary(Context context, boolean addPlayList) {
        DebugLog.logTrace("addContentLibraryDao start important["+addPlayList+"] fileId["+fileId+"] contentId["+contentId+"]");
        boolean isSuccess = true;

        LibraryDao dao = new LibraryDao(context);

        Cursor cursor = dao.findCursor(contentId, fileId);

        // A non-null cursor from findCursor is taken to mean the row exists. The cursor is only
        // needed for that test, so it is closed at once.
        boolean alreadySet = (cursor != null);
        if (cursor != null && !cursor.isClosed()) cursor.close();

        if (!addPlayList && alreadySet) {
            DebugLog.logTrace("addContentLibraryDao return false. alreadySet[" + alreadySet + "]");
            return false;
        }

        try {
            ContentValues values = new ContentValues();

            // Keys are column names. search_words and file_size_url are always written empty.
            // hlsFileSize, playUrl, downloadType and downloadPageUrl are not stored, so a fresh
            // instance filled by loadFromLibrary has them at their defaults.
            values.put("content_id", contentId);
            // Goes in through the Boolean overload of ContentValues.put and is read back with
            // getInt(...) > 0 in loadFromLibrary; is_vr makes the same round trip.
            values.put("is_sample", sample);
            values.put("user_id", userId);
            values.put("auth_key", decryptionKey);
            values.put("title", title);
            values.put("search_words", "");
            values.put("category_name", categoryName);
            values.put("content_type", contentType);
            values.put("people_name", peopleName);
            values.put("people_kana", peopleKana);
            values.put("maker_name", makerName);
            values.put("maker_kana", makerKana);
            values.put("label_name", labelName);
            values.put("label_kana", labelKana);
            values.put("series_name", seriesName);
            values.put("director_name", directorName);
            values.put("director_kana", directorKana);
            values.put("tags", tags);
            values.put("cover_path", coverPath);
            values.put("file_path", filePath);
            values.put("image_url", coverUrl);
            values.put("file_id", fileId);
            values.put("file_size_url", "");
            values.put("download_url", downloadUrl);
            values.put("detail_page_url", detailPageUrl);
            values.put("expiration_date", expirationDate);
            values.put("paid_datetime", paidDatetime);
            values.put("file_size", fileSize);
            values.put("subcategory_code",subcategoryCode);
            values.put("subcategory_name", subcategoryName);
            values.put("is_vr", isVr);
            values.put("vr_type", vrType);
            values.put("play_check_url", playCheckUrl);
            values.put("format", format);

            // The choice rests on the lookup above, not on whether the insert or update itself
            // succeeds.
            if (alreadySet) {
                dao.update(values);
                DebugLog.logTrace("addContentLibraryDao update complete");
            } else {
                dao.insert(values);
                DebugLog.logTrace("addContentLibraryDao insert complete");
            }


        } catch (Exception e) {
            DebugLog.logError("addContentLibraryDao execute error["+e.getMessage()+"]", e);
            isSuccess = false;
        }

        return isSuccess;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The folder a scanned file was found in. Nothing keeps it: it is always
     * AppConfig.saveDirectory, which getFullPath prefixes.
     */
    public void setLocalPath(String localPath) {
    }

    /**
     * The extension of the download URL, or of the stored file path when there is no URL.
     */
    public String getExtension() {
        return FileUtils.getExtension(downloadUrl != null ? downloadUrl : filePath);
    }

    /**
     * The HLS size from the meta reply, or the one kept in HlsFileSizeStore; without the margin of
     * getEstimatedSize, which would grow each time the size is saved again.
     */
    public long getHLSFileSize(Context context) {
        return hlsFileSize > 0 ? hlsFileSize : HlsFileSizeStore.getHlsFileSize(context, getFileKey());
    }

    private String downloadPageUrl = "";

    private int downloadType = 0;

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * HLS items are handed to a deleter from HlsDeleterFactory; a null deleter counts as success,
     * and that branch leaves the library row alone. Other items remove the finished file, or the
     * .downloading file when no finished one exists, then the library row. They return true only
     * when both the file delete and the row delete succeed, so an item with no file on disk
     * returns false even after its row is removed.
     */
    public boolean deleteFile(Context context) {
        if (this.isHls()) {

            HlsDeleter deleter = HlsDeleterFactory.create(context, this);

            if (deleter == null) {
                return true;
            }

            return deleter.deleteHlsList();
        } else {
            // まず全文取得済みファイル
            String path = getFilePath();
            // 途中だった場合
            if (path == null) {
                path = getDownloadingFilePath();
            }
            boolean deleted = false;
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    deleted = file.delete();
                }
            }
            // Reached when File.delete failed or the file at the path is not there. If
            // AppConfig.overLollipop and the offline setting are both true, the delete is retried
            // through DocumentTreeHelper with the same path.
            if (!deleted && path != null) {
                if (AppConfig.overLollipop && AppConfig.getInstance().getOffline()) {
                    DocumentTreeHelper dth = new DocumentTreeHelper(context);
                    deleted = dth.deleteFile(new File(path));
                }
            }
            // The row is deleted whatever happened to the file.
            LibraryDao dao = new LibraryDao(context);
            boolean removed = false;
            removed = dao.delete(contentId, fileId);

            return (deleted && removed);
        }
    }

    public String getAuthKey() {
        return decryptionKey;
    }

    /**
     * Returns null when playCheckUrl is null or the check passes, so null means playback may go
     * ahead. Otherwise it returns a message built from R.string.play_check_error and a bracketed
     * suffix.
     */
    public String checkPlay(Context context) {

        DebugLog.logTrace("playCheck start PlayCheckUrl[" + playCheckUrl + "]");
        String reason = null;

        if (playCheckUrl != null) {

            try {

                // The body carries only user_id and content_id as JSON strings; a null userId is
                // sent as the text null.
                String json = "{\"user_id\":\"" + this.userId + "\", \"content_id\":\"" + contentId + "\"}";
                DebugLog.logError("playCheck requestJson[" + json + "]");

                // A throw from postBody or from parsing the reply ends in the catch below, so
                // every failure becomes a message, never an exception to the caller.
                String responseJson = NetworkUtils.postBody(playCheckUrl, json);

                DebugLog.logError("playCheck responseJson[" + responseJson + "]");

                JSONObject jsonObject = new JSONObject(responseJson);

                // Codes are compared case-sensitively. ng03, ng04, ng05, ng06 and ng99 each give
                // the same message with the code upper-cased in brackets, so "ng04" gives message
                // + "(NG04)". Any other value that is not "ok" gives the R.string.exception_error
                // suffix.
                if (jsonObject.has("ok")) {
                    String ok = jsonObject.getString("ok");
                    if (!"ok".equals(ok)) {
                        if (ok.equals("ng03")) {
                            reason = ResourceHelper.getStringResource(context, R.string.play_check_error) + "(NG03)";
                        } else if (ok.equals("ng04")) {
                            reason = ResourceHelper.getStringResource(context, R.string.play_check_error) + "(NG04)";
                        } else if (ok.equals("ng05")) {
                            reason = ResourceHelper.getStringResource(context, R.string.play_check_error) + "(NG05)";
                        } else if (ok.equals("ng06")) {
                            reason = ResourceHelper.getStringResource(context, R.string.play_check_error) + "(NG06)";
                        } else if (ok.equals("ng99")) {
                            reason = ResourceHelper.getStringResource(context, R.string.play_check_error) + "(NG99)";
                        } else {
                            reason = ResourceHelper.getStringResource(context, R.string.play_check_error) + "(" + ResourceHelper.getStringResource(context, R.string.exception_error) + ")";
                        }
                    }
                } else {
                    // A reply without an ok key counts as a failure, not as a pass.
                    reason = ResourceHelper.getStringResource(context, R.string.play_check_error) + "(" + ResourceHelper.getStringResource(context, R.string.exception_error) + ")";
                }

            } catch (Exception e) {
                reason = ResourceHelper.getStringResource(context, R.string.play_check_error) + "(" + ResourceHelper.getStringResource(context, R.string.exception_error) + ")";
                DebugLog.logError(reason, e);
            }
        }

        DebugLog.logTrace("playCheck end errorMsg[" + reason + "]");

        return reason;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getPeopleName() {
        return peopleName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getPaidDatetime() {
        return paidDatetime;
    }

    public void setDecryptionKey(String decryptionKey) {
        this.decryptionKey = decryptionKey;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSubcategoryCode() {
        return subcategoryCode;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * First treats the text as a single object. If that throws, the text is read as an array whose
     * elements may each hold a content object and a user object, parsed in that order into this
     * same instance. A JSONException from inside parseFields on a valid object also lands in that
     * catch; the array parse then fails and its exception reaches the caller, with the fields read
     * before the error kept.
     */
    public void parseJson(String json) throws JSONException {
        try {
            parseFields(new JSONObject(json));
        } catch (JSONException e) {
            JSONArray items = new JSONArray(json);

            for (int i = 0; i < items.length(); i++) {
                JSONObject jsonObject = items.getJSONObject(i);
                if (jsonObject.has("content")) {
                    // content is parsed before user, so for keys present in both, such as user_id,
                    // the user object's value wins.
                    parseFields(jsonObject.getJSONObject("content"));
                }
                if (jsonObject.has("user")) {
                    parseFields(jsonObject.getJSONObject("user"));
                }
            }
        }
    }

    /**
     * Lower-cases the query and passes it through StringUtils.toKatakana, does the same to the
     * joined text fields, and returns true when that text contains the query. A null query throws
     * NullPointerException at toLowerCase.
     */
    public boolean matchesSearch(String query) {
        String q = query.toLowerCase();

        q = StringUtils.toKatakana(q);


        // Fields are joined with single spaces, so a query containing a space can match across the
        // end of one field and the start of the next. A null title is joined as the text "null".
        String keyWordsAll = title + " "
                + peopleName + " "
                + peopleKana + " "
                + makerName + " "
                + makerKana + " "
                + labelName + " "
                + labelKana + " "
                + directorName + " "
                + directorKana + " "
                + seriesName + " "
                + tags + " ";

        keyWordsAll = keyWordsAll.toLowerCase();

        keyWordsAll = StringUtils.toKatakana(keyWordsAll);

        ArrayList<String> keys = new ArrayList<>();
        keys.add(keyWordsAll);
        // categoryName and contentType are checked as they are, with no lower-casing or
        // toKatakana, so they match only on exact case.
        keys.add(categoryName);
        keys.add(contentType);

        for (String key : keys) {
            // Only categoryName or contentType can be null here, for example after loadFromLibrary
            // reads a null column; keyWordsAll is never null.
            if(key == null) continue;
            if (0 <= key.indexOf(q)) {
                return true;
            }
        }

        return false;
    }

    public String getContentId() {
        return contentId;
    }

    /**
     * Takes userId as a parameter rather than the field, so the caller chooses which user the name
     * is built for; the input is getFileKey.
     */
    public String buildDodName(String userId) {
        return CryptoUtil.aesEncryptUnchecked(userId, getFileKey()) + ".dod";
    }

    public boolean isSample() {
        return sample;
    }

    /**
     * Builds the name only and does not check that the file exists, unlike getFilePath.
     */
    public File getFile(String userId) {
        return new File(AppConfig.saveDirectory + buildDodName(userId));
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Same name as getFile with ".downloading" added; no existence check is made.
     */
    public File getDownloadingFile(String userId) {
        return new File(AppConfig.saveDirectory + buildDodName(userId) + ".downloading");
    }

    public String getImageUrl() {
        return coverUrl;
    }

    public String getDownloadUrl(){
        return downloadUrl;
    }

    public String getDetailPageUrl() {
        return detailPageUrl;
    }

    public String getDecryptionKey() {
        return decryptionKey;
    }

    /**
     * Plain concatenation with no separator added, so filePath must already fit after
     * saveDirectory. An empty filePath yields the save folder path itself.
     */
    public String getFullPath(){
        return AppConfig.saveDirectory+ filePath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * Filled from cover_url in a reply or from image_url in the library row, and returned by
     * getImageUrl.
     */
    private String coverUrl;

    private String coverPath = "";

    public boolean isVr() {
        return isVr;
    }

    public String getVrType() {
        return vrType;
    }

    public String getPlayCheckUrl() {
        return playCheckUrl;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isPaused(){
        return paused;
    }

    /**
     * Writes each field as key[value] using the database column names, each followed by a comma,
     * the last included. loadFromLibrary uses it for its trace log.
     */
    @Override
    public String toString() {
        String ret = "" ;
        ret += "user_id["+userId+"],";
        ret += "content_id["+contentId+"],";
        ret += "is_sample["+sample+"],";
        ret += "decryption_key["+decryptionKey+"],";
        ret += "title["+title+"],";
        ret += "category_name["+categoryName+"],";
        ret += "content_type["+contentType+"],";
        ret += "people_name["+peopleName+"],";
        ret += "people_kana["+peopleKana+"],";
        ret += "maker_name["+makerName+"],";
        ret += "maker_kana["+makerKana+"],";
        ret += "label_name["+labelName+"],";
        ret += "label_kana["+labelKana+"],";
        ret += "series_name["+seriesName+"],";
        ret += "director_name["+directorName+"],";
        ret += "director_kana["+directorKana+"],";
        ret += "tags["+tags+"],";
        ret += "cover_path["+coverPath+"],";
        ret += "file_path["+filePath+"],";
        ret += "image_url["+coverUrl+"],";
        ret += "file_id["+fileId+"],";
        ret += "download_url["+downloadUrl+"],";
        ret += "detail_page_url["+detailPageUrl+"],";
        ret += "expiration_date["+expirationDate+"],";
        ret += "paid_datetime["+paidDatetime+"],";
        ret += "file_size[" +fileSize+"],";
        ret += "subcategory_code["+subcategoryCode+"],";
        ret += "subcategory_name["+subcategoryName+"],";
        ret += "is_vr["+isVr+"],";
        ret += "vr_type["+vrType+"],";
        ret += "play_check_url["+playCheckUrl+"],";
        ret += "hlsFileSize["+hlsFileSize+"],";
        ret += "format["+format+"],";
        return ret;
    }
}
