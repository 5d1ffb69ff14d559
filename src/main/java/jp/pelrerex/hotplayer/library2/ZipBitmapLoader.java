/*
 * Decodes a bitmap from one entry of a zip file, decrypting it first when the entry name ends in
 * ".dog" and a key was given. The constructor opens the zip and records the entry's size, and
 * decodeBounds reads only the dimensions into the cached decodeOptions. decode or decodeSampled
 * then produces the bitmap. For encrypted entries the raw bytes are buffered once into data and
 * turned into decryptedStream once, and later calls rewind that stream. decode releases the zip
 * and buffers in its finally block, so isValidImage or decodeSampled must come first and a loader
 * decodes only once.
 */
package jp.pelrerex.hotplayer.library2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;

import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.MemoryErrorNotifier;

public final class ZipBitmapLoader
{
  byte[] data = null;
  int size = 0;
  String path = null;
  String label = null;
  String key = null;
  ZipFile zipFile = null;
  ZipEntry entry = null;
  ByteArrayInputStream decryptedStream = null;
  Options decodeOptions = null;

  /**
   * A failure opening the zip or finding the entry is swallowed, leaving size 0 and zipFile or
   * entry null; later calls then fail inside their own catch blocks.
   */
  public ZipBitmapLoader(final String filePath, final String entryName, final String aesKey)
  {
    key = aesKey;
    try
    {
      zipFile = new ZipFile(filePath);
      entry = zipFile.getEntry(entryName);
      size = (int) entry.getSize();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Fills data once, sized by the entry's declared size, by copying 4 KiB reads at a running
   * offset until end of stream; a second call returns at once without reading the stream it was
   * given.
   */
  private void readIntoBuffer(final InputStream stream)
  {
    if (data != null)
    {
      return;
    }

    try
    {
      data = new byte[size];

      byte[] buff = new byte[4 * 1024];
      int loaded = 0;
      int read = 0;
      do
      {
        read = stream.read(buff);
        if (-1 == read)
        {
          break; // eof
        }
        System.arraycopy(buff, 0, data, loaded, read);
        loaded += read;
      } while (true);
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Runs at most once, even on failure, because decodeOptions is set first; with
   * inJustDecodeBounds, BitmapFactory fills only outWidth and outHeight, which decodeSampled and
   * isValidImage read.
   */
  private void decodeBounds(final ZipEntry zentry)
  {
    if (decodeOptions != null)
    {
      return;
    }
    decodeOptions = new Options();
    InputStream stream = null;
    try
    {
      decodeOptions.inJustDecodeBounds = true;
      stream = zipFile.getInputStream(zentry);
      if (zentry.getName().endsWith(".dog") && key != null)
      {
        readIntoBuffer(stream);
        prepareDecryptedStream();
        BitmapFactory.decodeStream(decryptedStream, null, decodeOptions);
      }
      else
      {
        BitmapFactory.decodeStream(stream, null, decodeOptions);
      }
    }
    catch (OutOfMemoryError e)
    {
      MemoryErrorNotifier.showImageLoadError();
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        stream.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * Later calls only rewind the existing stream to its start, because decode reads it again after
   * decodeBounds.
   */
  private void prepareDecryptedStream()
  {
    if (decryptedStream != null)
    {
      decryptedStream.reset();
      return;
    }
    try
    {
      // 復号後データチャンクが上限サイズを満たしているか、復号後有効データが範囲に収まっているか省略
      int aesChunkSize = 64 * 1024;
      // Smaller entries decrypt only whole 16-byte blocks: a size of 1000 gives (1000/16)*16 =
      // 992.
      if (size < aesChunkSize)
      {
        aesChunkSize = (size / 16) * 16; //erase under 16 byte chunk
      }
      byte[] decryptedData = new byte[size];
      // 復号化
      byte[] decryptedChunk = new byte[aesChunkSize];
      System.arraycopy(
        data, //src
        0, //srcStartIndex
        decryptedChunk, //dest
        0, //destStartIndex
        aesChunkSize); //copyLength
      // エントリ名からファイル名部分を取り出す
      String entryName = entry.getName();
      // Only the file part after the last slash goes to aesCrypt with the key, e.g. "img/p01.dog"
      // gives "p01.dog".
      if (entryName != null)
      {
        int lastSlash = entryName.lastIndexOf("/");
        if (lastSlash != -1)
        {
          entryName = entryName.substring(lastSlash + 1);
        }
      }
      byte[] decryptedChunk2 = CryptoUtil.aesCrypt(
        decryptedChunk,
        Cipher.DECRYPT_MODE,
        key,
        entryName);
      System.arraycopy(
        decryptedChunk2,
        0,
        decryptedData,
        0,
        decryptedChunk2.length);
      // 復号した部分以降は元データをそのままコピー
      int replaceIndex = decryptedChunk2.length;
      // Bytes beyond the decrypted chunk's length are copied unchanged, so with a 992-byte
      // decrypted chunk and a size of 1000, bytes 992 to 999 stay as stored.
      for (int i = 0; i < decryptedData.length - decryptedChunk2.length; i++)
      {
        decryptedData[i + replaceIndex] = data[i + replaceIndex];
      }
      decryptedStream = new ByteArrayInputStream(decryptedData);
    }
    catch (Exception e)
    {
    }
  }

  public final Bitmap decodeSampled(final int dstWidth, final int dstHeight)
  {
    decodeBounds(entry);
    int inSampleSize = 1;
    int pixWidth = decodeOptions.outWidth;
    int pixHeight = decodeOptions.outHeight;
    // Doubles the sample size until both scaled sides fit: 1000x800 into 300x300 goes to 2
    // (500x400), then 4 (250x200), and the step below lowers it to 3.
    while (pixWidth / inSampleSize > dstWidth || pixHeight / inSampleSize > dstHeight)
    {
      inSampleSize *= 2;
    }
    if (inSampleSize > 1)
    {
      inSampleSize--;
    }
    // A fresh Options object keeps the cached bounds options untouched.
    Options decodeOptions = new Options();
    decodeOptions.inSampleSize = inSampleSize;
    return decode(decodeOptions);
  }

  public final Bitmap decode(final Options decodeOptions)
  {
    Bitmap bitmap = null;
    InputStream stream = null;
    try
    {
      decodeOptions.inJustDecodeBounds = false;
      stream = zipFile.getInputStream(entry);
      if (entry.getName().endsWith(".dog") && key != null)
      {
        readIntoBuffer(stream);
        prepareDecryptedStream();
        bitmap = BitmapFactory.decodeStream(decryptedStream, null, decodeOptions);
      }
      else
      {
        bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions);
      }
    }
    catch (OutOfMemoryError e)
    {
      MemoryErrorNotifier.showImageLoadError();
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        stream.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        // Releasing here makes the loader single-use, because the next call finds zipFile null.
        this.release();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return bitmap;
  }

  /**
   * Drops the buffers and closes the zip; an exception from close, or a second call with zipFile
   * already null, is swallowed.
   */
  public final void release()
  {
    try
    {
      data = null;
      entry = null;
      decryptedStream = null;
      zipFile.close();
      zipFile = null;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * True only when the bounds pass decoded a positive width; a second call reuses the bounds
   * cached by the first.
   */
  public final boolean isValidImage()
  {
    try
    {
      decodeBounds(entry);
      return decodeOptions.outWidth > 0;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }
}
