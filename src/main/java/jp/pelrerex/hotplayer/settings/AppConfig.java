package jp.pelrerex.hotplayer.settings;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.FileUtils;

import org.apache.http.cookie.Cookie;

public final class AppConfig {
	/** Context */
	public Context context;
	/** 外部ストレージのベースディレクトリ */
	public final static String externalDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/hotplayer/");
	/** ダウンロードファイル保存先パス保存ファイル名称 */
	public final static String pathDataFile = new String("/data/data/jp.pelrerex.hotplayer/files/pathdata");
	/** アプリケーションフォルダ名 */
	public static final String appDataFolder = (19 == Build.VERSION.SDK_INT || 20 == Build.VERSION.SDK_INT) ? "Android/data/jp.pelrerex.hotplayer/files" : "hotplayer"; 
	/** Lollipop以降 */
	public static final boolean overLollipop = ( 21 <= android.os.Build.VERSION.SDK_INT);
	/** KitKat以降 */
	public static final boolean atLeastKitKat = ( 19 <= android.os.Build.VERSION.SDK_INT);
	/** KitKat(API 19/20)のみ */
	public static final boolean kitKatOnly	= (19 == Build.VERSION.SDK_INT || 20 == Build.VERSION.SDK_INT);
	
	/** meta data directory */
	public static String dataDirectory = new String("/data/data/jp.pelrerex.hotplayer/files/");
	/** ダウンロード保存先ベースディレクトリ */
	public static String saveDirectory = new String(externalDir);
	/** defaultSaveDirectory */
	public static String defaultSaveDirectory = new String(externalDir);
	/** サンプルデータのパス */
	public final static String sampleFilePath = (saveDirectory + "sample.3gp");
	/** SQLiteデータベースパス */
	public final static String movieListDbPath = (saveDirectory + "movielist.db");
	/** SQLiteデータベースパス(内部ストレージ) */
	public static final String databasePath = Environment.getDataDirectory().getAbsolutePath() + "/data/jp.pelrerex.hotplayer/databases/" + "movielist.db";
	/** Singleton. **/
	private static final AppConfig INSTANCE = new AppConfig();
	
	/** Handler. */
	public Handler handler;
	/** 次ページ用パラメータ */
	private int pageIndex = 0;
	/** 接頭辞指定用パラメータ */
	private String titlePrefix = "";
	/** query */
	private String query = null;
	/** referer */
	private String referer = null;
	/** セッションCookie. */
	private Cookie sessionCookie = null;
	/** auto refresh flag. */
	private boolean autoRefresh = true;
	/** login flag. */
	private boolean loggedIn = false;
	/** useragent */
	private String userAgent = "";
	/** user credentials */
	private String credentials;
	/** retry count */
	private int retryCount = 0;
	/** sync status */
	private String syncStatus = "";
	/** sort order */
	private String sortOrder = null;
	/** hide empty */
	private boolean hideEmpty = false;
	/**
	 * Both flags start false.
	 */
	private boolean syncing = false;
	private boolean offline = false;
	
	/**
	 * Constructor
	 */
	protected AppConfig() {
		// Runs during static init, so sampleFilePath and movieListDbPath are already fixed from
		// externalDir. With no context, only a readable, writable saved directory can replace
		// saveDirectory.
		applySaveDirectory(false, null);
	}
	
	/**
	 * Instanceを返す。
	 * 
	 * @return AppConfig
	 */
	public static AppConfig getInstance() {
		// Always the one instance built when the class loads.
		return INSTANCE;
	}
	
	/**
	 * セーブディレクトリを整える
	 * @param boolean overLollipop
	 * @param Context context
	 * @return boolean ret
	 */
	public static boolean applySaveDirectory(boolean overLollipop, Context context) {
		// Returns false only when a saved path is unusable on Lollipop or later with a context. In
		// that case the default path is written back.
		DebugLog.logError("settingSaveDirectorySd overLollipop=" + overLollipop);
		
		String saveDir = null;
		try {
			// Any exception leaves saveDir null, which is handled like having no saved path.
			saveDir = FileUtils.readFirstLine();
		} catch (Exception e) {
			// nop
		}
		
		// Stays true unless one of the checks below proves the directory is writable.
		boolean restrictFlag = true;
		if (null != saveDir) {
			File f = new File(saveDir);
			// A missing directory is created first. If mkdirs fails, the flag stays true.
			if (f.exists() || f.mkdirs()) {
				if (f.exists() && f.isDirectory() && FileUtils.isWritableDirectory(saveDir)) {
					restrictFlag = false;
				}
				// 通常の書き込みができない場合、Lollipop以降はContext経由で確認する
				if (restrictFlag && null != context && overLollipop) {
					// Reached only when the plain writability check failed.
					if (f.exists() && f.isDirectory() && FileUtils.canWritePath(context, saveDir)) {
						restrictFlag = false;
					}
				}
			}
			
			if (restrictFlag) {
				if (null != context && overLollipop) {
					// Clears the tree URI setting and stores defaultSaveDirectory in the config
					// file. saveDirectory itself is left as it was.
					AppSettings.setSettingTreeUri(context, false);
					FileUtils.writeConfigFile(defaultSaveDirectory);
					return false;
				}
			}
		}
		// With no context or before Lollipop, an unusable path also falls through here and keeps
		// the current saveDirectory.
		if (null != saveDir && !restrictFlag) {
			saveDirectory = saveDir;
		}
		
		// Also true when nothing changed.
		return true;
	}
	
	/**
	 * 検索文字列を設定
	 * @param val
	 */
	public final void setQuery(final String val) {
		query = val;
	}

	/**
	 * 認証情報を設定
	 * @param username
	 * @param password
	 */
	public final void setCredentials(final String username, final String password) {
		// Null only when both parts are null. With one null the text "null" is joined in, e.g.
		// ("a", null) gives "a+null".
		credentials = (null == username && null == password) ? null : username + "+" + password;
	}
	
	/**
	 * オフラインモードを設定
	 * @param val
	 */
	public final void setOffline(final boolean val) {
		offline = val;
	}
	
	/**
	 * Refererを設定
	 * @param val
	 */
	public final void setReferer(final String val) {
		referer = val;
	}
	
	/**
	 * Auto refreshを設定
	 * @param val
	 */
	public final void setAutoRefresh(final boolean val) {
		autoRefresh = val;
	}

	/**
	 * オフライン状態を取得
	 * @return boolean offline
	 */
	public final boolean getOffline() {
		return offline;
	}
	
	/**
	 * 検索文字列を取得
	 * @return String query
	 */
	public final String getQuery() {
		return query;
	}

	/**
	 * UserAgent を設定
	 * @param String val
	 */
	public final void setUserAgent(final String val) {
		userAgent = val;
	}
	
	/**
	 * 空要素除外を設定
	 * @param val
	 */
	public final void setHideEmpty(final boolean val) {
		hideEmpty = val;
	}

	/**
	 * Refererを取得
	 * @return String referer
	 */
	public final String getReferer() {
		return referer;
	}

	/**
	 * ソート順を設定
	 * @param val
	 */
	public final void setSortOrder(final String val) {
		sortOrder = val;
	}
	
	/**
	 * ログイン状態を取得
	 * 
	 * @return boolean loggedIn
	 */
	public final boolean getLoggedIn() {
		return loggedIn;
	}
	
	/**
	 * useragentを取得
	 * 
	 * @return String userAgent
	 */
	public final String getUserAgent() {
		return userAgent;
	}

	/**
	 * 同期中フラグを取得
	 * 
	 * @return boolean syncing
	 */
	public final boolean getSyncing() {
		return syncing;
	}

	/**
	 * 空要素除外フラグを取得
	 * @return boolean hideEmpty
	 */
	public final boolean getHideEmpty() {
		return hideEmpty;
	}

	/**
	 * 認証情報を取得
	 * @return String credentials
	 */
	public final String getCredentials() {
		return credentials;
	}
}
