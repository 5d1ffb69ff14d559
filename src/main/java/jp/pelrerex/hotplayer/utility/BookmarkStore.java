/*
 * Keeps per-content bookmarks, the resume page, and the rotation flag in one SharedPreferences
 * file. Bookmark lists are read from and written to a single CSV string per content id. Each add
 * or remove saves locally first, then passes the new CSV to upload, which posts it on a new thread
 * only when a base URL and user id exist. fetchBookmarks replaces the local CSV with the server's
 * list on its own thread.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漫画のしおり・レジュームページ・回転設定 (prefs "ComicInfo").
 * <p>
 * Bookmarks of a content are page indexes kept as one CSV under the content id, newest first, at
 * most 20. The resume page is kept under contentId + "resume_page". With a user id and a base URL,
 * the list is sent to the server like the video bookmarks (POST leaf/set), and fetchBookmarks reads
 * it back (GET leaf/index/{contentId}), both off the UI thread.
 */
public final class BookmarkStore {
    private static final String PREFS = "ComicInfo";
    private static final String KEY_ROTATE = "is_rotate";
    private static final int MAX_BOOKMARKS = 20;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * しおりのページ一覧 (新しい順). 変更可能な新しいリストを返す.
     */
    public static ArrayList<String> getBookmarks(Context context, String contentId) {
        // The default is an empty string, so a missing id yields an empty list. The spare capacity
        // leaves room for one add before trimming.
        String csv = prefs(context).getString(contentId, "");
        if (csv == null || csv.length() == 0) {
            return new ArrayList<String>(MAX_BOOKMARKS + 1);
        }
        return new ArrayList<String>(Arrays.asList(csv.split(",")));
    }

    public static boolean isBookmarked(Context context, String contentId, int page) {
        return getBookmarks(context, contentId).contains(String.valueOf(page));
    }

    /**
     * しおりを先頭に追加する. 既にあれば先頭へ移し, 20 件を超えた古いものは捨てる.
     */
    public static void addBookmark(Context context, String contentId, String userId, int page) {
        // Example: stored "5,3,9" and page 3 gives [5,9], then [3,5,9]. Dropping only the last
        // entry keeps at most 20 when the stored list held no more than 20.
        ArrayList<String> marks = getBookmarks(context, contentId);
        marks.remove(String.valueOf(page));
        marks.add(0, String.valueOf(page));
        if (marks.size() > MAX_BOOKMARKS) {
            marks.remove(marks.size() - 1);
        }
        // The local save always happens. upload returns early without a base URL or user id.
        upload(context, contentId, userId, save(context, contentId, marks));
    }

    public static void removeBookmark(Context context, String contentId, String userId, int page) {
        ArrayList<String> marks = getBookmarks(context, contentId);
        marks.remove(String.valueOf(page));
        upload(context, contentId, userId, save(context, contentId, marks));
    }

    /**
     * 保存されたページ. 無ければ 0.
     */
    public static int getResumePage(Context context, String contentId) {
        // The resume key is the content id with "resume_page" appended directly, with no
        // separator.
        String page = prefs(context).getString(contentId + "resume_page", "");
        try {
            // A missing or non-numeric value becomes page 0.
            return (page == null || page.length() == 0) ? 0 : Integer.parseInt(page);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void saveResumePage(Context context, String contentId, int page) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(contentId + "resume_page", String.valueOf(page));
        editor.commit();
    }

    /**
     * 画面の回転を許すか (既定 true).
     */
    public static boolean isRotate(Context context) {
        return prefs(context).getBoolean(KEY_ROTATE, true);
    }

    public static void setRotate(Context context, boolean rotate) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putBoolean(KEY_ROTATE, rotate);
        editor.commit();
    }

    /**
     * サーバーのしおりを取得して保存する (別スレッド). An empty or "false" answer, or any failure,
     * keeps the local list.
     */
    public static void fetchBookmarks(Context context, final String contentId, final String userId) {
        // The application context is what the background thread keeps.
        final Context appContext = context.getApplicationContext();
        final String baseUrl = ReferrerStore.getBaseUrl(appContext);
        if (baseUrl == null || userId == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = NetworkUtils.fetchBody(baseUrl + "leaf/index/" + contentId, headers(userId));
                    JSONObject json = new JSONObject(body);
                    // A body with no "leaf" field is treated like an empty answer.
                    String leaf = json.has("leaf") ? json.getString("leaf") : null;
                    if (leaf == null || leaf.length() == 0 || "false".equalsIgnoreCase(leaf)) {
                        return;
                    }
                    // The server list replaces the local one as it stands, without merging or the
                    // 20-entry limit.
                    save(appContext, contentId, new ArrayList<String>(Arrays.asList(leaf.split(","))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Joins entries with commas, so an empty list stores "", which getBookmarks reads back as
     * empty.
     */
    private static String save(Context context, String contentId, ArrayList<String> marks) {
        StringBuilder csv = new StringBuilder();
        for (String mark : marks) {
            if (csv.length() > 0) {
                csv.append(",");
            }
            csv.append(mark);
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(contentId, csv.toString());
        editor.commit();
        return csv.toString();
    }

    /**
     * Built per request, so request-date carries the time of that call.
     */
    private static Map<String, String> headers(String userId) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("id", userId);
        header.put("request-date", DateUtil.getRequestDate());
        return header;
    }

    private static void upload(Context context, final String contentId, final String userId, final String csv) {
        final String baseUrl = ReferrerStore.getBaseUrl(context);
        if (baseUrl == null || userId == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("content_id", contentId));
                    params.add(new BasicNameValuePair("leaf", csv));
                    NetworkUtils.postFormBody(baseUrl + "leaf/set", params, headers(userId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
