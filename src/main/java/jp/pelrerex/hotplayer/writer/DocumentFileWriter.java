/*
 * Streams an HTTP response body into a document-tree file. The body is copied in 64 KB chunks into
 * a newly created temporary document, which is renamed to the target name when the stream ends.
 * Between chunks the loop checks the download network policy and a cancel flag, and it reports
 * byte counts to the listener. Any failure deletes both the temporary and target documents and
 * rethrows.
 */
package jp.pelrerex.hotplayer.writer;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.DescriptorFileWriter;
import jp.pelrerex.hotplayer.utility.DocumentTreeHelper;
import jp.pelrerex.hotplayer.utility.RetryCounter;

final class DocumentFileWriter extends FileWriter {

    @Override
    public final void write(final Context context, final ContentItem library, final ResponseBody stream, final File tempFile, final File targetFile, final ProgressListener listener) throws IOException, CancelException, WifiConnectionException {
        // break point access
        stream.contentLength();
        DocumentTreeHelper dh = new DocumentTreeHelper(context);
        DescriptorFileWriter fw = null;
        ReadableByteChannel rbc = null;
        RetryCounter wifiCounter;
        RetryCounter progressCounter;
        long readBytesTotal = 0L;
        try {
            // Removes any leftover temporary document before a new one is created under the same
            // name.
            dh.deleteFile(tempFile);
            fw = openOutput(dh, tempFile);
            // Create an input stream of the readByte process.
            rbc = Channels.newChannel(stream.byteStream());
            // Create a buffer for reading.
            ByteBuffer buf = ByteBuffer.allocateDirect(64 * 1024);
            buf.clear();
            // exceeded() gates the network check and the progress report so they run only on some
            // chunks, not every one; reset() restarts each count.
            wifiCounter = new RetryCounter(50, 50);
            progressCounter = new RetryCounter(50, 50);

            // Read bytes at a time, and write them.
            while (-1 != rbc.read(buf)) {
                if (wifiCounter.exceeded()) {
                    // If Wi-Fi-only is set and Wi-Fi is gone, the transfer aborts and the catch
                    // deletes both files.
                    if (FileWriter.isDownloadAllowed(context)) {
                        wifiCounter.reset();
                    } else {
                        // error
                        throw new WifiConnectionException("Wifi connection error.");
                    }
                }
                // cancel process
                // break point Self service
                if (library.getFileKey().equals(AppConfig.getInstance().getCredentials())) {
                    AppConfig.getInstance().setCredentials(null, null);
                    // cancel process
                    throw new CancelException("Cancel processing with interrupt request.");
                }
                // Reset the position to read.
                buf.flip();
                // Write a terminal settings of the output channel in the channel.
                while (buf.hasRemaining()) {
                    // fw.write may take only part of the buffer, so this repeats until the chunk
                    // is drained; the total adds up the counts that write returns.
                    readBytesTotal += (long) fw.write(buf);
                }
                // Reset the position to write.
                buf.clear();
                if (progressCounter.exceeded()) {
                    listener.onProgress(library, readBytesTotal);
                    // progress reset
                    progressCounter.reset();
                    // The listener receives the bytes written since the last report.
                    readBytesTotal = 0L;
                }
            }
            // The final call reports the bytes written since the last periodic report, which can
            // be zero if the stream ended right after one.
            listener.onProgress(library, readBytesTotal);
            // renameFile works on names only, so temp and target share one directory. On failure
            // the temp is removed here, and the catch deletes it again along with the target.
            if (!dh.renameFile(tempFile.getName(), targetFile.getName())) {
                dh.deleteFile(tempFile);
                throw new IOException("File rename failed.");
            }

        } catch (Exception e) {
            DebugLog.logError("happened Exception.message==[" + e.getMessage() + "]", e);
            // Delete the temporary and target files.
            deleteFiles(dh, tempFile, targetFile);
            // Rethrowing a caught Exception compiles because the try body throws only the declared
            // checked types.
            throw e;
        } finally {
            if (fw != null) {
                fw.close();
            }
            if (null != rbc && rbc.isOpen()) {
                try {
                    // Close the input stream one by one.
                    rbc.close();
                } catch (IOException e) {
                    // no-op
                }
            }
        }
    }

    /**
     * Null entries are skipped and each delete result is ignored.
     */
    private static void deleteFiles(DocumentTreeHelper dh, File... files) {
        for (File file : files) {
            if (file != null) {
                dh.deleteFile(file);
            }
        }
    }

    private static DescriptorFileWriter openOutput(DocumentTreeHelper dh, File tempFile) throws NoSpaceException, SdCardException {
        // A default counter limits how many times createFile is tried, with a 3 s pause after each
        // failure; an interrupt only cuts a pause short.
        RetryCounter retryCount = new RetryCounter();
        DocumentFile documentFile = null;
        while(!retryCount.exceeded()) {
            documentFile = dh.createFile(tempFile);
            if(documentFile != null) {
                break;
            } else {
                try {
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException ignore) {}
            }
        }
        if(documentFile != null) {
            // A document that exists but cannot be opened is reported as lack of space, while
            // never creating it is reported as an SD card failure.
            DescriptorFileWriter fw = dh.openWriter(documentFile.getUri());
            if (fw == null) {
                throw new NoSpaceException("There is not enough free space.");
            }
            return fw;
        } else {
            throw new SdCardException("Failed to access the SD card.");
        }
    }
}
