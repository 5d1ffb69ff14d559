package jp.pelrerex.hotplayer.writer;

import android.content.Context;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.ReadableByteChannel;

import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.RetryCounter;

/**
 * Writes the download stream to a temp file through a FileChannel under an exclusive lock, then
 * renames it onto the target.
 */
final class LegacyFileWriter extends FileWriter {

    /**
     * On any failure both the temp and target files are deleted and the original exception is
     * rethrown.
     */
    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "ResultOfMethodCallIgnored"})
    @Override
    public final void write(final Context context, final ContentItem library, final ResponseBody stream, final File tempFile, final File targetFile, final ProgressListener listener) throws IOException, CancelException, WifiConnectionException {
        FileLock fileLock = null;
        ReadableByteChannel rbc = null;
        RetryCounter wifiCounter;
        RetryCounter progressCounter;
        long readBytesTotal = 0L;
        FileOutputStream retFos = null;
        FileChannel fileChannel = null;
        boolean lockAcquired;
        // break point access
        stream.contentLength();
        // The temp file is recreated empty, either by delete-then-create or by create alone. If
        // neither works, an IOException is thrown before any stream is opened.
        try {
            // Create a temporary file before reading the file input stream.
            if (tempFile.exists() && tempFile.delete() && tempFile.createNewFile()
                    || !tempFile.exists() && tempFile.createNewFile()) {
                // Create an input stream of the readByte process.
                rbc = Channels.newChannel(stream.byteStream());
                // Create an output stream of the write process.
                retFos = new FileOutputStream(tempFile, false);
                // Obtain a channel associated with the output stream.
                fileChannel = retFos.getChannel();
                // Create a buffer for reading.
                ByteBuffer buf = ByteBuffer.allocateDirect(64 * 1024);
                buf.clear();
                wifiCounter = new RetryCounter(50, 50);
                progressCounter = new RetryCounter(50, 50);
                // Obtain a lock.
                if(fileChannel.isOpen()) {
                    // tryLock does not block. A null result means another program holds the file,
                    // and the write is ended.
                    fileLock = fileChannel.tryLock();
                }
                lockAcquired = fileLock != null && fileLock.isValid();
                if (!lockAcquired) {
                    throw new IOException("File lock failure.");
                }
                // Read bytes at a time, and write them.
                while (lockAcquired) {
                    // Only -1 ends the stream; a read of 0 bytes still loops.
                    while (-1 != rbc.read(buf)) {
                        // Downloading continues while isDownloadAllowed returns true, which is
                        // when Wi-Fi is connected or the Wi-Fi-only setting is off.
                        if (wifiCounter.exceeded()) {
                            if (FileWriter.isDownloadAllowed(context)) {
                                wifiCounter.reset();
                            } else {
                                // error
                                throw new WifiConnectionException("Wifi connection error.");
                            }
                        }
                        // break point Self service
                        if (library.getFileKey().equals(AppConfig.getInstance().getCredentials())) {
                            // The cancel request is this item's file key stored as credentials. It
                            // is cleared before the throw so that it fires only once.
                            AppConfig.getInstance().setCredentials(null, null);
                            // cancel process
                            throw new CancelException("Cancel processing with interrupt request.");
                        }
                        // Reset the position to read.
                        buf.flip();
                        // Write a terminal settings of the output channel in the channel.
                        while (buf.hasRemaining()) {
                            // write may take only part of the buffer, hence the inner loop. The
                            // total counts bytes written.
                            readBytesTotal += (long) fileChannel.write(buf);
                        }
                        // Reset the position to write.
                        buf.clear();
                        // After each report the count restarts at 0. For example, reports of 3 MiB
                        // and then 1 MiB mean 4 MiB written so far.
                        if (progressCounter.exceeded()) {
                            listener.onProgress(library, readBytesTotal);
                            // progress reset
                            progressCounter.reset();
                            // The listener receives the bytes written since the last report.
                            readBytesTotal = 0L;
                        }
                    }
                    // Reports the remainder since the last report, which may be 0. Next, an
                    // existing target is deleted before the rename, and a failure in either step
                    // throws.
                    listener.onProgress(library, readBytesTotal);
                    // Does the same file as the one has saved exist?
                    if (targetFile.exists()) {
                        // If it exists,delete it.
                        if (!targetFile.delete()) {
                            // If you could not delete it, an exception is thrown.
                            throw new IOException("File deletion failure.");
                        }
                    }
                    // It changes the name of the temporary file for the formal file and save
                    if (!tempFile.renameTo(targetFile)) {
                        // error
                        throw new IOException("File rename failed. change file name [" + targetFile + "]");
                    }
                    lockAcquired = false;
                }
            } else {
                // If you could not create an empty file, throws an exception.
                throw new IOException("Empty file creation failed.");
            }
        } catch (Exception e) {
            // Cancel and Wi-Fi errors also land here. Both files are removed, so a failed rename
            // also loses an earlier target.
            DebugLog.logError("happened Exception.message==[" + e.getMessage() + "]", e);
            // Delete the temporary and target files.
            deleteFiles(tempFile, targetFile);
            throw e;
        } finally {
            // Close errors are logged or swallowed so they never replace the exception already
            // being thrown.
            try {
                releaseLock(fileLock);
            } catch (IOException ex) {
                DebugLog.logError("happened IOException.message==[" + ex.getMessage() + "]", ex);
            }
            if (null != fileChannel && fileChannel.isOpen()) {
                try {
                    // Close the channel with the stream associated one by one.
                    fileChannel.close();
                } catch (IOException e) {
                    // no-op
                }
            }

            if (null != retFos) {
                try {
                    // Close the output stream one by one.
                    retFos.close();
                } catch (IOException e) {
                    // no-op
                }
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

    private static void releaseLock(FileLock fileLock) throws IOException {
        if (fileLock != null && fileLock.isValid()) {
            fileLock.release();
        }
    }

    /**
     * Null and missing files are skipped, and delete results are ignored.
     */
    private static void deleteFiles(File... files) {
        for (File file : files) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }
}
