/*
 * Wraps an InputStream so that logical positions below 262144 come from one head block and later
 * positions pass straight through from the source. On the first bulk read below that mark, the
 * block is read in full and decrypted with the key and file name, then kept in prefix for later
 * calls. position is the logical offset of the next byte, starting at the constructor's offset, so
 * a reader that begins at a range start inside the head block copies from that point of the
 * decrypted block. The single-byte read bypasses the block and only advances position.
 */
package jp.pelrerex.hotplayer.server;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import jp.pelrerex.hotplayer.utility.CryptoUtil;

/**
 * 先読みするためのストリームクラス
 */
public final class PrefetchStream extends InputStream {
    // ===================================================
    // Fields
    // ===================================================

    final FileHandler owner;

    // 入力ストリーム
    private InputStream source;
    // 先頭部分のバッファ
    private byte[] prefix = null;
    // 読み込み位置
    private long position;

    // 暗号鍵
    private String key;
    /**
     * Passed with key to CryptoUtil.aesCrypt when the head block is decrypted.
     */
    private String fileName;

    // ===================================================
    // Constructor
    // ===================================================

    public PrefetchStream(FileHandler owner, InputStream in,
                          String fileName, long offset, String key) {
        // offset only sets the logical position; it is not applied to the source stream.
        super();
        this.owner = owner;
        this.source = in;
        this.fileName = fileName;
        this.position = offset;
        this.key = key;
    }

    // ===================================================
    // Methods
    // ===================================================

    @Override
    public int available() throws IOException {
        // Reports the source's count, not the bytes left in the decrypted head block.
        return this.source.available();
    }

    @Override
    public void close() throws IOException {
        this.source.close();
        super.close();
    }

    @Override
    public int read() throws IOException {
        // Reads the source directly even below the head size, so it returns raw bytes there.
        this.position++;
        return this.source.read();
    }

    /**
     * read(byte[] b)
     */
    @Override
    public int read(@NonNull byte[] b) throws IOException {
        // Routes through the three-argument read so the head-block logic applies.
        return this.read(b, 0, b.length);
    }

    /**
     * read(byte[] b, int off, int len)
     */
    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
        // -1 is returned only by a pass-through read at end of source. The head-block path returns
        // the copied count.
        int result = -1;

        // ストリーミング処理（先頭以外）
        if (this.position >= 262144L) {
            // Past the head block, bytes are passed on undecrypted.
            result = this.source.read(b, off, len);
            this.position += result;
            return result;
        }

        try {
            // バッファが存在しない場合は生成
            if (this.prefix == null) {
                // A single read may return fewer bytes than asked, so the loop keeps reading until
                // the block is full or the source ends. A short file leaves the tail of the block
                // zero.
                byte[] head = new byte[262144];
                int filled = 0;
                while (filled < 262144) {
                    int n = this.source.read(head, filled, 262144 - filled);
                    if (n < 0) {
                        break;
                    }
                    filled += n;
                }

                byte[] out = head;
                List<String> keyList = new ArrayList();
                keyList.add(this.key);

                String.format("before 0[%x] 1[%x] 2[%x] 8[%x] 9[%x] 10[%x] 11[%x]", out[0], out[1], out[2], out[3], out[8], out[9], out[10], out[11]);
                // A block whose first three bytes are zero is taken as plain and kept as read.
                // Otherwise each key in the list is tried in turn.
                if ((0 != out[0]) || (0 != out[1]) || (0 != out[2])) {
                    for (String k : keyList) {
                        out = CryptoUtil.aesCrypt(head, Cipher.DECRYPT_MODE, k, this.fileName);

                        String.format("after 0[%x] 1[%x] 2[%x] 8[%x] 9[%x] 10[%x] 11[%x]", out[0], out[1], out[2], out[3], out[8], out[9], out[10], out[11]);
                        // Decrypted output is accepted only if it also begins with three zero
                        // bytes. Otherwise out is reset to null and the next key is tried.
                        if ((0 == out[0]) && (0 == out[1]) && (0 == out[2])) {
                            break;
                        }
                        // 復号できなければ null
                        out = null;
                    }
                }

                // prefix is null when no key passes the check. The arraycopy below then throws
                // NullPointerException, which is rethrown as an IOException.
                this.prefix = out;
            }

            // 要求サイズを算出
            result = len;

            // 要求サイズがバッファの残量を超える場合は、バッファ残量とする
            if (result > 262144L - this.position) {
                // With position 262000 and len 8192, result is capped at 144 bytes, so the next
                // call reaches the pass-through branch.
                result = (int) (262144L - this.position);
            }

            // バッファ内容をbyte[]にコピー
            System.arraycopy(this.prefix, (int) this.position, b, off, result);
            this.position += result;
        } catch (IOException e) {
            // IOExceptions pass through unchanged.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, such as a crypto exception, is wrapped so callers only ever see
            // an IOException.
            throw new IOException(e);
        }

        return result;
    }
}
