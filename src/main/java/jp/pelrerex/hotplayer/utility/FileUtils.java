/*
 * Classifies, finds, moves and deletes files in the app's storage by name and extension.
 * getExtension feeds every is...File check, and those checks feed the recursive searches
 * findFirstImage and containsImage, whose ...Path forms take a String and treat null as no match.
 * moveFiles and deleteUnneededFiles act only on a fixed set of top-level names (cache, comic, and
 * .zip, .dod and .downloading files), and both leave appli alone. Config text is read and written
 * at AppConfig.pathDataFile, and write access is probed either through saved document-tree URIs or
 * by creating a scratch file.
 */
package jp.pelrerex.hotplayer.utility;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.pelrerex.hotplayer.settings.AppConfig;

/**
 * ファイルユーティリティ
 *
 */
public final class FileUtils {

    /**
     * 設定ファイル読み込み
     */
    public static String readFirstLine() throws IOException {

        BufferedReader reader = null;
        String line = null;

        // Returns null when the file does not exist. Otherwise only the first line is read,
        // without its line terminator, and an empty file also gives null. Open and read errors
        // propagate as IOException.
        String path = AppConfig.pathDataFile;
        File dataFile = new File(path);
        if(dataFile.exists() == false) {
            return null;
        }

        try {
            // 設定ファイルからデータを読み込む
            FileInputStream fis = new FileInputStream(dataFile);
            // Uses the platform's default charset, matching how writeConfigFile writes the file.
            InputStreamReader isr = new InputStreamReader(fis);
            reader = new BufferedReader(isr);

            line = reader.readLine();

        } finally {
            try {
                reader.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return line;
    }

    /**
     * 最初に見つかった画像ファイルのパスを取得
     */
    public static String findFirstImage(File f) {
        // A file is accepted by extension alone; a directory is scanned in name order, and the
        // first image found there or in a subfolder is the result.
        try {
            if(isImageFile(f)) {
                return f.getCanonicalPath();
            }

            if(f.isDirectory()) {
                // ファイルをソート
                File[] files = f.listFiles();
                // An unreadable directory gives null from listFiles and ends the search with no
                // result.
                if(files == null) {
                    return null;
                }
                // Sorting makes the result repeatable. Entries are visited in that order, so a
                // folder that sorts before an image is searched first: with a/x.png and b.jpg,
                // a/x.png is returned.
                Arrays.sort(files, new FileNameComparator());

                for(File file : files) {
                    if(isImageFile(file)) {
                        return file.getCanonicalPath();
                    } else if(file.isDirectory()) {
                        String path = findFirstImage(file);
                        if(path != null) {
                            return path;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A failure to resolve the canonical path is logged and reported as no image (null).
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 親フォルダ内のファイルを移動
     *
     * @param fromPath 移動元の親ディレクトリ
     * @param toPath 移動先の親ディレクトリ
     * @param isCreate true:ファイルコピー後に元ファイルを削除 false:ファイル移動
     * @param ignoreFiles 移動先のファイルを追加するリスト
     * @throws IOException IO処理例外
     */
    public static void moveFiles(String fromPath, String toPath
            , boolean isCreate
            , java.util.ArrayList<File> ignoreFiles) throws IOException {

        // Null paths do nothing. Only direct children of fromPath are handled, and the caller's
        // ignoreFiles list receives each destination File, so it must be non-null whenever a
        // matching child exists.
        if (null == fromPath || null == toPath) {
            return;
        }

        File fromParent = new File(fromPath);
        File[] files = fromParent.listFiles();
        if (null == files) {
            return;
        }

        boolean isAppliDir = false;
        ArrayList<File> removeFiles = new ArrayList<>();
        for (File file : files) {

            // The destination is toPath plus the child's name. Canonical paths are compared so
            // that two spellings of one folder count as equal.
            File newFile = new File(toPath + "/" + file.getName());
            String destPath = newFile.getCanonicalPath();
            String srcPath = file.getCanonicalPath();

            // When both folders are the same, the first child already matches and the method
            // returns, so nothing is moved, deleted or written.
            if (srcPath.equals(destPath)) {
                // 移動元と移動先が同じ場合は何もしない
                return;
            }

            // appliフォルダは移動しない
            if("appli".equalsIgnoreCase(file.getName())) {
                // The appli folder is neither moved nor deleted; it is only remembered so that a
                // note can be written into fromPath afterwards.
                isAppliDir = true;
                continue;
            }

            // cacheフォルダは削除
            if("cache".equalsIgnoreCase(file.getName())) {
                FileUtils2.delete(file);

            } else if("comic".equalsIgnoreCase(file.getName())
                    || file.getName().endsWith(".zip")
                    || file.getName().endsWith(".dod")
                    || file.getName().endsWith(".downloading")) {
                // The comic name test ignores case but the suffix tests are case-sensitive, so a
                // file ending in .ZIP stays where it is. Any other child stays in fromPath
                // untouched.
                if (isCreate) {
                    // In copy mode each source is kept until every child has been copied, then
                    // deleted in the loop below. In move mode FileUtils2.move handles the source
                    // at once.
                    FileUtils2.copy(file, newFile);
                    removeFiles.add(file);
                } else {
                    FileUtils2.move(file, newFile);
                }
                ignoreFiles.add(newFile);
            }

        }

        if (isCreate) {
            for (File file : removeFiles) {
                FileUtils2.delete(file);
            }
        }

        // The note is written even when nothing else was moved, and writeTextFile's result is not
        // used.
        if (isAppliDir) {
            // appliフォルダを消さないよう案内ファイルを作成
            String path ="appliフォルダは消さないでください.txt";
            String message = "appliフォルダは購入アプリで使用していますので、消さないでください。";
            writeTextFile(fromParent, path, message);

        }
    }

    /**
     * Tries each tree URI saved in AppSettings, in stored order, and stops at the first one
     * DocumentTreeHelper reports as granting write access to dir. With no saved URIs the result is
     * false.
     */
    private static boolean canWriteToTreeUris(Context context, File dir) {
        DebugLog.logTrace("canWriteFile");
        boolean canWrite = false;
        DocumentTreeHelper treeHelper = new DocumentTreeHelper(context);
        List<String> treeUris = AppSettings.getTreeUris(context);
        if(!treeUris.isEmpty()) {
            DebugLog.logTrace("canWriteFile");
            for(String uriString : treeUris) {
                DebugLog.logTrace("canWriteFile:treeUri=" + uriString);
                canWrite = treeHelper.canWriteTo(dir, Uri.parse(uriString));
                if(canWrite) {
                    DebugLog.logTrace("canWriteFile:canWrite");
                    break;
                }
            }
        } else {
            DebugLog.logTrace("canWriteFile");
        }
        return canWrite;
    }

    /**
     * Checks a single tree URI given by the caller instead of the saved list.
     */
    public static final boolean canWriteWithUri(Context context, File dir, Uri uri) {
        boolean canWrite = false;
        DocumentTreeHelper treeHelper = new DocumentTreeHelper(context);
        canWrite = treeHelper.canWriteTo(dir, uri);
        return canWrite;
    }

    /**
     * Wraps canWriteToTreeUris for a path string; the path is not checked for existence here.
     */
    public static final boolean canWritePath(Context context, String path) {
        File dir = new File(path);
        boolean canWrite = canWriteToTreeUris(context, dir);
        return canWrite;
    }

    /**
     * テキストファイル書き込み
     *
     */
    private static boolean writeTextFile(File parent, String fileName, String message) {
        // Returns false when the parent folder is missing or any step throws. An existing file of
        // the same name is overwritten, and the message is followed by a line separator.
        if (parent.exists() == false) {
            return false;
        }

        String path = parent.getPath();
        PrintWriter writer = null;
        try {
            // ファイルにデータを保存する
            File file = new File(path + "/" + fileName);
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            writer = new PrintWriter(osw);
            writer.println(message);

        } catch (Exception e) {
            return false;
        } finally {
            try {
                // Closing flushes the PrintWriter's buffer, so the text reaches the file here.
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 設定ファイル書き込み
     *
     */
    public static boolean writeConfigFile(String messsage) {

        // Each call replaces the file with the message plus a line separator, so readFirstLine
        // later returns exactly the message when it holds no line breaks.
        String path = AppConfig.pathDataFile;
        PrintWriter writer = null;
        try {
            // The app's files folder is created first if missing; if creating the folder or
            // opening the file fails, the exception path returns false.
            File dir = new File("/data/data/jp.pelrerex.hotplayer/files/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File dateFile = new File(path);
            if(!dateFile.exists()) {
                dateFile.createNewFile();
            }
            // ファイルにデータを保存する
            FileOutputStream fos = new FileOutputStream(dateFile);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            writer = new PrintWriter(osw);
            writer.println(messsage);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 不使用ファイル削除
     *
     */
    public static void deleteUnneededFiles(String path) {
        // Null paths and unreadable folders do nothing. Among the direct children, cache, comic
        // and files ending in .zip, .dod or .downloading are deleted, appli is kept, and every
        // other name is left alone; this is the same set that moveFiles transfers.
        if (null == path) {
            return;
        }

        File root = new File(path);
        File[] files = root.listFiles();
        if (null == files) {
            return;
        }

        for (File file : files) {

            if ("appli".equalsIgnoreCase(file.getName())) {
                // appliフォルダは残す
            } else if("cache".equalsIgnoreCase(file.getName())
                    || "comic".equalsIgnoreCase(file.getName())
                    || file.getName().endsWith(".zip")
                    || file.getName().endsWith(".dod")
                    || file.getName().endsWith(".downloading")) {
                // appliフォルダ以外の対象は削除
                FileUtils2.delete(file);
            }
        }
    }

    /**
     * 画像ファイルを含む対象か確認
     *
     */
    public static boolean containsImage(File file) {
        // Searches depth-first and stops early, returning true at the first image found at any
        // depth. It returns false for a plain non-image file or for a folder whose whole tree
        // holds no image.
        if(isImageFile(file)) {
            return true;
        } else if(file.isDirectory()) {
            File[] files = file.listFiles();
            if(files == null) {
                return false;
            }
            for(File f : files) {
                if(isImageFile(f)) {
                    return true;
                } else if(f.isDirectory() && containsImage(f)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String findFirstImagePath(String filePath) {
        if(null==filePath) {
            return null;
        }
        File file = new File(filePath);
        return findFirstImage(file);
    }

    /**
     * 画像ファイルか否か確認
     *
     */
    public static boolean isImageFile(File file) {
        // Matches bmp, jpg, jpeg, png and gif without regard to case, so photo.JPG counts; only
        // the name is examined, never the content.
        String extension = getExtension(file.getName());
        if("bmp".equalsIgnoreCase(extension)) {
            return true;
        } else if("jpg".equalsIgnoreCase(extension)) {
            return true;
        } else if("jpeg".equalsIgnoreCase(extension)) {
            return true;
        } else if("png".equalsIgnoreCase(extension)) {
            return true;
        } else if("gif".equalsIgnoreCase(extension)) {
            return true;
        }
        return false;
    }

    /**
     * 動画ファイルか否か確認
     */
    public static boolean isVideoFile(File f) {
        if(null==f) {
            return false;
        }

        if("3gp".equalsIgnoreCase(getExtension(f.getName()))) {
            return true;
        } else if("mp4".equalsIgnoreCase(getExtension(f.getName()))) {
            return true;
        }
        return false;
    }

    public static boolean containsImagePath(String filePath) {
        if(null==filePath) {
            return false;
        }
        File file = new File(filePath);
        return containsImage(file);
    }

    /**
     * 音声ファイルか否か確認
     */
    public static boolean isAudioFile(File f) {
        if(null==f) {
            return false;
        }

        // Ten extensions, each compared without regard to case against the suffix after the name's
        // last dot.
        String[] extensions = {"mid", "xmf", "mxmf", "rtttl", "rtx", "ota", "imy", "ogg", "wav", "mp3"};
        for(String extension : extensions) {
            if(extension.equalsIgnoreCase(getExtension(f.getName()))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImagePath(String filePath) {
        if(null==filePath) {
            return false;
        }
        File file = new File(filePath);
        return isImageFile(file);
    }

    /**
     * zipファイルか否か確認
     */
    public static boolean isZipFile(File f) {
        if(null==f) {
            return false;
        }

        if("zip".equalsIgnoreCase(getExtension(f.getName()))) {
            return true;
        }
        return false;
    }

    public static boolean isVideoPath(String filePath) {
        if(null==filePath) {
            return false;
        }
        File file = new File(filePath);
        return isVideoFile(file);

    }

    /**
     * dogか否か確認
     */
    public static boolean isDogFile(File f) {
        if("dog".equalsIgnoreCase(getExtension(f.getName()))) {
            return true;
        }
        return false;
    }

    public static boolean isAudioPath(String filePath) {
        if(null==filePath) {
            return false;
        }
        File file = new File(filePath);
        return isAudioFile(file);
    }

    /**
     * Only direct children are checked, and a folder counts once any child has a .dog extension. A
     * plain file, or a folder whose .dog files sit only in subfolders, gives false.
     */
    private static boolean containsAudio(File file) {
        boolean contains = false;
        // dogファイルを含むかどうかで判断
        if(file.isDirectory()) {
            File[] files = file.listFiles();
            if(files == null) {
                return false;
            }
            for(File f : files) {
                if(isDogFile(f)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * gdcdファイルか否か確認
     *
     */
    public static boolean isGdcdFile(String filePath) {
        if(null==filePath) {
            return false;
        } else {
            if("gdcd".equalsIgnoreCase(getExtension(new File(filePath).getName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * zipファイルか否か確認
     */
    public static boolean isZipPath(String filePath) {
        if(null==filePath) {
            return false;
        }
        File file = new File(filePath);
        return isZipFile(file);
    }

    public static boolean containsAudioPath(String filePath) {
        if(null==filePath) {
            return false;
        }
        File file = new File(filePath);
        return containsAudio(file);
    }

    public static boolean isDogPath(String filePath) {
        File file = new File(filePath);
        return isDogFile(file);
    }

    /**
    * 拡張子取得
    * @param path　ファイルのパス
    * @return　拡張子
    */
    public static String getExtension(String path){
        String extension = null;
        // 最後の"."の位置を調べる
        if(path == null) {
            return null;
        }
        // Returns the text after the last dot, e.g. a.tar.gz gives gz. A name with no dot comes
        // back whole, and a trailing dot gives an empty string.
        int position = path.lastIndexOf(".");
        // 文字列が取り出せたら返す
        if(position != -1){
            extension = path.substring(position + 1);
        } else {
            extension = path;
        }

        return extension;
    }


    // 親ディレクトリ+ファイル名を渡すと親ディレクトリ以降の拡張子を除いた名前を返す
    public static String getBaseName(String filename) {
        String base_name = "";

        // 引数がnullの場合は空値を返す
        if (filename == null) {
            return base_name;
        }

        // Cuts after the last slash, then before the last dot: /sdcard/books/vol1.zip gives vol1,
        // archive.tar.gz gives archive.tar, and a name without a dot is kept whole.
        int first = filename.lastIndexOf("/");
        if (-1 != first) {
            base_name = filename.substring(first + 1, filename.length());
        } else {
            base_name = filename;
        }

        int last = base_name.lastIndexOf(".");
        if (-1 != last) {
            base_name = base_name.substring(0, last);
        }

        return base_name;
    }

    /**
     * ディレクトリに書き込み権限があるか
     */
    public static final boolean isWritableDirectory(String dirName) {

        // A missing folder is created first. A path that exists as a plain file, or a folder that
        // cannot be created, gives false.
        boolean result = false;
        try {
            File dir = new File(dirName);
            if (!dir.exists()) {
                if(dir.mkdirs() == false) {
                    return false;
                }
            }
            if (dir.isDirectory() == false) {
                return result;
            }

            // 存在しないファイル名を探して作成を試みる
            String canWrite = ".canWrite";
            File file;
            // Probes .canWrite0, .canWrite1 and so on, stopping at the first name that does not
            // exist yet; e.g. if .canWrite0 exists, it tries .canWrite1. The loop ends only when
            // such a name is found.
            for (int i = 0; ; i++) {
                StringBuilder fileName = new StringBuilder(dir.getAbsolutePath());
                fileName.append("/");
                fileName.append(canWrite);
                fileName.append(i);
                file = new File(fileName.toString());
                if (!file.exists()) {
                    result = false;
                    try {
                        // Success means the file was created; an IOException leaves result false.
                        result = file.createNewFile();
                    } catch(java.io.IOException e) {
                        break;
                    }
                    break;
                }
            }
            if (result) {
                // The probe file is removed so that nothing is left behind.
                file.delete();
            }
        } catch (Exception e) {
            // Any other failure, such as a SecurityException, is logged and reported as not
            // writable.
            e.printStackTrace();
        }

        return result;
    }

}
