/*
 * Static file helpers built on java.io and StatFs. They measure a tree's size, copy files or whole
 * trees, delete recursively, rename, report free space, and read a user id stored in a file. copy
 * and copyRecursive call each other: copy sends directories to copyRecursive, and copyRecursive
 * sends each plain file back to copy.
 */
package jp.pelrerex.hotplayer.utility;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class FileUtils2 {
    /**
     * Sums file lengths depth-first. A missing or null file gives 0, so a folder holding files of
     * 10 and 20 bytes plus a subfolder with a 5-byte file gives 35.
     */
    public static long getSize(final File file) {
        long size = 0;
        if ((file == null) || !file.exists()) {
            return size;
        }
        if (file.isFile()) {
            size = file.length();
        } else if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * srcからdstにコピーする.
     *
     * @param src 元
     * @param dst 先
     * @throws IOException IO例外
     */
    public static void copy(final File src, final File dst) throws IOException {
        if (src.isDirectory()) {
            FileUtils2.copyRecursive(src, dst);
            return;
        }

        String srcPath = src.getPath();
        String dstPath = dst.getPath();
        // The source stream is opened before the try, so the finally only ever has an open source
        // channel to close.
        FileChannel srcChannel = new FileInputStream(srcPath).getChannel();
        FileChannel dstChannel = null;
        try {
            // FileOutputStream truncates an existing destination, so the copy overwrites it.
            dstChannel = new FileOutputStream(dstPath).getChannel();
            long size = srcChannel.size();
            // transferTo returns how many bytes it moved, and i advances by that much in chunks of
            // at most 256 KiB. A 600 KiB file goes as 256, 256 and then 88 KiB.
            for (long i = 0; i < size; i += srcChannel.transferTo(i, 256 * 1024, dstChannel)) {
                ;
            }
        } finally {
            srcChannel.close();
            if (dstChannel != null) {
                dstChannel.close();
            }
        }
    }


    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory. The results of each delete are ignored.
     */
    public static void delete(File delFile) {
        if (!delFile.exists()) {
            return;
        }
        if (delFile.isFile()) {
            delFile.delete();
        }
        if (delFile.isDirectory()) {
            File[] files = delFile.listFiles();
            for (int ix = 0; ix < files.length; ix++) {
                delete(files[ix]);
            }
            delFile.delete();
        }
    }

    /**
     * 移動する.
     * @param src 元
     * @param dst 先
     * @return 実行結果
     */
    public static boolean move(final File src, final File dst) {
        // A null or missing source gives false without trying to rename.
        if ((src == null) || !src.exists()) {
            return false;
        }

        // Only a rename is attempted, with no copy-and-delete fallback, so the result is whatever
        // renameTo reports.
        return src.renameTo(dst);
    }

    /**
     * 再帰的にコピーする.
     * @param src 元
     * @param dst 先
     * @throws IOException IO例外
     */
    private static void copyRecursive(final File src, final File dst)
            throws IOException {
        if (src.isFile()) {
            FileUtils2.copy(src, dst);
        }

        if (!dst.exists()) {
            // mkdir makes only the last path level, so the destination's parent folder must
            // already exist.
            dst.mkdir();
        }
        File[] files = src.listFiles();
        for (File file : files) {
            String name = file.getName();
            if (name.equals(".") || name.equals("..")) {
                continue;
            }
            // The child destination path is built by joining with "/" and keeps the source file's
            // name.
            File dstFile = new File(dst.getPath() + "/" + file.getName());
            if (file.isDirectory()) {
                FileUtils2.copyRecursive(file, dstFile);
            } else {
                FileUtils2.copy(file, dstFile);
            }
        }
    }

    /**
     * 利用可能なスペースを取得する.
     * @param target 対象
     * @return 利用可能なサイズ
     */
    public static long getAvailableSpace(final File target) {
        // -1 means the target is missing, -2 means it is not a directory, and 0 means StatFs
        // threw.
        try {
            if (!target.exists())
                return -1;
            if (!target.isDirectory())
                return -2;

            StatFs statFs = new StatFs(target.getPath());
            // Cast to long before multiplying. 4096-byte blocks times 1,000,000 free blocks is
            // 4,096,000,000, past the int maximum of 2,147,483,647.
            return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The owner's user id that the content store writes into a downloaded file: a .zip holds it as
     * the archive comment, a .dod at the start of its 1 MiB header area, ended by a 0 byte.
     * "" when the file holds none or can't be read.
     */
    public static String readUserId(final File file) {
        try {
            // Chosen by file name only. Any name not ending in .zip is read as raw bytes below.
            if (file.getName().endsWith(".zip")) {
                java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file);
                try {
                    return zip.getComment() == null ? "" : zip.getComment();
                } finally {
                    zip.close();
                }
            }
            byte[] head = new byte[256];
            FileInputStream in = new FileInputStream(file);
            int length;
            try {
                // read returns -1 on an empty file, and max turns that into 0, so the result is
                // "".
                length = Math.max(0, in.read(head));
            } finally {
                in.close();
            }
            int end = 0;
            // Decodes bytes up to the first 0 byte, or all bytes read when none is found, from at
            // most the first 256 bytes.
            while (end < length && head[end] != 0) {
                end++;
            }
            return new String(head, 0, end, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

}
