/*
 * Drains the download queue held by DownloadService, one head item per pass. Each pass creates or
 * resumes a partial file and requests the body with HMAC-signed headers and an optional Range.
 * After a free-space check it streams the bytes into that file, and when the written length
 * matches the expected length it renames the file and records the size in the library. With
 * service.wifiOnly set, files are created, found, renamed and written through service.cacheHelper;
 * otherwise plain File and FileOutputStream calls are used. The finally block clears the item's
 * ready flag and closes the channels, lock and response on every exit.
 */
package jp.pelrerex.hotplayer;

import android.content.ContentValues;
import android.os.Message;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.ReadableByteChannel;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;
import jp.pelrerex.hotplayer.download2.DownloadResult;
import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.library2.DownloadStatus;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.MediaInfo;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.DateUtil;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.DescriptorFileWriter;
import jp.pelrerex.hotplayer.utility.DocumentTreeHelper;
import jp.pelrerex.hotplayer.utility.FileSizeUtils;
import jp.pelrerex.hotplayer.utility.FileUtils2;
import jp.pelrerex.hotplayer.utility.HlsFileSizeStore;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

/**
 * All state it reads and changes lives on the DownloadService passed in: the downloads list,
 * wifiOnly, cacheHelper, context, destroyed and the two message handlers.
 */
public final class DownloadThread extends Thread {

  final DownloadService service;

  public DownloadThread(final DownloadService service) {
    super();
    this.service = service;
  }

  @Override
  public final void run() {

    // Counts passes in which the document file could not be found or opened. Each such pass sleeps
    // 3 seconds and retries; once the count exceeds 5 the item is marked failed and the thread
    // ends. The count is reset to 0 after a file is opened, and the authorizing status is only
    // sent while it is 0.
    int authorizeErrorCount = 0;
    // The loop ends when the list empties or on a return. Items leave the list on success, on
    // Wi-Fi or credential stops, on space shortage and on socket timeouts. Other errors leave the
    // item at the head with paused set.
    while (service.downloads.size() > 0) {
      ContentItem item = null;
      synchronized (service.downloads) {
        // Only the head of the list is ever taken. The ready flag marks it as claimed; if it is
        // already set, the pass is skipped and the head is read again.
        item = (ContentItem) service.downloads.get(0);
        if (!item.isReady()) {
          item.setReady(true);
        } else {
          continue;
        }
      }

      // pause only specified file
      if (item.isPaused()) {
        // A paused item, left by an error path, is unpaused and retried after a 10-second wait, so
        // an errored head item is retried at that pace.
        try {
          item.setPaused(false);
          Thread.sleep(10000);
        } catch (Exception e) {
        }
      }
      item.setPaused(false);

      // The helper is created the first time the document-tree path is needed and then kept on the
      // service for later passes.
      if (service.wifiOnly) {
        if (service.cacheHelper == null)
          service.cacheHelper = new DocumentTreeHelper(service.context);
      }

      String saveDirectoryPath = AppConfig.saveDirectory;

      String fileName = null;
      File tmpFile = null;
      DocumentFile cacheDocumentFile = null;
      // Byte offset to resume from. It stays 0 for a fresh file and becomes the existing file's
      // length when a partial file is reused.
      long restartIndex = 0;

      FileChannel destChannel = null;
      FileLock lock = null;
      ReadableByteChannel srcChannel = null;
      DescriptorFileWriter cacheFileWriter = null;
      Response res = null;

      try {
        boolean isMovie = "movie".equalsIgnoreCase(item.getContentType());
        boolean isComic = "comic".equalsIgnoreCase(item.getContentType());

        if (isMovie) {
          fileName = item.getDownloadingFileName();
          tmpFile = new File(saveDirectoryPath + fileName);
          // A movie partial file below this length is recreated empty, except for HLS, whose file
          // is left alone here; at or above it, its length becomes the resume offset. A missing
          // file has length 0, so it counts as not started.
          if (tmpFile.length() < 1310720) {
            if (!item.isHls()) {
              if (service.wifiOnly) {
                if (!service.cacheHelper.deleteFile(tmpFile)) {
                  DebugLog.logWarning("delete failed");
                }
                // The recreated file's DocumentFile is kept so a writer can be opened on it later
                // in this pass.
                cacheDocumentFile = service.cacheHelper.createFile(tmpFile);
              } else {
                tmpFile.delete();

                tmpFile.createNewFile();
              }
            }
          } else {
            restartIndex = tmpFile.length();
          }
        } else if (isComic) {
          fileName = item.getContentId() + ".zip.downloading";
          tmpFile = new File(saveDirectoryPath + fileName);
          // Comic partial files, unlike movies, are resumed whenever they exist, at any length; an
          // empty one resumes from 0.
          if (!tmpFile.exists()) {
            if (service.wifiOnly) {
              cacheDocumentFile = service.cacheHelper.createFile(tmpFile);
            } else {
              tmpFile.delete();
              tmpFile.createNewFile();
            }
          }
          else {
            restartIndex = tmpFile.length();
          }
        } else {
          // Any other content type ends the whole thread, leaving the item in the queue; finally
          // still clears its ready flag.
          service.setNonServicedError();
          return;
        }

        String downloadUrl = item.getDownloadUrl();
        // The offset is sent both as a query parameter and, below, as a Range header. A
        // 5,000,000-byte partial file gives "?resume=5000000" and "bytes=5000000-".
        if (restartIndex > 0) {
          downloadUrl += "?resume=" + restartIndex;
        }
        DebugLog.logTrace("DownloadService:url=" + downloadUrl);

        // When Wi-Fi is required but absent, the item gets status -2 and the head is dropped
        // before any request is made.
        if(!NetworkUtils.isWifiConnected(service.context)
            && AppSettings.isWifiOnlyDownload(service.context)) {

          service.updateDownloadStatus(item.getContentId() + "+" + item.getFileId(), -2, -2);
          if (service.downloads.size() > 0) {
            service.downloads.remove(0);
          }

          continue;
        }

        // Sent only on a first attempt, not on the 3-second retries counted by
        // authorizeErrorCount.
        if(0 == authorizeErrorCount) {
          service.setAuthorizingStatus(item.getContentId() + "+" + item.getFileId());
        }

        String date = DateUtil.getRequestDate();
        String id = item.getUserId();
        // The signed value joins the final URL (including any resume query), the user id and the
        // request date with commas, keyed by the item's auth key. The same id and date are sent as
        // headers beside the hmac.
        String value = downloadUrl + "," + id + "," + date;
        String hmac = CryptoUtil.hmacSignWithKey(value, item.getAuthKey());

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("id", id);
        headers.put("request-date", date);
        headers.put("hmac", hmac);

        if (restartIndex > 0) {
          headers.put("Range", "bytes=" + restartIndex + "-");

          DebugLog.logTrace("[Range]bytes=" + restartIndex + "-");
        }

        // download

        res = NetworkUtils.requestWithTimeout(downloadUrl, headers, 120000);
        // Expected total length. On 206 the body length is added to the resume offset, so a
        // 3,000,000-byte resume with a 7,000,000-byte body gives 10,000,000. On other statuses it
        // is just the body length.
        long contentLength = 0;
        if (res.code() == 206) {
          contentLength += restartIndex;
        } else if (restartIndex > 0 && !item.isHls()) {
          // Any other status carries the whole body, so the partial file is started from zero.
          if (service.wifiOnly) {
            service.cacheHelper.deleteFile(tmpFile);
            cacheDocumentFile = service.cacheHelper.createFile(tmpFile);
          } else {
            tmpFile.delete();
            tmpFile.createNewFile();
          }
          // Zeroing the offset makes needSize and downloaded below count the whole body.
          restartIndex = 0;
        }
        // OkHttp reports -1 for an unknown body length. Without a 206 that fails the check below;
        // with one, the sum can land at or above 1.
        contentLength += res.body().contentLength();
        DebugLog.logTrace("contentLength=" + contentLength);

        // An empty or unknown-length body deletes the partial file, sets a non-serviced error and
        // ends the thread.
        if (contentLength < 1) {
          tmpFile.delete();
          service.setNonServicedError();
          return;
        }

        long needSize = 0;
        // For HLS, the offset becomes the summed length of the media files already on disk for
        // each entry in the stored playlist. The playlist file is then recreated empty for the new
        // body. A parse failure is only printed, leaving the offset as it was. needSize is then
        // the estimated size minus that sum, e.g. 500 MB estimated with 200 MB present needs 300
        // MB.
        if (item.isHls()) {
          File m3u8File = new File(saveDirectoryPath, item.getDownloadingFileName());
          try {
            List<MediaInfo> infos = HlsFileSizeStore.parseHlsFile(m3u8File);
            for (MediaInfo info: infos) {
              restartIndex += item.getFile(info.getTitle()).length();
            }
            if (service.wifiOnly) {
              service.cacheHelper.deleteFile(m3u8File);
              cacheDocumentFile = service.cacheHelper.createFile(m3u8File);
            } else {
              m3u8File.delete();
              m3u8File.createNewFile();
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          needSize = item.getEstimatedSize(service.context) - restartIndex;
        } else {
          needSize = (contentLength - restartIndex);
        }

        long dataSize = FileSizeUtils.getDataSize();

        // 空き容量チェック
        DebugLog.logTrace("空き容量チェック[" + needSize + "/" + dataSize + "]");
        // The download proceeds only when needSize is strictly below the free space, so 300 MB
        // needed with exactly 300 MB free fails. On failure the item gets status -1 and is
        // removed, and two messages follow; their MB figures are bytes divided by 1048576 and
        // truncated, so 1,572,864 bytes shows as 1.
        if (needSize < dataSize) {
          File saveDir = new File(saveDirectoryPath);
          if (!saveDir.exists()) saveDir.mkdir();
        } else {
          // 空き容量不足
          DebugLog.logWarning("空き容量不足");
          service.updateDownloadStatus(item.getContentId() + "+" + item.getFileId(), -1, -1);
          service.downloads.remove(item);
          // 1行目にエラーメッセージ
          service.eventHandler.sendMessage(
              Message.obtain(service.eventHandler, 0, ResourceHelper.getStringResource(service, R.string.W0004)));

          // 2行目以降に詳細情報
          service.controlHandler.sendMessage(
              Message.obtain(service.controlHandler, 0, "現在の空き容量は" + (long) (dataSize / 1048576f) + "MBです。\n" + (long) (needSize / 1048576f) + "MB以上の空き容量を確保して下さい。"));
          continue;
        }

        DebugLog.logTrace("dir.name=" + new File(saveDirectoryPath).getName());

        // The document-tree path is chosen by the same wifiOnly flag. On the plain path the
        // partial file is made to exist before it is opened in append mode below.
        boolean isSaveDirSdFromLollipop = service.wifiOnly;
        if (!isSaveDirSdFromLollipop) {
          if (!tmpFile.exists()) tmpFile.createNewFile();
        }

        FileOutputStream outputStream = null;

        if (isSaveDirSdFromLollipop) {
          DebugLog.logTrace("isSaveDirSdFromLollipop");

          // More than 5 failed attempts to reach the document file mark the item failed and end
          // the thread.
          if(5 < authorizeErrorCount) {
            service.updateDownloadStatus(item.getContentId() + "+" + item.getFileId(), -1, -1);
            return;
          }

          // Progress is shown as zero of the expected length before writing starts on this path.
          service.updateDownloadStatus(item.getContentId() + "+" + item.getFileId(), contentLength, 0);

          // An existing partial file is reopened through the content resolver in "wa"
          // (write-append) mode, and its channel is moved to the end so new bytes follow the
          // resumed ones.
          if (tmpFile.exists()) {
            cacheDocumentFile = service.cacheHelper.findFile(tmpFile);
            if (cacheDocumentFile != null) {
              outputStream = (FileOutputStream) service.context.getContentResolver().openOutputStream(cacheDocumentFile.getUri(), "wa");
              destChannel = outputStream.getChannel();
              destChannel = destChannel.position(destChannel.size());
            } else {
              // The document file was not found: wait 3 seconds, count the attempt and restart the
              // pass with the item still queued.
              try {
                Thread.sleep(3000);
              } catch (Exception e) {
              }
              authorizeErrorCount++;
              continue;
            }
          } else {
            if (cacheDocumentFile != null) {
              // A file created earlier in this pass is written through a DescriptorFileWriter; a
              // null writer reports E0067 and ends the thread.
              cacheFileWriter = service.cacheHelper.openWriter(cacheDocumentFile.getUri());
              if (cacheFileWriter == null) {
                DebugLog.logWarning("空き容量不足");
                service.notifyCompleted(ResourceHelper.getStringResource(service.context, R.string.E0067));
                return;
              }
            } else {
              try {
                Thread.sleep(3000);
              } catch (Exception e) {
              }
              authorizeErrorCount++;
              continue;
            }
          }

          authorizeErrorCount = 0;
          DebugLog.logTrace("documentFile.getUri=" + cacheDocumentFile.getUri());
        }

        // Status values are stored as the DownloadStatus constant minus one; DOWNLOADED and ERROR
        // below use the same form.
        item.setStatus(DownloadStatus.DOWNLOADING - 1);
        if (0 < contentLength) {
          srcChannel = Channels.newChannel(res.body().byteStream());
        } else {
          continue;
        }

        // On the plain path the destination is a new append-mode stream, so writes land after any
        // resumed bytes.
        if (!service.wifiOnly) {
          FileOutputStream fos = new FileOutputStream(tmpFile, true);
          destChannel = fos.getChannel();
        }
        // 多重起動ではないかチェック
        if (destChannel != null) {
          // A null or invalid lock means the file is already locked. The item is then marked -1
          // and the thread ends. A freshly created document-tree file has no destChannel, so no
          // lock is taken for it.
          lock = destChannel.tryLock();
          if(null == lock || !lock.isValid()) {
            DebugLog.logWarning("スレッド多重起動");
            service.updateDownloadStatus(item.getContentId() + "+" + item.getFileId(), -1, -1);
            return;
          }
        }

        // An HLS playlist was recreated empty above, so its body starts at 0.
        long downloaded = item.isHls() ? 0 : restartIndex;
        int stopFlag = 0;

        ByteBuffer tbuffer = ByteBuffer.allocateDirect(262144); // 256 KB
        tbuffer.clear();

        DebugLog.logTrace("DownloadService:dl start");

        service.cancelNotification(DownloadService.getNotificationId(item));

        final String credentials = item.getContentId() + "+" + item.getFileId();

        // Starting at 50 puts the first Wi-Fi check on the second read; after each reset to 0 the
        // next check comes on the 52nd read.
        int errorCount = 50;
        // Starting at 20 makes the first read update status. After that, every 20th read updates.
        // The notify test passes only when the pre-increment value is a multiple of 10,000: first
        // at read 9,981, then every 10,000 reads.
        int progressCount = 20;
        // Each read fills part or all of the 256 KB buffer, and -1 marks the end of the stream.
        while (-1 != srcChannel.read(tbuffer)) {
          if (errorCount++ > 50) {
            errorCount = 0;

            // Retry download wait WIFI-Only
            if (!NetworkUtils.isWifiConnected(service.context)
                && AppSettings.isWifiOnlyDownload(service.context)) {
              stopFlag = 1;
              break;
            }
          }
          // The same contentId+fileId key marks a stop request: when AppConfig's credentials equal
          // it, they are cleared and the download stops like a Wi-Fi stop.
          if (credentials.equals(AppConfig.getInstance().getCredentials())) {
            AppConfig.getInstance().setCredentials(null, null);
            stopFlag = 1;
            break;
          }
          // flip switches the buffer to draining. The inner loops repeat because one write may
          // take fewer bytes than remain, and clear readies the buffer for the next read.
          tbuffer.flip();

          // A freshly created document-tree file goes through cacheFileWriter; a reopened one, or
          // a plain file, goes through destChannel.
          if (service.wifiOnly && cacheFileWriter != null) {
            while (tbuffer.hasRemaining()) {
              downloaded += cacheFileWriter.write(tbuffer);
            }
          } else if (destChannel != null) {
            while (tbuffer.hasRemaining()) {
              downloaded += destChannel.write(tbuffer);
            }
          }

          tbuffer.clear();

          // 20回に1回更新
          if (progressCount++ % 20 == 0) {
            // For HLS the body written here is the playlist, so no byte progress is reported for
            // it.
            if (!item.isHls()) {
              service.updateDownloadStatus(credentials, contentLength, downloaded);
            }

            int dlProgress;
            if (0 == contentLength && 0 == downloaded) {
              dlProgress = 0;
            } else if (-1 == contentLength && -1 == downloaded) {
              dlProgress = -1;
            } else {
              // Truncated percentage: 2,500,000 of 10,000,000 gives 25.
              dlProgress = (int)((double)downloaded / contentLength * 100);
            }

            // 1万回に1回通知
            if (progressCount % 10000 == 1) {
              service.notifyDownloading(
                  "ダウンロード:" + dlProgress + "%",
                  "「" + item.getTitle() + "」をダウンロードしています。",
                  DownloadService.getNotificationId(item), dlProgress);
            }
          }

          // The loop stops once downloaded reaches contentLength, without waiting for end of
          // stream. A stream that ends early leaves the lengths unequal for the check below.
          if (downloaded < contentLength) {
            continue;
          } else {
            stopFlag = 0;
            break;
          }
        }

        // Wi-Fi and credential stops mark the item -2 and drop the head of the queue.
        if (1 == stopFlag) {
          service.updateDownloadStatus(item.getContentId() + "+" + item.getFileId(), -2, -2);
          if (service.downloads.size() > 0) {
            service.downloads.remove(0);
          }
          continue;
        }

        DebugLog.logTrace("DownloadService:dl end");

        // If the service was destroyed meanwhile, the thread ends without finishing the item.
        if (!service.destroyed) {
          // The length is read from a fresh File on the plain path; on the document-tree path a
          // zero length falls back to the DocumentFile's length.
          File ttmpFile = new File(saveDirectoryPath + fileName);
          long dlLength = ttmpFile.length();
          if (0 >= dlLength && cacheDocumentFile != null) {
            dlLength = cacheDocumentFile.length();
          }

          // Only an exact match finishes the item; any other length raises an IOException into the
          // error handling below.
          if (dlLength == contentLength) {
            if (!item.isHls()) {
              item.setStatus(DownloadStatus.DOWNLOADED - 1);
            }
            // FileLockの解除
            if (null != lock && lock.isValid()) {
              try {
                lock.release();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
            // チャンネルのクローズ
            if (null != destChannel && destChannel.isOpen()) {
              try {
                destChannel.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }

            if (null != cacheFileWriter) {
              cacheFileWriter.close();
            }

            if (outputStream != null) {
              outputStream.close();
            }

            long fileSize = 0;
            if (item.isHls()) {
              // For HLS, the playlist then drives service.downloadHls, and its result length
              // becomes the recorded size.
              DownloadResult result = service.downloadHls(item, saveDirectoryPath, item.getDownloadingFileName());
              // A failed HLS download is retried while the item is queued; a cancelled or Wi-Fi
              // stopped one has left the queue (DownloadProgressListenerImpl).
              if (!result.isSuccess()) {
                continue;
              }
              fileSize = result.getLength();
            }

            String newFileName = null;
            if (isMovie) {
              // A finished movie is renamed to fileId + ".dod", replacing any file of that name. A
              // failed rename on the document-tree path deletes the partial file, reports E0068
              // and ends the thread.
              newFileName = item.getFileId() + ".dod";
              File newFile = new File(saveDirectoryPath + newFileName);
              if (newFile.exists()) newFile.delete();
              if (service.wifiOnly) {
                if (!service.cacheHelper.renameFile(fileName, newFileName)) {
                  service.cacheHelper.deleteFile(ttmpFile);
                  service.notifyCompleted(ResourceHelper.getStringResource(service.context, R.string.E0068));
                  return;
                }
              } else {
                ttmpFile.renameTo(newFile);
              }
            } else if (isComic) {
              newFileName = item.getContentId() + ".zip";
              File newFile = new File(saveDirectoryPath + newFileName);

              // Existing copies are looked up in the save directory, then the data directory, then
              // the app's files directory only when logged in. A zip found anywhere deletes the
              // save directory's zip, and a found folder deletes its comic folder, before the
              // rename.
              String tmpFileName = item.getContentId();
              File tmpFile2 = new File(AppConfig.saveDirectory + tmpFileName + ".zip");
              if (!tmpFile2.exists()) {
                tmpFile2 = new File(AppConfig.dataDirectory + tmpFileName + ".zip");
                if (!tmpFile2.exists()) {
                  if (AppConfig.getInstance().getLoggedIn()) {
                    tmpFile2 = new File("/data/data/jp.pelrerex.hotplayer/files/" + tmpFileName + ".zip");
                  }
                }
              }
              if (tmpFile2.exists()) {
                FileUtils2.delete(new File(saveDirectoryPath + item.getContentId() + ".zip"));
              }

              File tmpFile3 = new File(AppConfig.saveDirectory + "comic/" + item.getContentId() + "/");
              if (!tmpFile3.exists()) {
                tmpFile3 = new File(AppConfig.dataDirectory + "comic/" + item.getContentId() + "/");
                if (!tmpFile3.exists()) {
                  if (AppConfig.getInstance().getLoggedIn()) {
                    tmpFile3 = new File("/data/data/jp.pelrerex.hotplayer/files/comic/" + item.getContentId() + "/");
                  }
                }
              }
              if (tmpFile3.exists()) {
                FileUtils2.delete(new File(saveDirectoryPath + "comic/" + item.getContentId() + "/"));
              }

              if (service.wifiOnly) {
                service.cacheHelper.renameFile(fileName, newFileName);
              } else {
                ttmpFile.renameTo(newFile);
              }
            }

            if (!item.isHls()) {
              // The size of a non-HLS item is measured from the renamed file.
              fileSize = FileUtils2.getSize(new File(saveDirectoryPath + newFileName));
            }

            // The library row keyed by content_id and file_id gets the size, stored as a string.
            LibraryDao libraryDao = new LibraryDao(service.getApplicationContext());
            ContentValues cv = new ContentValues();
            cv.put("content_id", item.getContentId());
            cv.put("file_id", item.getFileId());
            cv.put("file_size", String.valueOf(fileSize));
            libraryDao.update(cv);

            service.setDownloadCompletedStatus(item.getContentId() + "+" + item.getFileId());

            service.notifyDownloadCompleted(
                "ダウンロード完了",
                "「" + item.getTitle() + "」の再生",
                DownloadService.getNotificationId(item), item);

            // ダウンロードリストから除く
            synchronized (service.downloads) {
              // Removed by index 0 under the list lock, the same position the pass took its item
              // from.
              service.downloads.remove(0);
            }

            if (service.downloads.isEmpty()) {
              // Stored HLS sizes are cleared only once the queue is empty.
              HlsFileSizeStore.clearHlsFileSize(service.context);
            }

            try {
              Thread.sleep(3000);
            } catch (InterruptedException e) {
              // ignored
            }
          } else {
            // A length mismatch is raised here so it shares the IOException handling below.
            throw new IOException("yet downloaded.");
          }
        } else {
          return;
        }

      } catch (SocketTimeoutException e) {
        // A timeout marks the item failed, shows E0008 and removes it from the queue, so it is not
        // retried.
        service.updateDownloadStatus(item.getContentId() + "+" + item.getFileId(), -1, -1);
        service.eventHandler.sendMessage(
            Message.obtain(service.eventHandler, 0, ResourceHelper.getStringResource(service, R.string.E0008)));
        service.downloads.remove(item);
      } catch (OutOfMemoryError e) {
        // The item stays at the head, paused with error status, so the next pass waits 10 seconds
        // and retries it.
        System.gc();
        service.updateDownloadStatus(item.getContentId() + "+" + item.getFileId(), -1, -1);
        service.eventHandler.sendMessage(
            Message.obtain(service.eventHandler, 0, ResourceHelper.getStringResource(service, R.string.E0009)));
        item.setPaused(true);
        item.setStatus(DownloadStatus.ERROR - 1);
      } catch (IOException e) {
        e.printStackTrace();
        // For a movie the partial file length is read again. The error status and message are
        // skipped only when it equals the threshold used to decide on resuming. With wifiOnly the
        // item is paused either way, so its retry waits 10 seconds.
        if ("movie".equalsIgnoreCase(item.getContentType())) {
          fileName = item.getDownloadingFileName();
          tmpFile = new File(saveDirectoryPath + fileName);
          long fileLength = 0;
          if (service.wifiOnly) {
            DocumentFile documentFile = service.cacheHelper.findFile(tmpFile);
            fileLength = documentFile != null ? documentFile.length() : 0;
            item.setPaused(true);
          } else {
            fileLength = tmpFile.length();
          }
          DebugLog.logTrace(String.valueOf(fileLength));
          if (fileLength != 1310720) {
            service.updateDownloadStatus(item.getContentId() + "+" + item.getFileId(), -1, -1);
            service.eventHandler.sendMessage(
                Message.obtain(service.eventHandler, 0, ResourceHelper.getStringResource(service, R.string.E0009)));
            item.setPaused(true);
            item.setStatus(DownloadStatus.ERROR - 1);
          }
        } else {
          service.updateDownloadStatus(item.getContentId() + "+" + item.getFileId(), -1, -1);
          service.eventHandler.sendMessage(
              Message.obtain(service.eventHandler, 0, ResourceHelper.getStringResource(service, R.string.E0009)));
          item.setPaused(true);
          item.setStatus(DownloadStatus.ERROR - 1);
        }
      } finally {
        // finish download
        item.setReady(false);

        // Closing the channel closes the body stream it wraps; the response is closed directly
        // only when no channel was made.
        if (null != srcChannel && srcChannel.isOpen()) {
          try {
            srcChannel.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        if (null == srcChannel && null != res) {
          res.close();
        }

        // These releases run on every exit, including return and continue inside the try.
        if (null != lock && lock.isValid()) {
          try {
            lock.release();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        if (null != destChannel && destChannel.isOpen()) {
          try {
            destChannel.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        // The writer exists only on the document-tree path for a file created in this pass.
        if (null != cacheFileWriter) {
          cacheFileWriter.close();
        }
      }
    }
  }
}
