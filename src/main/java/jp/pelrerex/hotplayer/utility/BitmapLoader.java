/*
 * Loads image files as Bitmaps, shrinking large ones and unscrambling files whose names end in
 * ".dog", and saves bitmaps as JPEG files. loadSampled first decodes only the image bounds through
 * readBounds, picks a sample size, and passes the file to decodeFile. decodeFile sends ".dog"
 * files to decodeScrambled and all other files straight to BitmapFactory. Decode failures return
 * null, and out-of-memory errors are also passed to MemoryErrorNotifier.
 */
package jp.pelrerex.hotplayer.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import jp.pelrerex.hotplayer.settings.AppConfig;

public final class BitmapLoader {

    public static Bitmap loadSampled(String path, String key, int maxWidth, int maxHeight) {
        return loadSampled(new File(path), key, maxWidth, maxHeight);
    }

    /**
     * maxWidth and maxHeight must be non-negative for the doubling loop below to stop.
     */
    public static Bitmap loadSampled(File file, String key, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = readBounds(file);
        if (options == null) {
            return null;
        } else {
            // If the bounds decode fails, both dimensions are -1, the loop never runs, and the
            // file is decoded at full size.
            int width = options.outWidth;
            int height = options.outHeight;
            int sampleSize = 1;

            // Doubles the sample size until both scaled dimensions fit. For a 4000x3000 image with
            // a 1000x1000 limit, it goes 1, 2, 4 and stops, because 1000 and 750 both fit.
            while(width / sampleSize > maxWidth || height / sampleSize > maxHeight) {
                sampleSize *= 2;
            }

            // 指定サイズに収まるサンプルサイズより 1 小さい値で読み込む .
            if (sampleSize > 1) {
                // Here 4 becomes 3, which decodes about 1333 pixels wide, larger than the limit.
                // BitmapFactory may round such a value further down to a power of two.
                sampleSize -= 1;
            }

            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return decodeFile(file, key, options);
        }
    }

    /**
     * Returns null for a null or missing file. It also returns null when opening the stream fails,
     * because options is still unassigned at that point. Otherwise it returns options holding only
     * the decoded dimensions.
     */
    private static BitmapFactory.Options readBounds(File file) {
        FileInputStream input = null;
        if( file != null && file.exists() ) {
            BitmapFactory.Options options = null;

            try {
                input = new FileInputStream(file);
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(input, null, options);
                return options;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            return options;
        } else {
            return null;
        }
    }

    /**
     * Failures return null instead of throwing. Out-of-memory errors are also reported to
     * MemoryErrorNotifier.showImageLoadError.
     */
    public static Bitmap decodeFile(File file, String key, BitmapFactory.Options options) {
        FileInputStream input = null;
        Bitmap bitmap = null;

        try {
            // The extension check is case-sensitive, so a ".DOG" name takes the plain decode path.
            if (file.getName().endsWith(".dog")) {
                bitmap = decodeScrambled(file, key, options);
            } else {
                input = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(input, null, options);
            }
        } catch (OutOfMemoryError e) {
            MemoryErrorNotifier.showImageLoadError();
        } catch (Exception e) {
            ;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    ;
                }
            }

        }
        return bitmap;
    }

    /**
     * Writes a hidden file named "." + name + ".jpg" into AppConfig.saveDirectory at JPEG quality
     * 100, overwriting any file with the same name. Returns its canonical path, or null on any
     * failure, including a missing directory.
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        String path = null;

        try {
            String directoryPath = AppConfig.saveDirectory;
            File directory = new File(directoryPath);
            File file = new File(directory, "." + name + ".jpg");
            path = file.getCanonicalPath();
            FileOutputStream output = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.close();
        } catch (Exception e) {
            // The path is computed before writing, so it is reset here to make sure a failed write
            // never returns it.
            path = null;
        }
        return path;
    }

    public static Bitmap decodeScrambled(File file, String key, BitmapFactory.Options options) {
        Bitmap bitmap = null;

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            int length = (int)raf.length();
            // At most the first 64 KiB are decrypted. A shorter file decrypts its length rounded
            // down to a multiple of 16: a 1000-byte file decrypts 992 bytes and copies the last 8
            // unchanged.
            int headerLength = 65536;
            if (length < 65536) {
                headerLength = length / 16 * 16;
            }

            byte[] data = new byte[length];
            byte[] header = new byte[headerLength];
            raf.seek(0L);
            raf.read(header, 0, header.length);
            // 先頭部分だけを復号し,残りはそのまま読み込む .
            byte[] decrypted = CryptoUtil.aesCrypt(header, 2, key, file.getName());
            // Relies on aesCrypt returning no more bytes than the header. The remaining bytes are
            // read from file offset header.length into data, directly after the decrypted bytes.
            System.arraycopy(decrypted, 0, data, 0, decrypted.length);
            raf.seek((long)header.length);
            raf.read(data, decrypted.length, length - decrypted.length);
            raf.close();
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
        } catch (OutOfMemoryError e) {
            MemoryErrorNotifier.showImageLoadError();
        } catch (Exception e) {
            ;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    ;
                }
            }
        }

        return bitmap;
    }


}
