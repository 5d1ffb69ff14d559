/*
 * Immutable outcome of a download run: a success flag and a byte total; the no-argument
 * constructor gives a failure with length 0.
 */
package jp.pelrerex.hotplayer.download2;

public final class DownloadResult {

    private boolean success;
    private long length;

    public DownloadResult()
    {
      this(false, 0);
    }

    public DownloadResult(
      final boolean aSuccess,
      final long aLength)
    {
      success = aSuccess;
      length = aLength;
    }

    public final boolean isSuccess()
    {
      return success;
    }

    public final long getLength()
    {
      return length;
    }
}
