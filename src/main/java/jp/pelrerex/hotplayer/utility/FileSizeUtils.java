/*
 * Measures storage for the app: the space reported for the save directory, and the total bytes
 * held by a file or folder tree. exceedsFileSize builds on the recursive calculateSize, while
 * getDataSize and isSameSize both defer to FileUtils2.getAvailableSpace.
 */
package jp.pelrerex.hotplayer.utility;

import java.io.File;

/**
 * ファイルサイズユーティリティ
 *
 */
public final class FileSizeUtils {

    /**
     * 利用可能容量を取得
     *
     * @return 利用可能容量
     */
    public static long getDataSize() {
        File rootDir = new File(jp.pelrerex.hotplayer.settings.AppConfig.saveDirectory);
        long size = FileUtils2.getAvailableSpace(rootDir);
        return size;
    }

    /**
     * 容量計算
     * @param file 対象ファイルパス
     * @return ディレクトリ／ファイルの大きさ[byte]
     */
    public static long calculateSize(File file) {
        // ファイルが存在しない場合
        long filesize = 0;
        // A null or missing path counts as zero bytes.
        if (file == null || file.exists() == false) {
            return filesize;
        }

        // ディレクトリの場合
        if (file.isDirectory()) {
            // appliフォルダは除外
            if ("appli".equals(file.getName())) {
                return 0L;
            }
            // キャッシュフォルダ配下は除外
            if ("cache".equals(file.getName())) {
                return 0L;
            }
            // Folder names are matched case-sensitively here, so a folder called Cache is still
            // counted. An unreadable folder gives null from listFiles and adds nothing. Otherwise
            // each child is summed recursively, e.g. a folder holding a 100-byte file and a
            // 250-byte file yields 350.
            File[] files = file.listFiles();
            if (null != files) {
                for (int i = 0; i < files.length; i++) {
                    filesize = filesize + calculateSize(files[i]);
                }
            }
            // ファイルの場合
        } else {
            filesize = file.length();
        }
        return filesize;
    }

    /**
     * 指定サイズが対象パスのサイズを超えるか調べる
     *
     * @param exceedsFileSize 比較するサイズ
     * @param filePath 対象ファイルパス
     * @return true：指定サイズの方が大きい false：それ以外
     */
    public static final boolean exceedsFileSize(long exceedsFileSize, String filePath) {
        if(null==filePath) {
            return false;
        }
        File file = new File(filePath);
        long availableSpace = calculateSize(file);
        // True only when the given size is strictly larger; with equal values, e.g. 500 and 500,
        // it returns false.
        return exceedsFileSize > availableSpace;
    }
    public static final boolean isSameSize(String filePath1, String filePath2) {
        long availableSpace1 = FileUtils2.getAvailableSpace(new File(filePath1));
        if(availableSpace1 < 0) {
            return false;
        }

        long availableSpace2 = FileUtils2.getAvailableSpace(new File(filePath2));
        return availableSpace1 == availableSpace2;
    }

}
