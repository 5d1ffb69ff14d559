/*
 * Keeps decoded images on local storage in a folder beneath AppConfig.saveDirectory, with one file
 * per URL named by the hex of the SHA-256 digest of the URL's bytes. Every lookup, save and
 * existence check recomputes that name from the URL, so a given URL maps to the same file each
 * time. saveBitmap writes a JPEG only when no file exists yet, and getBitmap and getScaledBitmap
 * read it back. trim cuts the folder down to 1000 files by dropping the least recently modified
 * ones. saveToSd writes a copy through a document tree instead of a plain file path.
 */
package jp.pelrerex.hotplayer.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.provider.DocumentFile;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.utility.ByteUtil;
import jp.pelrerex.hotplayer.utility.BitmapLoader;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.DocumentTreeHelper;
import jp.pelrerex.hotplayer.utility.MemoryErrorNotifier;
import jp.pelrerex.hotplayer.utility.FileUtils2;

public final class ImageCache
{
    /**
     * Path of the cache folder, with a trailing slash, set once in the static block; every method
     * builds file paths from it.
     */
    private static final String cacheDir;

    public static Bitmap getBitmap( String url )
    {
        Bitmap result;

        // Full-size decode, which is null when the folder or file is missing or decoding fails.
        result = decodeBitmap( url );

        return result;
    }

    public static Bitmap getScaledBitmap( String url, int width, int height )
    {
        Bitmap result;
        File rootDir;

        result = null;
        rootDir = new File( cacheDir );

        // Returning early skips hashing when nothing has ever been saved.
        if ( !rootDir.exists() )
        {
            return result;
        }

        final MessageDigest digest;

        try
        {
            digest = MessageDigest.getInstance( "SHA-256" );
            // Cache key: the hex of the SHA-256 digest of the URL's default-charset bytes, the
            // same name that saveBitmap, hasBitmap and decodeBitmap derive.
            final String fname = ByteUtil.toHexString( digest.digest( url.getBytes() ) );
            final File cacheFile = new File( rootDir.getAbsolutePath() + "/" + fname );

            if ( !cacheFile.exists() )
            {
                return result;
            }

            // Decoding at the requested width and height is left to BitmapLoader.loadSampled.
            result = BitmapLoader.loadSampled( cacheFile, null, width, height );
        }
        catch ( final NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }
        catch ( final Exception e )
        {
            e.printStackTrace();
        }
        catch ( final OutOfMemoryError e )
        {
            e.printStackTrace();
            // After running out of memory, a garbage collection is requested; result stays null,
            // so the caller gets null.
            System.gc();
        }

        return result;
    }

    public static void clear()
    {
        final File directory;

        directory = new File( cacheDir );

        // Removes the whole cache folder; the next saveBitmap recreates it with mkdirs.
        FileUtils2.delete( directory );

        return;
    }

    public static void saveToSd( final Context context, final String imageUrl, final Bitmap bitmap )
    {
        try
        {
            final MessageDigest digest;

            digest = MessageDigest.getInstance( "SHA-256" );
            final String fname = ByteUtil.toHexString( digest.digest( imageUrl.getBytes() ) );

            // Here cacheDir's trailing slash joins the name directly; this File is used only for
            // its name and the existence check, and the bytes themselves go through the document
            // tree.
            final File saveFile = new File( cacheDir + fname );

            DebugLog.logError( "setImageSd saveFile=" + saveFile.getAbsolutePath() );

            // If the local cache already holds this URL, nothing is written to the tree.
            if ( saveFile.exists() )
            {
                DebugLog.logError( "setImageSd:exists" );
                return;
            }

            DebugLog.logError( "setImageSd:not exists" );

            final DocumentTreeHelper documentTreeHelper = new DocumentTreeHelper( context );

            final DocumentFile apkFile;

            // Looks for a cache folder at the tree root and creates it when it is absent; if
            // either step yields null, the code falls through to the failure toast.
            DocumentFile cacheFolder = documentTreeHelper.getRootFile().findFile( "cache" );

            if ( cacheFolder == null )
            {
                cacheFolder = documentTreeHelper.getRootFile().createDirectory( "cache" );
            }

            apkFile = cacheFolder == null ? null : cacheFolder.createFile( "", saveFile.getName() );

            if ( apkFile == null )
            {
                // Shown when the folder or file could not be created; the bitmap is then not
                // written.
                CustomToast.makeCustomToast( context, "SDカードへ画像の作成に失敗しました", Toast.LENGTH_LONG ).show();

                return;
            }

            // Encoding and writing are left to the writer that DocumentTreeHelper opens for the
            // new file's URI.
            documentTreeHelper.openWriter( apkFile.getUri() ).writeBitmap( bitmap );
        }
        catch ( final NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }

        return;
    }

    public static void saveBitmap( final String url, final Bitmap bitmap )
    {
        FileOutputStream fos;

        fos = null;

        try
        {
            final MessageDigest digest;

            digest = MessageDigest.getInstance( "SHA-256" );
            final String fname = ByteUtil.toHexString( digest.digest( url.getBytes() ) );

            final File rootDir = new File( cacheDir );

            if ( !rootDir.exists() )
            {
                // Creates the folder on the first save, together with any missing parents.
                rootDir.mkdirs();
            }

            final File cacheFile = new File( rootDir.getAbsolutePath() + "/" + fname );

            // Existing entries are not overwritten, so the first bitmap saved for a URL stays
            // until trim or clear removes it.
            if ( !cacheFile.exists() )
            {
                fos = new FileOutputStream( cacheFile );
                bitmap.compress( Bitmap.CompressFormat.JPEG, 100, fos );
            }
        }
        catch ( final NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }
        catch ( final IOException e )
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the file handle whether or not compress succeeded.
            if ( fos != null )
            {
                try
                {
                    fos.close();
                }
                catch ( final IOException e )
                {
                    e.printStackTrace();
                }
            }
        }

        return;
    }

    // 1000枚を超えたら削除する
    public static void trim()
    {
        final File checkFile;

        checkFile = new File( cacheDir );

        if ( !checkFile.exists() )
        {
            return;
        }

        final File[] files = checkFile.listFiles();

        // Example: with 1005 files, the list is sorted newest first and indices 1000 to 1004, the
        // five oldest, are deleted; with exactly 1000 files the loop does not run.
        if ( 1000 <= files.length )
        {
            final List<File> fileLists = new ArrayList<File>( Arrays.asList( files ) );

            // 更新日時の新しい順に並び替え
            Collections.sort( fileLists, new LastModifiedComparator() );

            for ( int i = 1000; i < fileLists.size(); i++ )
            {
                fileLists.get( i ).delete();
            }
        }
    }

    public static boolean hasBitmap( String url )
    {
        File rootDir;

        rootDir = new File( cacheDir );

        if ( !rootDir.exists() )
        {
            return false;
        }

        try
        {
            final MessageDigest digest;

            digest = MessageDigest.getInstance( "SHA-256" );
            final String fname = ByteUtil.toHexString( digest.digest( url.getBytes() ) );

            File cacheFile;

            cacheFile = new File( rootDir.getAbsolutePath() + "/" + fname );

            // Only existence is checked; the file is not opened or validated.
            if ( cacheFile.exists() )
            {
                return true;
            }
        }
        catch ( final NoSuchAlgorithmException e )
        {
        }

        return false;
    }

    private static Bitmap decodeBitmap( String url )
    {
        File rootDir;

        rootDir = new File( cacheDir );

        if ( !rootDir.exists() )
        {
            return null;
        }

        FileInputStream fis;
        Bitmap bitmap;

        fis = null;
        bitmap = null;

        try
        {
            final MessageDigest digest;

            digest = MessageDigest.getInstance( "SHA-256" );
            final String fname = ByteUtil.toHexString( digest.digest( url.getBytes() ) );

            File cacheFile;

            cacheFile = new File( rootDir.getAbsolutePath() + "/" + fname );

            if ( !cacheFile.exists() )
            {
                return null;
            }

            BitmapFactory.Options opt;

            opt = new BitmapFactory.Options();
            // inPurgeable lets the decoded pixels be discarded under memory pressure on Android
            // versions that honor the flag.
            opt.inPurgeable = true;

            fis = new FileInputStream( cacheFile );

            bitmap = BitmapFactory.decodeStream( fis, null, opt );
        }
        catch ( final NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }
        catch ( final IOException e )
        {
            e.printStackTrace();
        }
        catch ( final OutOfMemoryError e )
        {
            // On OutOfMemoryError the user is notified, a collection is requested, and null is
            // returned.
            MemoryErrorNotifier.showImageLoadError();
            e.printStackTrace();
            System.gc();
        }
        finally
        {
            if ( fis != null )
            {
                try
                {
                    fis.close();
                }
                catch ( final IOException e )
                {
                    e.printStackTrace();
                    // A failure while closing discards the decoded bitmap and returns null, even
                    // if decoding succeeded.
                    return null;
                }
            }
        }

        return bitmap;
    }

    static
    {
        // Runs once when the class loads, so every method sees the same path.
        cacheDir = AppConfig.saveDirectory + "/" + "cache" + "/";
    }
}
