/*
 * Downloads the files named by an HLS playlist already saved on disk, running them in parallel,
 * and reports the total bytes on disk. downloadPlaylist parses the local m3u8 file and totals the
 * sizes of files already present. It builds one DownloadTask for each missing unique URI path and
 * each missing playlist entry. The tasks run on a fixed pool of threadCount threads, and the
 * callback gets one progress call with the existing total before they start. Success needs every
 * task to report SUCCESS, and the length is then the playlist size plus existing files plus each
 * task's bytes.
 */
package jp.pelrerex.hotplayer.download2;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.pelrerex.hotplayer.download.DownloadCallback;
import jp.pelrerex.hotplayer.download.DownloadTask;
import jp.pelrerex.hotplayer.download.ResultStatus;
import jp.pelrerex.hotplayer.download.TaskResult;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.MediaInfo;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.HlsFileSizeStore;

public final class M3u8Downloader {
	
	private Context context;
	private int threadCount;
	
	/**
	 * threadCount goes to Executors.newFixedThreadPool on each download, which throws
	 * IllegalArgumentException if it is not positive.
	 */
	public M3u8Downloader(Context context, int threadCount) {
		this.context = context;
		this.threadCount = threadCount;
	}
	
	/**
	 * Collects the path part of each segment URI, skipping null URIs and keeping only the first
	 * occurrence of each path in playlist order; List.contains makes this quadratic in the segment
	 * count.
	 */
	private static List<String> uniquePaths(List<MediaInfo> segments) {
        List<String> keys = new ArrayList<String>();
        for (MediaInfo segment : segments) {
            final URI uri  = segment.getUri();
            if(uri == null){
                continue;
            }
            final String entry = uri.getPath();
            if (!keys.contains(entry)) {
                keys.add(entry);
            }
        }
        return keys;
    }
	
	public final DownloadResult downloadPlaylist(
			ContentItem _contentItem,
			String _dirName,
			String _hlsFileName,
			DownloadCallback _callback)
	{
		// The base URL is the download URL cut at the first occurrence of its last path segment,
		// e.g. ".../v/list.m3u8" gives ".../v/"; every task path is resolved against it.
		String _url = _contentItem.getDownloadUrl();
		// m3u8のベースURL
		String rootUrl = _url.substring(0, _url.indexOf(Uri.parse(_url).getLastPathSegment()));
		// m3u8ファイルオブジェクト
		File m3u8File = new File(_dirName, _hlsFileName);
		// 【ダウンロード起動時】既に一部、ダウンロードされている場合の合計ファイルサイズ
		long alreadyDownloadedTotalFileSize = m3u8File.length();

		// m3u8ファイル読み込み
		List<MediaInfo> parsedPlaylist = null;
		// Either caught exception ends the run with a failed result of length 0 before any task is
		// built.
		try
		{
			parsedPlaylist = HlsFileSizeStore.parseHlsFile(m3u8File);
		}
		catch (FileNotFoundException e)
		{
			DebugLog.logError("happened FileNotFoundException.message==["+ e.getMessage() + "]", e);
			return new DownloadResult();
		}
		catch (b.a.a.i e)
		{
			DebugLog.logError("happened ParseException.message==["+ e.getMessage() + "]", e);
			return new DownloadResult();
		}
		// M3u8ダウンロードタスクリスト
		List<DownloadTask> taskList = new ArrayList<DownloadTask>();
		// 復号キー一覧
		List<String> keyUrlList = uniquePaths(parsedPlaylist);


		// A path whose local file exists adds its length to the running total; otherwise it gets a
		// task named with its index in this list.
		for(int i = 0; i < keyUrlList.size(); i++)
		{

    		String keyUrl = keyUrlList.get(i);
    		File file = _contentItem.getFile(keyUrl);
    		if (file.exists()) {
    			// 既にDL済み.
    			alreadyDownloadedTotalFileSize += file.length();
    		} else
    		{
	    		// M3u8のDL設定.
	    		DownloadTask task = new DownloadTask(
	    				"task-encryptKey-" + String.valueOf(i),
	    				this.context,
	    				_contentItem,
	    				rootUrl,
	    				keyUrl,
	    				_callback);
	    		taskList.add(task);
    		}
		}

		// m3u8 playlistからファイルの一覧を取得し、ダウンロードタスクを設定.
		for (int i = 0; i < parsedPlaylist.size(); i++)
		{
			MediaInfo media = parsedPlaylist.get(i);

			// ローカルの状態を取得.
			File file = _contentItem.getFile(media.getTitle());
			// Playlist entries are matched to local files by title, with the same rule: an
			// existing file counts toward the total, and a missing one becomes a task.
			if (file.exists())
			{
				// 【ダウンロード起動時】既に一部、ダウンロードされている場合のみ. 他は通らない
				alreadyDownloadedTotalFileSize += file.length();

				DebugLog.logTrace("ダウンロード済み==[" + file.getName() + "]");
			} else
			{
				DownloadTask task = new DownloadTask(
						"task-tsFile-" + String.valueOf(i),
						context,
						_contentItem,
						rootUrl,
						media.getTitle(),
						_callback);
				taskList.add(task);
			}
		}

		// Reported once, before any task runs, so progress starts from the bytes already on disk.
		_callback.onProgress(_contentItem, alreadyDownloadedTotalFileSize);

		DebugLog.logTrace("m3u8ファイルサイズ + ダウンロード済みファイルサイズ==["+ alreadyDownloadedTotalFileSize + "(byte)]"
				+ ", 未ダウンローズ件数==[" + taskList.size() + "]"
				+ ", ダウンロード総件数==[" + (keyUrlList.size() + parsedPlaylist.size()) + "]");

		ExecutorService service = Executors.newFixedThreadPool(threadCount);
		try {
			// invokeAll blocks until every task has finished, so a failed status is seen only
			// after all downloads end; an empty task list gives success with the existing total.
			final List<Future<TaskResult>> futureList  = service.invokeAll(taskList);
			for (Future<TaskResult> future : futureList) {
				final TaskResult result = future.get();
				ResultStatus status = result.getStatus();
				DebugLog.logTrace("タスク実行結果 status==[" +  status + "]");
				// The first non-SUCCESS result in task order discards the total and returns
				// failure.
				if (ResultStatus.SUCCESS != status) {
					return new DownloadResult();
				}
				alreadyDownloadedTotalFileSize += result.getBytes();
			}
			DebugLog.logTrace("m3u8ファイルサイズ + ダウンロード済みファイルサイズ + 今回ダウンロードした合計ファイルサイズ==["
					+ alreadyDownloadedTotalFileSize + "(byte)]");

			return new DownloadResult(true, alreadyDownloadedTotalFileSize);

		} catch (InterruptedException e1) {
			// An interruption or a task's exception is logged and falls through to the failed
			// result below; the finally block shuts the pool down on every path.
			DebugLog.logError("happened InterruptedException.message==["+ e1.getMessage() + "]", e1);
		} catch (ExecutionException e1) {
			DebugLog.logError("happened ExecutionException.message==["+e1.getMessage() + "]", e1);
		} finally {
			service.shutdown();
		}
		return new DownloadResult();
	}
}
