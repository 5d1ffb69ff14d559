/*
 * Downloads one content item with an HTTP GET into "<fileName>.downloading" under
 * AppConfig.saveDirectory, then renames it to fileName. It writes either through a document tree
 * (DocumentTreeHelper) or to a plain file, depending on AppSettings. While reading, it pushes
 * progress percentages to progressDialog, and closing that dialog aborts the download. On success
 * it stores the final file size through LibraryDao and sends a success message to handler. On
 * failure it deletes the partial file and sends a failure message. run() blocks on network and
 * file I/O.
 */
package jp.pelrerex.hotplayer;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.ReadableByteChannel;

import okhttp3.Response;
import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DescriptorFileWriter;
import jp.pelrerex.hotplayer.utility.DocumentTreeHelper;
import jp.pelrerex.hotplayer.utility.FileUtils2;
import jp.pelrerex.hotplayer.utility.NetworkUtils;

final class DownloadTask implements Runnable {
    final MainActivity activity;
    final Context context;
    final ContentItem item;
    final String fileName;
    /**
     * progressDialog both receives progress values and acts as the cancel signal: once it is no
     * longer showing, the read loop throws.
     */
    final DialogEx progressDialog;
    /**
     * Receives a message with what=0, and with arg1 and arg2 both 1 on success or both 0 on
     * failure.
     */
    final Handler handler;

    DownloadTask(MainActivity activity, Context context, ContentItem item, String fileName, DialogEx progressDialog,
                        Handler handler) {
        this.activity = activity;
        this.context = context;
        this.item = item;
        this.fileName = fileName;
        this.progressDialog = progressDialog;
        this.handler = handler;
    }

    @Override
    public void run() {
        boolean success = false;

        // ツリーURI設定の確認
        boolean isTreeUri = AppSettings.isSettingTreeUri(this.context);
        // treeHelper is non-null only when isTreeUri is true, and every later use of it sits
        // behind an isTreeUri check.
        DocumentTreeHelper treeHelper = null;
        if (isTreeUri) treeHelper = new DocumentTreeHelper(this.context);

        FileChannel fileChannel = null;
        ReadableByteChannel readChannel = null;
        DescriptorFileWriter writer = null;
        try {
            // MalformedURLException is a subclass of IOException, so it must be caught before
            // IOException; both catches leave success false.
            Response response = NetworkUtils.requestGet(this.item.getDownloadUrl());

            // OkHttp returns -1 when the length is unknown; then the size-based stop below never
            // fires, and only end of stream ends the loop.
            final long totalSize = response.body().contentLength();
            long currentSize = 0L;

            // 保存先ディレクトリ
            File outputDir = new File(AppConfig.saveDirectory);
            // mkdir creates only the last path element, so in plain mode the parent of
            // saveDirectory must already exist.
            if (!outputDir.exists()) {
                if (isTreeUri) treeHelper.createDirectory(outputDir);
                else outputDir.mkdir();
            }

            // 出力ファイル
            File downloadFile = new File(AppConfig.saveDirectory + fileName + ".downloading");

            // ファイル作成
            // In tree mode a new file gets both a writer and a channel, and writes go through the
            // writer. An existing file gets only an append channel moved to its end. Either way a
            // leftover partial file is emptied before writing.
            if (!downloadFile.exists()) {
                if (isTreeUri) {
                    DocumentFile df = treeHelper.createFile(downloadFile);
                    writer = treeHelper.openWriter(df.getUri());
                    // The cast assumes the resolver returns a FileOutputStream; a
                    // ClassCastException would escape run(), since only IOException is caught.
                    FileOutputStream fos = (FileOutputStream)context.getContentResolver().openOutputStream(df.getUri(),"w");
                    fileChannel = fos.getChannel();
                } else {
                    // Only creates the empty file; because fileChannel is still null, the channel
                    // and lock are set up below.
                    downloadFile.createNewFile();
                }
            } else {
                if (isTreeUri) {
                    DocumentFile df = treeHelper.findFile(downloadFile);
                    // After truncate(0) the size is 0, so position(size()) places the write
                    // position at 0.
                    FileOutputStream fos = (FileOutputStream)this.context.getContentResolver().openOutputStream(df.getUri(),"wa");
                    fileChannel = fos.getChannel();
                    fileChannel.truncate(0);
                    fileChannel.position(fileChannel.size());
                }
            }

            readChannel = Channels.newChannel(response.body().byteStream());
            // Reached in plain mode for both new and leftover files; the file is emptied only
            // after the lock is held, so a file locked by another process is left untouched.
            if (fileChannel == null) {
                fileChannel = new FileOutputStream(downloadFile, true).getChannel();

                FileLock lock = fileChannel.tryLock();
                if (lock == null || !lock.isValid()) {
                    // Returning here skips the rename, the library update and the handler message;
                    // finally still closes the open channels.
                    return;
                }
                fileChannel.truncate(0);
            }

            // バッファの用意
            ByteBuffer buf = ByteBuffer.allocate(65536);
            buf.clear();

            // チャンキング的に取得
            int len;
            boolean downloading = true;
            // The loop stops on end of stream, once a known totalSize has been written, or when the
            // dialog has been closed.
            while (downloading) {
                // データの読み込み
                len = readChannel.read(buf);

                // read returns -1 at end of stream.
                if (-1 == len) {
                    break;
                }
                // Switches the buffer from filling to draining: limit becomes the number of bytes
                // read and position becomes 0.
                buf.flip();

                // ファイルへの書き込み
                int wLen = 0;
                // Each write may take only part of the buffer, so writing loops until it is
                // drained; wLen sums the bytes actually written.
                if (isTreeUri && writer != null) {
                    while (buf.hasRemaining()) {
                        wLen += writer.write(buf);
                    }
                } else if (fileChannel != null) {
                    while (buf.hasRemaining()) {
                        wLen += fileChannel.write(buf);
                    }
                }
                currentSize += wLen;

                // Resets position and limit; without this a drained buffer has no room left, and
                // every later read would return 0.
                buf.clear();

                // ステータス更新
                int wariai = 100 - (int) ((totalSize - currentSize) / (double) totalSize * 100);
                // Integer division subtracts 1 only for values from 100 to 199: at completion 100
                // - 100/100 = 99, while 25 stays 25.
                wariai = wariai - (wariai / 100);
                progressDialog.sendMessage(wariai);

                // Cancellation is checked only while data remains; the thrown IOException leads to
                // the failure path, which deletes the partial file.
                if (totalSize >= 0 && currentSize >= totalSize) {
                    downloading = false;
                } else if (!progressDialog.isShowing()) {
                    throw new IOException("download cancelled");
                }
            }

            // 後処理等
            // downloaded -> content name
            File res = new File(AppConfig.saveDirectory + fileName);
            if(res.exists()) {
                res.delete();
            }
            if (isTreeUri) {
                // In tree mode a failed rename deletes the partial file here and leaves success
                // false.
                if (treeHelper.renameFile(downloadFile.getName(), res.getName()) ) {
                    success = true;
                }else{
                    treeHelper.deleteFile(downloadFile);
                }
            }else{
                downloadFile.renameTo(res);
                success = true;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // finally runs on success, on failure and on the early return; closeQuietly tolerates
            // the nulls left by failures before the channels opened.
            closeQuietly(readChannel);
            closeQuietly(fileChannel);
            if (writer != null) writer.close();
        }

        if (success) {
            // ファイルサイズを取得して保存
            LibraryDao dao = new LibraryDao(activity.getApplicationContext());
            // The size is read from the renamed file and stored as a string, keyed by content_id
            // and file_id.
            long fileSize = FileUtils2.getSize(new File(AppConfig.saveDirectory + fileName));
            ContentValues v = new ContentValues();
            v.put("content_id", item.getContentId());
            v.put("file_id", item.getFileId());
            v.put("file_size", String.valueOf(fileSize));
            dao.update(v);

            // ロード完了通知
            handler.sendMessage(handler.obtainMessage(0, 1, 1));
        } else {
            // 失敗したのでﾌｧｲﾙ削除
            FileUtils2.delete(new File(AppConfig.saveDirectory + fileName + ".downloading"));

            // ロード失敗通知
            handler.sendMessage(handler.obtainMessage(0, 0, 0));
        }
    }

    /**
     * Closes a Closeable, ignoring null and logging close failures instead of rethrowing them, so
     * one failed close does not stop the next.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
